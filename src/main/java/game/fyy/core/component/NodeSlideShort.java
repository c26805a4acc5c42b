/*
 * Draws a short note that must be swiped in one of four directions and scores it when the swipe is
 * long enough. The constructor sizes a touch band above and below the note, picks nine-patch
 * insets by theme, rotates the arrow by direction and adds the light animations. The listener
 * records where the touch went down, then on drag or release calls touchAuto once the finger has
 * travelled more than 20 units the right way. touchAuto stores hit positions that draw uses to pin
 * the lights while the node keeps moving; setStatusNode switches to the fever art, and initAct
 * restores the visuals.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.data.Node;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.GameStage;

public class NodeSlideShort extends NodeBase {

    protected MySpineActor speedline;
    private MySpineStatus mySpineStatusBlue, mySpineStatusOrange;
    private Image arrow;

    private Image clickOver;
    private MySpineActor speedUpLight;

    /**
     * Top and bottom nine-patch insets of the note art; the left and right insets are always 50.
     * The fever pair is used only while statusNode is 8.
     */
    private int nineTop, nineBottom, nineFeverTop, nineFeverBottom;

    public NodeSlideShort(int id, Node data, GameStage gameStage, boolean atmosphere, GameStage.Theme theme) {
        super(id, data, gameStage, atmosphere, theme);
        // The height is the note plus a touch area of downTouchArea on each side, so the note sits
        // in the middle of a taller hit box.
        setSize(180, downTouchArea * 2 + GameData.noteHeight);

        if (theme == GameStage.Theme.christmas) {
            nineTop = 45;
            nineBottom = 130;
            nineFeverTop = 50;
            nineFeverBottom = 140;
        } else if (theme == GameStage.Theme.theme1) {
            nineTop = 17;
            nineBottom = 17;
            nineFeverTop = 20;
            nineFeverBottom = 20;
        } else if (theme == GameStage.Theme.theme2) {
            nineTop = 18;
            nineBottom = 18;
            nineFeverTop = 21;
            nineFeverBottom = 21;
        } else if (theme == GameStage.Theme.theme3) {
            nineTop = 60;
            nineBottom = 60;
            nineFeverTop = 82;
            nineFeverBottom = 82;
        } else if (theme == GameStage.Theme.theme4) {
            nineTop = 17;
            nineBottom = 17;
            nineFeverTop = 20;
            nineFeverBottom = 20;
        } else if (theme == GameStage.Theme.theme5) {
            nineTop = 72;
            nineBottom = 72;
            nineFeverTop = 51;
            nineFeverBottom = 51;
        } else if (theme == GameStage.Theme.theme6) {
            nineTop = 17;
            nineBottom = 17;
            nineFeverTop = 40;
            nineFeverBottom = 40;
        } else if (theme == GameStage.Theme.theme7) {
            nineTop = 40;
            nineBottom = 40;
            nineFeverTop = 60;
            nineFeverBottom = 60;
        } else {
            nineTop = 17;
            nineBottom = 17;
            nineFeverTop = 25;
            nineFeverBottom = 25;
        }
        // Only the top and bottom insets depend on the theme, so the rounded ends keep their shape
        // when noteImg is stretched to its size below.
        noteImg = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short_arrow"), 50, 50, nineTop, nineBottom));
        addActor(noteImg);
        // The image is 29 wider and 30 minus cutHeight taller than the bare note, and it is
        // centred on the node.
        noteImg.setSize(180 + 29, GameData.noteHeight + 30-cutHeight);
        noteImg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        arrow = new Image(Resource.themeui.findRegion("5_arrow"));
        arrow.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(arrow);
        arrow.setOrigin(Align.center);

        // Dir 17 turns the arrow 180 degrees, 3 turns it 270 and 9 turns it 90; any other value
        // leaves it unrotated, matching the "up" case in touchAuto.
        if (data.getDir() == 17)
            arrow.setRotation(180);
        else if (data.getDir() == 3)
            arrow.setRotation(270);
        else if (data.getDir() == 9)
            arrow.setRotation(90);

        skeleton_touchlight = new MySpineActor(MainGame.getRenderer(), touchLight_status);
        skeleton_touchlight.setX(getWidth() / 2, Align.center);
        skeleton_touchlight.setY(noteImg.getTop() - 17);
        addActor(skeleton_touchlight);

        click_light = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/jiantou_an.json")));
        click_light.setPosition(getWidth() / 2, getHeight() / 2);
        addActor(click_light);

        if (!atmosphere)
            click_light.setVisible(false);

        // The touch-down point is kept so that drag and release can measure how far the finger has
        // travelled.
        addListener(new InputListener() {

            private float touchx;
            private float touchY;
            private float touchNodeY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The event is stopped even for a note that was already hit, so the touch never
                // reaches actors underneath.
                event.stop();
                if (isClick)
                    return false;

                // The node's Y is saved here because the node keeps moving during the swipe, and
                // local coordinates alone would hide that movement.
                touchNodeY = getY();
                touchx = x;
                touchY = y;

                return true;
            }


            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (isClick || gameStage.gameType == GameStage.GameType.pause)
                    return;

                // Local y change plus the node's own Y change gives the finger's movement in
                // parent space. Example: the finger rises 5 locally while the node falls 10, so
                // the sum is -5; dir 17 needs below -20 and the default case needs above 20. The
                // horizontal cases compare only local x.
                if (data.getDir() == 17) {
                    if (y - touchY + getY() - touchNodeY < -20)
                        touchAuto(pointer, touchx, touchY, true);
                } else if (data.getDir() == 3) {
                    // The touch-down coordinates are passed on, not the current ones, so the hit
                    // lights appear where the swipe began.
                    if (x - touchx > 20)
                        touchAuto(pointer, touchx, touchY, true);
                } else if (data.getDir() == 9) {
                    if (x - touchx < -20)
                        touchAuto(pointer, touchx, touchY, true);
                } else {
                    if (y - touchY + getY() - touchNodeY > 20)
                        touchAuto(pointer, touchx, touchY, true);
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (isClick || gameStage.gameType == GameStage.GameType.pause)
                    return;

                // Same test as in touchDragged, so a quick swipe that produces no drag event above
                // the threshold is still caught on release.
                if (data.getDir() == 17) {
                    if (y - touchY + getY() - touchNodeY < -20)
                        touchAuto(pointer, touchx, touchY, true);
                } else if (data.getDir() == 3) {
                    if (x - touchx > 20)
                        touchAuto(pointer, touchx, touchY, true);
                } else if (data.getDir() == 9) {
                    if (x - touchx < -20)
                        touchAuto(pointer, touchx, touchY, true);
                } else {
                    if (y - touchY + getY() - touchNodeY > 20)
                        touchAuto(pointer, touchx, touchY, true);
                }
            }

        });

    }

    @Override
    public boolean touchAuto(int pointer, float x, float y, boolean bytouch) {
        // The stage decides whether this id may be hit now; if it refuses, nothing changes and the
        // note stays live.
        if (!gameStage.clickTiming(id))
            return false;

        this.isClick = true;

        // clickOY is the touch point and clickOYCenter the note's centre, both in parent space, so
        // draw can keep the lights fixed while the node moves.
        clickOY = getY() + y;
        clickOYCenter = getY() + downTouchArea + GameData.noteHeight / 2;

        // Touch is disabled and the note faded to 5% alpha instead of removed, so initAct can make
        // it fully opaque again.
        setTouchable(Touchable.disabled);
        noteImg.getColor().a = 0.05f;
        arrow.setVisible(false);
        if (ishaptic) {
            // The vibrate call is wrapped so that a failing device call does not interrupt the
            // hit.
            try {
                Gdx.input.vibrate(30);
            } catch (Exception ignored) {
            }
        }
        if (tapSound)
            SoundPlayer.instance.playsound("audio/click2.ogg");
        if (isKeyNode) {
            gameStage.setProgressCupVis(this.id, cupId, true);
        }
        // The lights play only for a real touch with atmosphere on. The light animation follows
        // the same direction mapping as the arrow.
        if (atmosphere && bytouch) {
            skeleton_touchlight.getSkeleton().setSkin("1");
            skeleton_touchlight.getAnimationState().setAnimation(0, "animation", false);
            click_light.getAnimationState().setTimeScale(2);
            if (note.getDir() == 17) {
                click_light.getAnimationState().setAnimation(0, "down", false);
            } else if (note.getDir() == 3) {
                click_light.getAnimationState().setAnimation(0, "right", false);
            } else if (note.getDir() == 9) {
                click_light.getAnimationState().setAnimation(0, "left", false);
            } else {
                click_light.getAnimationState().setAnimation(0, "up", false);
            }
        }

        // A touch always scores double nodeScore with performance code 6 and moves the beat line
        // to the hit height. An automatic hit (bytouch false) scores nothing and resets the
        // perfect streak to 0.
        if (bytouch) {
            gameStage.setNowScore(gameStage.getNowScore() + nodeScore * 2);
            gameStage.setClickPerform((byte) 6, true);
            gameStage.updateBeatLinePos(getY() + y, id);
            if (atmosphere)
                gameStage.beatLineFlashing();
        } else {
            gameStage.setPerfectContinueNum(0);
        }
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawing is skipped once the node is more than 200 above the top of the game area.
        if (getY() + downTouchArea >= GameData.gameHeight + 200)
            return;
        // Subtracting the current Y turns the stored parent-space heights into local ones.
        // Example: clickOYCenter 500 and node Y 450 put the light at local 50, so it stays still
        // on screen.
        skeleton_touchlight.setY(clickOYCenter - getY());
        click_light.setY(clickOY - getY());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setStatusNode(int statusNode) {
        // Any status above 8 counts as 0. An unchanged status returns early so the nine-patch is
        // not rebuilt on every call.
        if (statusNode > 8)
            statusNode = 0;
        if (this.statusNode == statusNode)
            return;
        super.setStatusNode(statusNode);
        if (statusNode == 8) {
            noteImg.setDrawable( new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_short_arrow"), 50, 50, nineFeverTop, nineFeverBottom)));
        } else {
            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short_arrow"), 50, 50, nineTop, nineBottom)));
        }
    }

    @Override
    public void initAct() {
        super.initAct();
        // This undoes touchAuto's hidden arrow and faded note so the node can be hit again.
        arrow.setVisible(true);
        noteImg.setVisible(true);
        noteImg.getColor().a = 1;
    }
}
