/*
 * Draws a short note that spans one to four lanes and scores it on the first touch, judging how
 * close its centre is to the beat line. The constructor turns the direction into a width
 * multiplier, picks nine-patch insets by theme and centres the scaled note image with a white line
 * on top. touchDown hands the touch straight to touchAuto, which fades the note, detaches the
 * white line and adds a full or half score scaled by the lane count. draw keeps the hit lights at
 * their stored heights; setStatusNode swaps the fever art for the note and the line, and initAct
 * puts the line back.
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.data.Node;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.GameStage;

public class NodeWideShort extends NodeBase {

    /**
     * Lane-count multiplier applied to both the width and the score.
     */
    private int muitope = 1;

    protected MySpineActor speedline;
    private MySpineStatus mySpineStatusBlue, mySpineStatusOrange;

    private Image clickOver;
    private MySpineActor speedUpLight;

    /**
     * Top and bottom nine-patch insets; the fever pair is used only while statusNode is 8.
     */
    private int nineTop, nineBottom, nineFeverTop, nineFeverBottom;

    private Image whiteLine;
    public NodeWideShort(int id, Node data, GameStage gameStage, boolean atmosphere, GameStage.Theme theme) {
        super(id, data, gameStage, atmosphere, theme);
        // Dir 8 gives 2 lanes, 4 gives 3 and 2 gives 4; any other value keeps 1. Example: dir 4
        // makes the node 540 wide.
        if(data.getDir() == 8){
            muitope = 2;
        }else if(data.getDir() == 4){
            muitope = 3;
        }else if(data.getDir() == 2){
            muitope = 4;
        }
        setSize(180 * muitope, downTouchArea * 2 + GameData.noteHeight);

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
        noteImg = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, nineTop, nineBottom));
        whiteLine = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_long1_kuai"));
        addActor(noteImg);
        // The image width is the lane width scaled by scaleRadio plus 29. The left x splits the
        // leftover width evenly and takes off half of the 29, so the image is centred. Example: 2
        // lanes with a scaleRadio of 0.9 give width 353 and x 3.5, centred at 180.
        noteImg.setSize(180 * muitope * GameData.scaleRadio + 29, GameData.noteHeight + 30-cutHeight);
        noteImg.setPosition(180 * muitope * (1 - GameData.scaleRadio) / 2 - 14.5f, getHeight() / 2, Align.left);
        addActor(whiteLine);
        whiteLine.setPosition(getWidth() / 2,getHeight() / 2, Align.center);
        // The line ignores touch so that a press on it reaches the node's listener.
        whiteLine.setTouchable(Touchable.disabled);
        skeleton_touchlight = new MySpineActor(MainGame.getRenderer(), touchLight_status);
        skeleton_touchlight.setX(getWidth() / 2, Align.center);
        skeleton_touchlight.setY(noteImg.getTop() - 17);
        addActor(skeleton_touchlight);

        click_light = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/short_1.json")));
        click_light.setPosition(getWidth() / 2,getHeight() / 2);
        addActor(click_light);

        if (!atmosphere)
            click_light.setVisible(false);

        addListener(new InputListener() {

            private float touchNodeY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                if (isClick)
                    return false;

                // The first touch counts at once, with no swipe. Returning touchAuto's result
                // means a refused hit does not claim the touch.
                return touchAuto(pointer, x, y, true);
            }


            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

    }

    @Override
    public boolean touchAuto(int pointer, float x, float y, boolean bytouch) {
        if (!gameStage.clickTiming(id))
            return false;

        this.isClick = true;
        // Stored in parent space so draw can keep the lights fixed as the node moves.
        clickOY = getY() + y;
        clickOYCenter = getY() +downTouchArea + GameData.noteHeight / 2;

        setTouchable(Touchable.disabled);
        noteImg.getColor().a = 0.05f;
        // The line is detached from the group, not just hidden, until initAct adds it back.
        // setStatusNode still swaps its drawable.
        whiteLine.remove();
        if (ishaptic) {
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

        if (atmosphere && bytouch) {
            skeleton_touchlight.getSkeleton().setSkin("1");
            skeleton_touchlight.getAnimationState().setAnimation(0, "animation", false);
            click_light.getAnimationState().setAnimation(0, "animation", false);
        }

        if (bytouch) {
            // lineOffset is the note centre minus the beat line centre in the same coordinates, so
            // positive means the note is still above the line.
            float beatLineY = gameStage.getBeatLine().getY(Align.center);
            float lineOffset = getY() + downTouchArea + GameData.noteHeight / 2 - beatLineY;
            // Inside the window the hit is perfect: full score times lanes, code 6. Otherwise it
            // earns half: code 5 when above the line, code 4 when below. Example: noteHeight 100
            // and extraTouchArea 50 give a window of 27, so an offset of 30 earns half with code
            // 5.
            if (Math.abs(lineOffset) < (GameData.noteHeight + GameData.extraTouchArea * 2) * 27 / 200) {
                gameStage.setNowScore(gameStage.getNowScore() + muitope*nodeScore);
                gameStage.setClickPerform((byte)6,true);
            } else if (lineOffset > 0) {
                gameStage.setNowScore(gameStage.getNowScore() + muitope*nodeScore/2);
                gameStage.setClickPerform((byte)5,true);
            } else{
                gameStage.setNowScore(gameStage.getNowScore() + muitope*nodeScore/2);
                gameStage.setClickPerform((byte)4,true);
            }
            gameStage.updateBeatLinePos(getY() + y, id);
            if (atmosphere)
                gameStage.beatLineFlashing();
        } else {
            // An automatic hit adds no score and resets the perfect streak.
            gameStage.setPerfectContinueNum(0);
        }
        return true;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawing is skipped once the node is more than 200 above the game area. The lights are
        // then moved back to their stored parent-space heights.
        if (getY() + downTouchArea >= GameData.gameHeight + 200)
            return;
        skeleton_touchlight.setY(clickOYCenter - getY());
        click_light.setY(clickOY - getY());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setStatusNode(int statusNode) {
        // Any status above 8 counts as 0, and an unchanged status returns early. Both the note and
        // the line switch together between the normal and fever art.
        if (statusNode > 8)
            statusNode = 0;
        if (this.statusNode == statusNode)
            return;
        super.setStatusNode(statusNode);
        if (statusNode == 8) {
            noteImg.setDrawable( new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_short"), 50, 50, nineFeverTop, nineFeverBottom)));
            whiteLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_fever_long1_kuai")));
        } else {
            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, nineTop, nineBottom)));
            whiteLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_long1_kuai")));
        }

    }

    @Override
    public void initAct() {
        super.initAct();
        // The white line goes back directly after noteImg so it draws on top of the note again,
        // undoing touchAuto's remove.
        addActorAfter(noteImg, whiteLine);
        noteImg.setVisible(true);
        noteImg.getColor().a = 1;
    }

    @Override
    public float getNoteWidth() {
        return noteImg.getWidth() - 29;
    }

    @Override
    public float getNoteHeight() {
        return noteImg.getHeight() - 30;
    }
}
