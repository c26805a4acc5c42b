/*
 * Tutorial popup with three swipeable pages, each a looping Spine animation with its own title,
 * description and page-indicator dot. The animations sit on a strip three dialog-widths wide
 * inside a one-page clipping table. A gesture listener drags the strip and, on release, snaps it
 * to a page chosen by a 70-pixel threshold, then updates the texts and dots. show and close
 * animate scale and alpha around the center. Analytics log the tutorial start when the dialog is
 * built and its end when the close button is pressed.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.BaseStage;

public class NewNode1Dialog extends BaseDialog {

    public NewNode1Dialog(MainGame game, BaseDialogListener listener) {
        super(listener);

        // A nine-patch with 35-pixel borders stretched to 560x800 and tinted black. The dialog
        // takes its size, so getWidth and getHeight are 560 and 800.
        Image bg = new Image(new NinePatch(Resource.gameui.findRegion("6_bg"), 35, 35, 35, 35));
        bg.setSize(560, 800);
        bg.setColor(Color.BLACK);
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        // Logged at construction, not in show.
        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial", "type", "start");

        final Label title = new Label("Up Arrow Tiles", Resource.labelStyle_regular40);
        title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
        title.setAlignment(Align.center);
        addActor(title);

        final Label detail = new Label("Click and swipe up on it.", Resource.labelStyle_regular40);
        detail.setAlignment(Align.center);
        detail.setFontScale(0.7f);
        detail.getColor().a = 0.6f;
        addActor(detail);
        detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);

        addActor(detail);

        // Each dot is an outline circle with a filled circle stacked on it; the filled one marks
        // the current page. The row is 3w + 100 wide with two 50-pixel gaps and is centered. With
        // W=560 and w=40 the dots sit at x 170, 260 and 350, 80 pixels below the dialog.
        Image[] image = new Image[3];
        final Image[] imageChoose = new Image[3];
        for (int index = 0; index < 3; index++) {
            image[index] = new Image(Resource.gameui.findRegion("6_circle2"));
            imageChoose[index] = new Image(Resource.gameui.findRegion("6_circle1"));
            image[index].setPosition((getWidth() - image[index].getWidth() * 3 - 100) / 2 + (image[index].getWidth() + 50) * index, -80, Align.bottomLeft);
            imageChoose[index].setPosition(image[index].getX(), image[index].getY());
            addActor(image[index]);
            addActor(imageChoose[index]);
        }
        imageChoose[1].setVisible(false);
        imageChoose[2].setVisible(false);

        final Group group = new Group();
        // The strip holds three pages; page k spans x from kW to (k+1)W. anim2 fills page 0, anim3
        // page 1 and anim1 page 2, matching the titles set in touchUp.
        group.setSize(getWidth() * 3, 600);

        Table table = new Table();
        table.setSize(getWidth(), 600);
        // Clipping to one page width hides the neighbouring pages while the strip slides.
        table.setClip(true);

        MySpineActor anim1 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial1.json", SkeletonData.class)));
        anim1.getAnimationState().setAnimation(0, "animation", true);
        anim1.setPosition(getWidth() * 5 / 2, 400, Align.center);
        group.addActor(anim1);

        MySpineActor anim2 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial2.json", SkeletonData.class)));
        anim2.getAnimationState().setAnimation(0, "animation", true);
        anim2.setPosition(getWidth() / 2, 400, Align.center);
        group.addActor(anim2);

        MySpineActor anim3 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial3.json", SkeletonData.class)));
        anim3.getAnimationState().setAnimation(0, "animation", true);
        anim3.setPosition(getWidth() * 3 / 2, 400, Align.center);
        group.addActor(anim3);


        table.addActor(group);
        addActor(table);

        // The current page index is kept within 0..2.
        pageIndex = 0;
        group.addListener(new ActorGestureListener() {
            // touchDown clears ispaning and pan sets it, so a tap without dragging leaves the page
            // alone. preGroupX records where the drag started.
            boolean ispaning;
            float preGroupX;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);

                ispaning = true;
                // The strip follows the finger without limits, even past either end; the snap in
                // touchUp brings it back.
                group.setX(group.getX() + deltaX);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                ispaning = false;
                preGroupX = group.getX();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!ispaning)
                    return;
                // Both tests use the total drag from preGroupX. On page 1 (X −560), dragging to
                // −450 gives +110 > 70, so the page becomes 0. A 40-pixel drag keeps page 1 and
                // snaps back to −560. Clamping after each step keeps the first and last pages from
                // stepping out of 0..2.
                float offset = 70;
                if (group.getX() - preGroupX > offset)
                    pageIndex -= 1;

                pageIndex = MathUtils.clamp(pageIndex, 0, 2);

                if (group.getX() - preGroupX < -offset)
                    pageIndex += 1;

                pageIndex = MathUtils.clamp(pageIndex, 0, 2);

                // Each branch slides the strip to −pageIndex·W in 0.2 s. The texts and dots only
                // change once the slide finishes, and the labels are re-anchored the same way as
                // in the constructor.
                if (pageIndex == 0) {
                    group.addAction(Actions.sequence(
                            Actions.moveTo(0, 0, 0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    imageChoose[0].setVisible(true);
                                    imageChoose[1].setVisible(false);
                                    imageChoose[2].setVisible(false);
                                    title.setText("Up Arrow Tiles");
                                    title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                    detail.setText("Click and swipe up on it.");
                                    detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                                }
                            })
                    ));
                } else if (pageIndex == 1) {
                    group.addAction(Actions.sequence(
                            Actions.moveTo(-getWidth(), 0, 0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    imageChoose[0].setVisible(false);
                                    imageChoose[1].setVisible(true);
                                    imageChoose[2].setVisible(false);
                                    title.setText("Heavy Tiles");
                                    title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                    detail.setText("Fatter than normal tiles,\nbut same judgement.");
                                    detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                                }
                            })
                    ));
                } else {
                    group.addAction(Actions.sequence(
                            Actions.moveTo(-getWidth() * 2, 0, 0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    imageChoose[0].setVisible(false);
                                    imageChoose[1].setVisible(false);
                                    imageChoose[2].setVisible(true);
                                    title.setText("Tiny Tiles");
                                    title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                    detail.setText("Smaller than normal tiles,\nbut same judgement.");
                                    detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                                }
                            })
                    ));
                }
            }
        });


        // A center origin makes the scale animations in show and close grow and shrink about the
        // middle. The dialog is centered on screen, raised by 50.
        setOrigin(Align.center);
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 50, Align.center);

        // The close button sits 5 pixels in from the dialog's top-right corner.
        Image close = new Image(Resource.gameui.findRegion("3_popups_close"));
        close.setPosition(getWidth() - 5, getHeight() - 5, Align.topRight);
        close.setOrigin(Align.center);
        addActor(close);
        close.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();

                // The dialog is popped from its stage's dialog stack before closing. The cast
                // requires the dialog to be on a BaseStage, or it throws ClassCastException.
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial", "type", "end");

                ((BaseStage) NewNode1Dialog.this.getStage()).getDialogStack().pop();
                NewNode1Dialog.this.close();
            }
        });
    }

    /**
     * Starts at 0.6 scale and fully transparent, plays the popup sound, then grows with a swingOut
     * and fades in together over 0.4 s.
     */
    @Override
    public void show() {
        super.show();

        setScale(0.6f);
        getColor().a = 0;
        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");
        addAction(Actions.parallel(
                Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                Actions.fadeIn(0.4f)
        ));
    }

    /**
     * Touch is disabled so nothing can be tapped during the 0.4 s shrink and fade. BaseDialog's
     * close and the removal from the parent wait until that animation ends.
     */
    @Override
    public void close() {
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                NewNode1Dialog.super.close();
                remove();
            }
        });
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.4f, Interpolation.swingIn),
                Actions.fadeOut(0.4f)),
                runnableAction
        ));
    }

    /**
     * Page currently shown, 0 being the first. It is set to 0 in the constructor and changed only
     * by the gesture listener's touchUp.
     */
    private int pageIndex;
}
