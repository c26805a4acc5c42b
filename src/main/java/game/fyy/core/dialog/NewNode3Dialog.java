/*
 * A tutorial popup. Its title and hint text change as the player swipes through five looping Spine
 * animations laid side by side on one strip. A table one page wide clips the strip, and a row of
 * five rings with dots below the panel marks the current page. The gesture listener shares
 * pageIndex and the captured dot and label references. On release it slides the strip to the
 * chosen page, and only then swaps the visible dot and the texts. The constructor logs the
 * tutorial start. The close button logs the end, pops the dialog stack and runs the animated
 * close, which finally calls the base close and removes the dialog.
 */
package game.fyy.core.dialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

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

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.label.Label4;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.BaseStage;

/**
 * A five-page swipe tutorial dialog. Its page state lives in pageIndex, and the page content is
 * rebuilt inside the gesture listener's runnables, not by separate methods.
 */
public class NewNode3Dialog extends BaseDialog {
    /**
     * Index of the current page, always clamped to 0..4. The strip's target x is -pageIndex *
     * getWidth().
     */
    private int pageIndex;

    /**
     * Every child is placed relative to getWidth() and getHeight(), so the dialog size is fixed
     * first from the background. The listener is handed to BaseDialog.
     */
    public NewNode3Dialog(MainGame game, BaseDialogListener listener) {
        super(listener);
        // The nine-patch keeps its 35 px borders unscaled while the image is stretched to 560 by
        // 800, and the black tint colours the whole panel.
        Image bg = new Image(new NinePatch(Resource.gameui.findRegion("6_bg"), 35, 35, 35, 35));
        bg.setSize(560, 800);
        bg.setColor(Color.BLACK);
        // This must run before any child is positioned, because every later offset is measured
        // from the dialog's size.
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        // The tutorial "start" event is logged when the dialog is built, not when it is shown.
        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial","type","start");

        Label title;
        Label4 detail;
        // The Japanese and English layouts differ only in font style, line-height tweak (-10 vs
        // -12) and detail y (height - 120 vs height - 111). The page-0 runnable repeats the same
        // values and must be kept in step with this block.
        if (Configuration.countryJp) {
            title = new Label("通常タイル", Resource.labelStyle_regular40_jp);
            title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
            detail = new Label4("タイミングに合わせてタイ\nルの中央をタップしよう", Resource.labelStyle_regular40_jp);
            detail.setFontScale(0.7f);
            detail.setModLineHeight(-10);
            detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
        } else {
            title = new Label("Short Tiles", Resource.labelStyle_regular40);
            title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
            detail = new Label4("Tap the centre of the title\nat the right moment.", Resource.labelStyle_regular40);
            detail.setFontScale(0.7f);
            detail.setModLineHeight(-12);
            detail.setPosition(getWidth() / 2, getHeight() - 111, Align.center);
        }

        title.setAlignment(Align.center);
        addActor(title);
        detail.setAlignment(Align.center);
        // The hint text is drawn at 60 % alpha so it reads as secondary to the title.
        detail.getColor().a = 0.6f;
        addActor(detail);

        // Both arrays are final because the page runnables in the gesture listener capture them
        // and toggle the dots later.
        final Image[] point = new Image[5];
        final Image[] circle = new Image[5];
        for (int i = 0; i < 5; i++) {
            circle[i] = new Image(Resource.gameui.findRegion("6_circle2"));
            point[i] = new Image(Resource.gameui.findRegion("6_circle1"));
            // x is the ring's left edge, stepping by ring width + 50 (four 50 px gaps = 200), so
            // the row is centred. With a 30 px ring that is 105, 185, 265, 345, 425. A y of -55
            // places the row below the dialog's bottom edge.
            circle[i].setPosition((getWidth() - circle[i].getWidth()*5 - 200)/2 + i*(circle[i].getWidth() + 50), -55, Align.bottomLeft);
            // Each dot sits on the same bottom-left corner as its ring, so the filled dot overlays
            // that ring.
            point[i].setPosition(circle[i].getX(),circle[i].getY());
            addActor(circle[i]);
            addActor(point[i]);
            // Only the first dot starts visible, matching pageIndex 0.
            if (i != 0) point[i].setVisible(false);
        }

        // The strip is five dialog widths wide. Each animation is centred at (2k + 1) / 2 times
        // the width, which with a 560 px dialog gives x = 280, 840, 1400, 1960 and 2520.
        final Group group = new Group();
        group.setSize(getWidth() * 5, 650);

        Table table = new Table();
        table.setSize(getWidth(), 650);
        // Clipping makes the table act as a one-page window; the strip moves inside it and only
        // the page under the window is drawn.
        table.setClip(true);

        // Each animation's skeleton data is fetched from Resource.assetManager, so those JSON
        // assets must already be loaded when the dialog is built.
        MySpineActor spineActor_1 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial5.json")));
        // Track 0 plays "animation" with looping on, so each page keeps repeating while it is
        // shown.
        spineActor_1.getAnimationState().setAnimation(0, "animation", true);
        spineActor_1.setPosition(getWidth() / 2, 380, Align.center);
        group.addActor(spineActor_1);
        MySpineActor spineActor_2 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial6.json")));
        spineActor_2.getAnimationState().setAnimation(0, "animation", true);
        spineActor_2.setPosition(getWidth() * 3 / 2, 380, Align.center);
        group.addActor(spineActor_2);
        MySpineActor spineActor_3 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial2.json")));
        spineActor_3.getAnimationState().setAnimation(0, "animation", true);
        spineActor_3.setPosition(getWidth() * 5 / 2, 380, Align.center);
        group.addActor(spineActor_3);
        MySpineActor spineActor_4 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial3.json")));
        spineActor_4.getAnimationState().setAnimation(0, "animation", true);
        spineActor_4.setPosition(getWidth() * 7 / 2, 380, Align.center);
        group.addActor(spineActor_4);
        MySpineActor spineActor_5 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/tutorial4.json")));
        spineActor_5.getAnimationState().setAnimation(0, "animation", true);
        spineActor_5.setPosition(getWidth() * 9 / 2, 380, Align.center);
        group.addActor(spineActor_5);
        table.addActor(group);
        addActor(table);
        pageIndex = 0;
        // Swiping the group pages through the five tutorial animations
        group.addListener(new ActorGestureListener() {
            // This flag tells a drag from a plain tap. touchDown clears it and pan sets it, so a
            // tap alone never triggers a snap.
            boolean ispaning;
            // This holds the strip's x at touch-down, the baseline that the release distance is
            // measured against.
            float preGroupX;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                ispaning = true;
                // The strip follows the finger freely, with no bounds during the drag, so it can
                // be pulled past the first or last page. The snap on release brings it back.
                group.setX(group.getX() + deltaX);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                ispaning = false;
                // The strip's position is recorded at touch-down so that touchUp can measure the
                // net drag.
                preGroupX = group.getX();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // A tap without a pan leaves the strip and page alone.
                if (!ispaning) return;
                // Only a net drag of more than 70 px turns the page, and never by more than one
                // page per gesture. Example: starting at x = -560 (page 1) and releasing at -470
                // gives +90, so pageIndex becomes 0. Releasing at -600 gives -40, so the page is
                // kept and the strip slides back to -560.
                if (group.getX() - preGroupX > 70) {
                    pageIndex--;
                    pageIndex = MathUtils.clamp(pageIndex, 0, 4);
                }
                if (group.getX() - preGroupX < -70) {
                    pageIndex++;
                    pageIndex = MathUtils.clamp(pageIndex, 0, 4);
                }
                // Every branch slides the strip to -pageIndex * width over 0.2 s, even when the page
                // is unchanged. Dots and texts update only after the slide ends.
                if (pageIndex == 0)
                    group.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Exactly one dot is shown, the one matching the page. The other four
                            // branches repeat this pattern with their own index.
                            point[0].setVisible(true);
                            point[1].setVisible(false);
                            point[2].setVisible(false);
                            point[3].setVisible(false);
                            point[4].setVisible(false);

                            if (Configuration.countryJp) {
                                title.setText("通常タイル");
                                // The title and hint are re-anchored each time with the same
                                // anchor and offsets as in the constructor for the active
                                // language.
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("タイミングに合わせてタイ\nルの中央をタップしよう");
                                detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                            } else {
                                title.setText("Short Tiles");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("Tap the centre of the title\nat the right moment.");
                                detail.setPosition(getWidth() / 2, getHeight() - 111, Align.center);
                            }
                        }
                    })));
                else if (pageIndex == 1)
                    group.addAction(Actions.sequence(Actions.moveTo(-getWidth(), 0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            point[0].setVisible(false);
                            point[1].setVisible(true);
                            point[2].setVisible(false);
                            point[3].setVisible(false);
                            point[4].setVisible(false);

                            if (Configuration.countryJp) {
                                title.setText("ロングタイル");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("タイミングに合わせてタ\nイルを押し続けよう");
                                detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                            } else {
                                title.setText("Long Tiles");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);

                                // The English long-tile hint has no line break, unlike the other
                                // pages.
                                detail.setText("Keep pressing the tiles at the right time.");
                                detail.setPosition(getWidth() / 2, getHeight() - 111, Align.center);
                            }
                        }
                    })));
                else if (pageIndex == 2)
                    group.addAction(Actions.sequence(Actions.moveTo(-getWidth() * 2, 0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            point[0].setVisible(false);
                            point[1].setVisible(false);
                            point[2].setVisible(true);
                            point[3].setVisible(false);
                            point[4].setVisible(false);

                            if (Configuration.countryJp) {
                                title.setText("フリックタイル");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("タイミングに合わせて矢印の\n方向にフリックしよう");
                                detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                            } else {
                                title.setText("Up Arrow Tiles");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("Click and swipe up on it.");
                                detail.setPosition(getWidth() / 2, getHeight() - 111, Align.center);
                            }
                        }
                    })));
                else if (pageIndex == 3)
                    group.addAction(Actions.sequence(Actions.moveTo(-getWidth() * 3, 0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            point[0].setVisible(false);
                            point[1].setVisible(false);
                            point[2].setVisible(false);
                            point[3].setVisible(true);
                            point[4].setVisible(false);

                            if (Configuration.countryJp) {
                                title.setText("EXタイル");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("通常タイルより大きくタイ\nル、スコアも多くなる");
                                detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                            } else {
                                title.setText("Heavy Tiles");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("Fatter than normal tiles,\nbut same judgement.");
                                detail.setPosition(getWidth() / 2, getHeight() - 111, Align.center);
                            }
                        }
                    })));
                else
                    group.addAction(Actions.sequence(Actions.moveTo(-getWidth() * 4, 0, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            point[0].setVisible(false);
                            point[1].setVisible(false);
                            point[2].setVisible(false);
                            point[3].setVisible(false);
                            point[4].setVisible(true);

                            if (Configuration.countryJp) {
                                title.setText("スライドタイル");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("タイミングに合わせてタイ\nルを押ししたまま判定ライン上をスワ\nイプして、最後まで押し続けよう");
                                detail.setPosition(getWidth() / 2, getHeight() - 120, Align.center);
                            } else {
                                title.setText("Long Slide Tiles");
                                title.setPosition(getWidth() / 2, getHeight() - 20, Align.top);
                                detail.setText("Hold and slide,\nrelease at the end.");
                                detail.setPosition(getWidth() / 2, getHeight() - 111, Align.center);
                            }
                        }
                    })));
            }
        });

        // The centre origin makes the scale animations in show and close grow and shrink around
        // the panel's middle.
        setOrigin(Align.center);
        // The dialog is centred in the game area in world units from GameData.
        setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f, Align.center);

        Image button;
        button = new Image(Resource.gameui.findRegion("3_popups_close"));
        // The close button's top-right corner sits 5 px inside the panel's top-right corner.
        button.setPosition(getWidth() - 5, getHeight() - 5, Align.topRight);
        button.setOrigin(Align.center);
        addActor(button);
        button.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // The end event is logged, then the dialog is popped from the stage's dialog stack
                // before the closing animation starts. The cast requires the dialog to be on a
                // BaseStage when the button is clicked.
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("tutorial","type","end");
                ((BaseStage) getStage()).getDialogStack().pop();
                close();
            }
        });
    }

    /**
     * The dialog starts at 60 % scale and fully transparent. Over 0.4 s it grows back to full size
     * with a swing-out overshoot while fading in, and the popup sound plays at the start.
     */
    public void show() {
        super.show();
        setScale(0.6f);
        getColor().a = 0;

        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");

        addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), fadeIn(0.4f)));
    }

    /**
     * Touch is disabled first so that no further taps reach the dialog during the 0.4 s
     * shrink-and-fade. Only after that animation does the runnable call BaseDialog's close and
     * then detach the dialog from its parent.
     */
    public void close() {
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                NewNode3Dialog.super.close();
                NewNode3Dialog.this.remove();
            }
        });
        setTouchable(Touchable.disabled);
        addAction(sequence(parallel(scaleTo(0.6f, 0.6f, 0.4f, Interpolation.swingIn), fadeOut(0.4f)), runnableAction));

    }
}
