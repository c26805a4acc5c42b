package game.fyy.core.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * A scroll pane whose drag scrolling can be switched off while a swipe belongs to another pane.
 */
public class MyScrollPane extends ScrollPane {

    public MyScrollPane(Actor actor) {
        super(actor);
    }

    public MyScrollPane(Actor actor, ScrollPaneStyle style) {
        super(actor, style);
    }

    /** true: drags scroll this pane; false: they do not. */
    public void setFlag(boolean flag) {
        setFlickScroll(flag);
    }

    /** Ends a running drag or fling. */
    public void stop() {
        cancel();
        fling(0, 0, 0);
    }
}
