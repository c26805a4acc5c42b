/*
 * Builds and runs a single tap note: a stretchable nine-patch body sized to one note height, a
 * centred line image and two Spine light effects, each skinned from the current theme. The
 * constructor reads per-theme nine-patch borders and animation assets, and a touch listener sends
 * the first accepted touch to touchAuto. touchAuto asks the stage whether the timing is valid,
 * then locks the note, fades it, plays feedback and scores the hit by its distance from the beat
 * line. draw keeps the lights where the note was hit, setStatusNode switches between normal and
 * fever assets, and initAct restores what a hit changed.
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

public class NodeShort extends NodeBase {

    private MySpineActor speedUpLight;
    /**
     * Top and bottom border sizes of the body nine-patch, in normal and fever variants; left and
     * right are fixed at 50 where the patches are built.
     */
    private int nineTop, nineBottom, nineFeverTop, nineFeverBottom;

    /**
     * Removed from the note on a hit and put back by initAct.
     */
    private Image whiteLine;
    /**
     * Two animation sets; setStatusNode swaps click_light between them, so both must exist before
     * any status change.
     */
    private MySpineStatus mySpineStatusBlue;
    private MySpineStatus mySpineStatusOrange;

    public NodeShort(int id, Node node, GameStage gameStage, boolean atmosphere, GameStage.Theme theme) {
        super(id, node, gameStage, atmosphere, theme);
        // Height is the note plus a touch margin of downTouchArea above and below, so the body can
        // be centred with equal margins.
        setSize(180, (downTouchArea * 2) + GameData.noteHeight);

        // Any theme not listed, including original, falls to the last branch.
        if(theme == GameStage.Theme.christmas){
            nineTop = 45;
            nineBottom = 130;
            nineFeverTop = 50;
            nineFeverBottom = 140;
        }else if(theme == GameStage.Theme.theme1){
            nineTop = 17;
            nineBottom = 17;
            nineFeverTop = 20;
            nineFeverBottom = 20;
        }else if(theme == GameStage.Theme.theme2){
            nineTop = 18;
            nineBottom = 18;
            nineFeverTop = 21;
            nineFeverBottom = 21;
        }else if(theme == GameStage.Theme.theme3){
            nineTop = 60;
            nineBottom = 60;
            nineFeverTop = 82;
            nineFeverBottom = 82;
        }else if(theme == GameStage.Theme.theme4){
            nineTop = 17;
            nineBottom = 17;
            nineFeverTop = 20;
            nineFeverBottom = 20;
        }else if(theme == GameStage.Theme.theme5){
            nineTop = 72;
            nineBottom = 72;
            nineFeverTop = 51;
            nineFeverBottom = 51;
        }else if(theme == GameStage.Theme.theme6){
            nineTop = 17;
            nineBottom = 17;
            nineFeverTop = 40;
            nineFeverBottom = 40;
        }else if(theme == GameStage.Theme.theme7){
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

        // The nine-patch keeps the rounded ends at their border size when noteImg is stretched to
        // its height below.
        noteImg = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, nineTop, nineBottom));

        whiteLine = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_long1_kuai"));

        addActor(noteImg);
        addActor(whiteLine);
        whiteLine.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        whiteLine.setTouchable(Touchable.disabled);

        // 209 wide is 29 wider than the 180-wide actor, so the centred body overhangs each side by
        // 14.5.
        noteImg.setSize(209,  GameData.noteHeight + 30 - cutHeight);
        noteImg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        skeleton_touchlight = new MySpineActor(MainGame.getRenderer(), touchLight_status);
        skeleton_touchlight.setX(getWidth() / 2, Align.center);
        // Sits 17 below the body's top edge; draw later moves it to the centre where the note was
        // hit.
        skeleton_touchlight.setY(noteImg.getTop() - 17);
        addActor(skeleton_touchlight);

        // The christmas and default branches load one file for both states, so fever changes the
        // lights only for original.
        if(theme == GameStage.Theme.christmas){
            mySpineStatusBlue = new MySpineStatus(Resource.assetManager.get("animations_new/short_yinfu.json"));
            mySpineStatusOrange = new MySpineStatus(Resource.assetManager.get("animations_new/short_yinfu.json"));
        }else if(theme == GameStage.Theme.original){
            mySpineStatusBlue = new MySpineStatus(Resource.assetManager.get("animations_new/short_blue.json"));
            mySpineStatusOrange = new MySpineStatus(Resource.assetManager.get("animations/short_yellow.json"));
        }else{
            mySpineStatusBlue = new MySpineStatus(Resource.assetManager.get("animations_new/short_ty.json"));
            mySpineStatusOrange = new MySpineStatus(Resource.assetManager.get("animations_new/short_ty.json"));
        }

        click_light = new MySpineActor(MainGame.getRenderer(), mySpineStatusBlue);
        click_light.setPosition(getWidth() / 2, getHeight() / 2);
        // Only the x scale is divided by GameData.scaleRadio; y stays at 0.7.
        click_light.setScale(0.7f / GameData.scaleRadio, 0.7f);
        click_light.getAnimationState().setTimeScale(1.4f);
        addActor(click_light);

        // The click light is only shown with the atmosphere effects on.
        if (!atmosphere) {
            click_light.setVisible(false);
        }

        // event.stop keeps the touch from reaching other actors. If touchDown returns true, this
        // listener then receives the matching touchUp, which is passed to the default handler.
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                // A note already hit ignores further touches and lets them go unhandled.
                if(isClick)return false;
                return touchAuto( pointer, x, y, true);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public boolean touchAuto(int pointer, float x, float y, boolean bytouch){

        // If the stage rejects this note's timing, nothing changes and the note can still be hit
        // later.
        if(!gameStage.clickTiming(id)){
            return false;
        }

        isClick = true;
        // Both stored in parent coordinates: clickOY is the touch point and clickOYCenter is the
        // middle of the body; draw converts them back every frame.
        clickOY = getY() + y;

        clickOYCenter = getY() + downTouchArea + GameData.noteHeight / 2;

        // Disabling touch and setting isClick both keep the note from being hit twice.
        setTouchable(Touchable.disabled);

        // The body is faded almost to transparent rather than hidden; initAct brings the alpha
        // back to 1.
        noteImg.getColor().a = .05f;
        whiteLine.remove();

        if (ishaptic) {
            try {
                Gdx.input.vibrate(30);
            } catch (Exception e){}
        }
        if(tapSound){
            SoundPlayer.instance.playsound("audio/click2.ogg");
        }
        if(isKeyNode){// 是否为关键节点
            gameStage.setProgressCupVis(id, cupId, true);
        }

        // Light effects play only for a real touch with atmosphere on; touchAuto can also be
        // called with bytouch false.
        if(atmosphere && bytouch){
            skeleton_touchlight.getSkeleton().setSkin("1");
            skeleton_touchlight.getAnimationState().setAnimation(0, "animation", false);//点击光效
            click_light.getAnimationState().setAnimation(0, "animation", false);//点击光效
        }

        if(bytouch){
            float now_Y = gameStage.getBeatLine().getY(Align.center);//节拍线y
            float dif_Y = (getY() + downTouchArea + (GameData.noteHeight  / 2)) - now_Y; //点击节点y - 节拍线y
            // The half-window is 27/200 of the note height plus both extra areas. A total of 200
            // gives 27, so a centre 20 from the beat line scores in full and one 30 away does not.
            if(Math.abs(dif_Y) < ((GameData.noteHeight + GameData.extraTouchArea * 2) * 27 / 200)){//27 / 200
                gameStage.setNowScore(gameStage.getNowScore() + nodeScore);
                gameStage.setClickPerform((byte) 6, true);
            }else if(dif_Y > 0){
                gameStage.setNowScore(gameStage.getNowScore() + nodeScore / 2);
                gameStage.setClickPerform((byte) 5, true);

            }else{
                gameStage.setNowScore(gameStage.getNowScore() + nodeScore / 2);
                gameStage.setClickPerform((byte) 4, true);
            }
            // Given the touch point in parent coordinates, not the note centre used for scoring.
            gameStage.updateBeatLinePos(getY() + y, id);
            if(atmosphere) {
                gameStage.beatLineFlashing();
            }

        }else{
            // Without a touch, no score is added and the stage's perfect streak is reset to 0.
            gameStage.setPerfectContinueNum(0);
        }
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Skips drawing once the note's lower touch edge is 200 or more above the top of the game
        // area.
        if(getY() + downTouchArea >= GameData.gameHeight + 200) {
            return;
        }

        // Subtracting the current y each frame keeps both lights fixed in the parent while the
        // note keeps moving.
        skeleton_touchlight.setY(clickOYCenter - getY());
        click_light.setY(clickOY - getY());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setStatusNode(int status) {

        // Statuses above 8 become 0 before the comparison, so 9 counts as already applied when the
        // note is in status 0.
        if(status > 8){
            status = 0;
        }

        // Returning early avoids rebuilding the drawables and restarting animation state when
        // nothing changes.
        if(statusNode == status) return;

        super.setStatusNode(status);
        // The time scale is set again after the status change so the lights keep the 1.4 speed
        // chosen in the constructor.
        click_light.getAnimationState().setTimeScale(1.4f);

        // The line image and body nine-patch are both rebuilt from the fever or normal region,
        // with the matching border sizes.
        if (status == 8) { // 是fever就变黄色改变节点资源
            click_light.setStatus(mySpineStatusOrange);
            whiteLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_fever_long1_kuai")));
            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_short"), 50, 50, nineFeverTop, nineFeverBottom)));
        } else {
            click_light.setStatus(mySpineStatusBlue);
            whiteLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_long1_kuai")));
            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, nineTop, nineBottom)));
        }
    }

    @Override
    public void initAct() {
        super.initAct();
        // Re-adds whiteLine right after noteImg in the child order, so it again draws above the
        // body after a hit removed it.
        addActorAfter(noteImg, whiteLine);
        noteImg.setVisible(true);
        noteImg.getColor().a = 1;
    }
}
