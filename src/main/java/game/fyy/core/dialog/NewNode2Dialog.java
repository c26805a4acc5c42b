/*
 * Builds a three-page tutorial popup that the player swipes through, each page showing a looping
 * animation with its own title and hint. A group three pages wide, holding the three animations,
 * sits inside a clipping table one dialog wide, so only one page shows at a time. A gesture
 * listener on the group drags it with the finger and, on release, snaps it to the page chosen by
 * pageIndex. The trailing runnable of that snap then lights the matching indicator dot and swaps
 * the title and hint text. show and close play a scale-and-fade animation, and close removes the
 * dialog only after that animation ends.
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

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.BaseStage;

public class NewNode2Dialog extends BaseDialog {

    /**
     * Index of the page shown, 0 to 2. Both swipe branches clamp it, so a swipe past either end
     * leaves it unchanged. It selects a snap target x of 0, -width or -2*width.
     */
    private int pageIndex;

    public NewNode2Dialog(final MainGame game, BaseDialogListener listener) {
        super(listener);

        // The nine-patch keeps 35-pixel corners unstretched while the background is sized to 560
        // by 800. That size also becomes the dialog's own size below, so child positions are
        // relative to it.
        Image bg = new Image(new NinePatch(Resource.gameui.findRegion("6_bg"), 35, 35, 35, 35));
        bg.setSize(560, 800);
        bg.setColor(Color.BLACK);

        // Grey rings mark the three pages, and a yellow fill drawn over ring i marks page i as
        // current. Only the first fill is visible at start, to match pageIndex 0.
        Image[] circle = new Image[3];
        Image[] yellow = new Image[3];

        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        // Logs a tutorial start event each time the dialog is built; the close button logs the
        // matching end event.
        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial", "type", "start");

        final Label title = new Label("Long Slide Tiles", Resource.labelStyle_regular40);
        title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
        title.setAlignment(Align.center);

        final Label detail = new Label("Hold and slide,\nrelease at the end.", Resource.labelStyle_regular40);
        detail.setAlignment(Align.center);
        detail.setFontScale(0.7f);
        detail.getColor().a = 0.6f;
        addActor(detail);
        detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);

        addActor(title);
        addActor(detail);

        for (int i = 0; i < 3; i++) {
            circle[i] = new Image(Resource.gameui.findRegion("6_circle2"));
            yellow[i] = new Image(Resource.gameui.findRegion("6_circle1"));
            // Centres the row of three rings with 50-pixel gaps, using half of the leftover width
            // as the left margin. If a ring were 40 wide, the margin is (560 - 120 - 100) / 2 =
            // 170, giving x = 170, 260 and 350. A y of -80 puts the row below the background.
            circle[i].setPosition((getWidth() - circle[i].getWidth() * 3 - 50 * 2) / 2 + (circle[i].getWidth() + 50) * i, -80, Align.bottomLeft);
            yellow[i].setPosition(circle[i].getX(), circle[i].getY());
            addActor(circle[i]);
            addActor(yellow[i]);
        }
        yellow[1].setVisible(false);
        yellow[2].setVisible(false);


        final Group group = new Group();
        // The group is three pages wide and the table is one page wide with clipping on, so only
        // the page slid into view is drawn.
        group.setSize(getWidth() * 3, 600);
        Table table = new Table();
        table.setSize(getWidth(), 600);
        table.setClip(true);
        MySpineActor spineNode1 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial1.json")));
        spineNode1.getAnimationState().setAnimation(0, "animation", true);
        // Pages are centred at width/2, 3*width/2 and 5*width/2: tutorial4 is on page 0, tutorial3
        // on page 1 and tutorial1 on page 2.
        spineNode1.setPosition(getWidth() * 5 / 2, 400, Align.center);
        group.addActor(spineNode1);

        MySpineActor spineNode2 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial3.json")));
        spineNode2.getAnimationState().setAnimation(0, "animation", true);
        spineNode2.setPosition(getWidth() * 3 / 2, 400, Align.center);
        group.addActor(spineNode2);

        MySpineActor spineNode3 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial4.json")));
        spineNode3.getAnimationState().setAnimation(0, "animation", true);
        spineNode3.setPosition(getWidth() / 2, 400, Align.center);
        group.addActor(spineNode3);

        table.addActor(group);


        addActor(table);


        pageIndex = 0;
        group.addListener(new ActorGestureListener() {
            // Set by pan and cleared by touchDown, so a tap without dragging leaves the group
            // where it is.
            boolean ispaning;
            // Group x at the start of the touch, used to measure how far the finger dragged it.
            float preGroupX;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                ispaning = true;
                // Moves the group by the drag distance so the pages follow the finger. The move is
                // not bounded here; the snap on release brings the group back to a page position.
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
                if (!ispaning) return;
                // A drag of more than 70 pixels to the right goes back a page, and more than 70 to
                // the left goes forward. Shorter drags keep pageIndex, so the snap below returns
                // the group to the current page. Example: dragging from x 0 to -100 gives -100 <
                // -70, so pageIndex goes from 0 to 1 and the group snaps to -560.
                if (group.getX() - preGroupX > 70) {
                    pageIndex--;
                    pageIndex = MathUtils.clamp(pageIndex, 0, 2);
                }

                if (group.getX() - preGroupX < -70) {
                    pageIndex++;
                    pageIndex = MathUtils.clamp(pageIndex, 0, 2);
                }

                // The indicator and texts change in the runnable queued after the 0.2-second move,
                // so they update only once the snap has finished.
                if (pageIndex == 0) {
                    group.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            yellow[0].setVisible(true);
                            yellow[1].setVisible(false);
                            yellow[2].setVisible(false);
                            title.setText("Long Slide Tiles");
                            title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                            detail.setText("Hold and slide,\nrelease at the end.");
                            detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                        }
                    })));
                } else if (pageIndex == 1) {
                    group.addAction(Actions.sequence(Actions.moveTo(-getWidth(), 0, 0.2f),Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            yellow[0].setVisible(false);
                            yellow[1].setVisible(true);
                            yellow[2].setVisible(false);
                            title.setText("Heavy Tiles");
                            title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                            detail.setText("Fatter than normal tiles,\nbut same judgement.");
                            detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                        }
                    })));
                } else {
                    group.addAction(Actions.sequence(Actions.moveTo(-getWidth() * 2, 0, 0.2f),Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            yellow[0].setVisible(false);
                            yellow[1].setVisible(false);
                            yellow[2].setVisible(true);
                            title.setText("Tiny Tiles");
                            title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                            detail.setText("Smaller than normal tiles,\nbut same judgement.");
                            detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                        }
                    })));
                }

            }
        });


        // A centred origin makes the show and close scale animations grow and shrink around the
        // middle. The dialog is centred on the screen and raised 50 units.
        setOrigin(Align.center);
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f + 50, Align.center);

        Image close = new Image(Resource.gameui.findRegion("3_popups_close"));
        // Anchors the close button's top-right corner 5 units inside the dialog's top-right
        // corner.
        close.setPosition(getWidth() - 5, getHeight() - 5, Align.top | Align.right);
        close.setOrigin(Align.center);
        addActor(close);
        close.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial", "type", "end");
                ((BaseStage) NewNode2Dialog.this.getStage()).getDialogStack().pop();
                NewNode2Dialog.this.close();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Starts at 60% scale and fully transparent, then grows to full size with an overshooting
        // swing while fading in over 0.4 seconds.
        setScale(0.6f);
        getColor().a = 0f;
        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");
        this.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.4f)));

    }

    @Override
    public void close() {

        // Runs the base close and detaches the dialog only after the exit animation ends, so it
        // stays visible while shrinking.
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                NewNode2Dialog.super.close();
                NewNode2Dialog.this.remove();
            }
        });
        // Touch is turned off first, so the close button and swipes cannot fire again during the
        // 0.4-second exit.
        setTouchable(Touchable.disabled);
        this.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.4f, Interpolation.swingIn), Actions.fadeOut(0.4f)), runnableAction));

    }


}
