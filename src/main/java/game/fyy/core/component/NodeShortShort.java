/*
 * Builds and runs a tap note whose body is stretched to the beat span between the node's start and
 * end positions instead of one fixed note height. The constructor sets per-theme nine-patch
 * borders, sizes the body with initNoteHeight and attaches two Spine lights and a touch listener.
 * touchAuto handles the hit: after the stage accepts the timing it locks the note, fades it, plays
 * feedback and scores by distance from the beat line. draw keeps the lights fixed where the hit
 * happened, setStatusNode swaps normal and fever assets, and getNoteWidth and getNoteHeight report
 * the body size without its padding.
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

public class NodeShortShort extends NodeBase {

    /**
     * Unlike NodeShort there is no separate line image; only noteImg changes with status.
     */
    private Image clickOver;

    private MySpineActor speedUpLight;
    protected MySpineActor speedline;
    /**
     * Border sizes passed to every nine-patch built here; left and right stay at 50 so the ends
     * keep their width.
     */
    private int nineTop, nineBottom, nineFeverTop, nineFeverBottom;

    private MySpineStatus mySpineStatusBlue;
    private MySpineStatus mySpineStatusOrange;

    public NodeShortShort(int id, Node node, GameStage gameStage, boolean atmosphere, GameStage.Theme theme) {
        super(id, node, gameStage, atmosphere, theme);
        // The actor keeps one standard note height plus equal margins, while noteImg below takes
        // the span height and is centred inside it.
        setSize(180, (downTouchArea * 2) + GameData.noteHeight);

        // Same theme table as NodeShort; themes that are not listed use the last branch.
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


        noteImg = new Image(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, nineTop, nineBottom));

        addActor(noteImg);
        // For a span of 300 and a cutHeight of 10 the body is 300 + 30 - 10 = 320 high;
        // getNoteHeight takes the 30 off again.
        noteImg.setSize(209, initNoteHeight(node) + 30 - cutHeight);
        noteImg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        skeleton_touchlight = new MySpineActor(MainGame.getRenderer(), touchLight_status);

        skeleton_touchlight.setX(getWidth() / 2, Align.center);
        skeleton_touchlight.setY(noteImg.getTop() - 17);
        addActor(skeleton_touchlight);

        // Only original loads different blue and orange files, so fever only changes the light
        // animation there.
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
        // y stays at 0.7 while x is divided by GameData.scaleRadio.
        click_light.setScale(0.7f / GameData.scaleRadio, 0.7f);
        click_light.getAnimationState().setTimeScale(1.4f);
        addActor(click_light);

        if (!atmosphere) {
            click_light.setVisible(false);
        }

        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                // Once hit, the note refuses further touches and they go unhandled.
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

        // A rejected timing leaves the note untouched so a later touch can still count.
        if(!gameStage.clickTiming(id)){
            return false;
        }

        isClick = true;
        // The touch point and body centre are stored in parent coordinates for draw to place the
        // lights.
        clickOY = getY() + y;

        clickOYCenter = getY() + downTouchArea + GameData.noteHeight / 2;

        setTouchable(Touchable.disabled);

        // Nearly transparent instead of invisible; initAct restores full alpha.
        noteImg.getColor().a = .05f;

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

        // Lights only play for a real touch with atmosphere effects enabled.
        if(atmosphere && bytouch){
            skeleton_touchlight.getSkeleton().setSkin("1");
            skeleton_touchlight.getAnimationState().setAnimation(0, "animation", false);//点击光效
            click_light.getAnimationState().setAnimation(0, "animation", false);//点击光效
        }

        if(bytouch){
            float now_Y = gameStage.getBeatLine().getY(Align.center);//节拍线y
            float dif_Y = (getY() + downTouchArea + (GameData.noteHeight  / 2)) - now_Y; //点击节点y - 节拍线y
            // Scoring uses the standard note height, not this note's longer body. With note height
            // plus extra areas of 200, the half-window is 27: a centre 10 from the line scores
            // fully, one 40 away scores half.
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
            gameStage.updateBeatLinePos(getY() + y, id);
            if(atmosphere) {
                gameStage.beatLineFlashing();
            }

        }else{
            // Without a touch no score is added and the perfect streak goes back to 0.
            gameStage.setPerfectContinueNum(0);
        }
        return true;
    }

    private float initNoteHeight(Node node) {//短短节点的高度
        // Start position in pixels along the chart, from whole beats plus a fraction of a beat.
        float beatNum = beatIdxToLength(node.getBeatIndex(), node.getBlockIndex(), node.getBlockNum());

        int tailIndex = 1;
        // The end normally extends by one block; a 288-block division extends it by 9 blocks, and
        // a new-mc stage by none.
        if(node.getEndBeatBlockNum() == 288){ //特殊处理288分 9分
            tailIndex = 9;
        }

        if(gameStage.isNewMc()){
            tailIndex = 0;
        }

        float tailBeatNum = beatIdxToLength(node.getEndBeatIndex(),node.getEndBeatBlockIndex() + tailIndex, node.getEndBeatBlockNum());

        // The pixel distance is scaled by the stage's origin ratio. With beatHeight 400, start (1,
        // 0, 4) is 400 and end (2, 0+1, 4) is 900, so the unscaled span is 500.
        return (tailBeatNum - beatNum) * gameStage.getOriginRadio();
    }


    private float beatIdxToLength(int beatIndex, int blockIndex, int blockNum){
        // Whole beats times beatHeight plus blockIndex of blockNum equal parts of a beat; for
        // example (2, 1, 4) with beatHeight 400 gives 800 + 100 = 900.
        return beatIndex * GameData.beatHeight + blockIndex * GameData.beatHeight / blockNum;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Not drawn once the lower touch edge is 200 or more above the game area.
        if(getY() + downTouchArea >= GameData.gameHeight + 200) {
            return;
        }

        // Converting the stored parent positions back each frame keeps the lights fixed while the
        // note scrolls.
        skeleton_touchlight.setY(clickOYCenter - getY());
        click_light.setY(clickOY - getY());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setStatusNode(int status) {

        // Anything above 8 is treated as 0 before comparing with the current status.
        if(status > 8){
            status = 0;
        }

        // An unchanged status returns before super is called, so nothing is rebuilt.
        if(statusNode == status) return;
        super.setStatusNode(status);

        // Fever uses the fever region with its own border sizes; every other status goes back to
        // the normal region.
        if (status == 8) { // 是fever就变黄色改变节点资源
            click_light.setStatus(mySpineStatusOrange);
            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_fever_short"), 50, 50, nineFeverTop, nineFeverBottom)));
        } else {
            click_light.setStatus(mySpineStatusBlue);
            noteImg.setDrawable(new NinePatchDrawable(new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, nineTop, nineBottom)));
        }
    }

    @Override
    public void initAct() {
        super.initAct();
        // Undoes the fade from touchAuto, so the body can be shown again after a hit.
        noteImg.setVisible(true);
        noteImg.getColor().a = 1;
    }


    @Override
    public float getNoteWidth() {
        // The 209-wide body minus 29 gives 180, the actor's width.
        return noteImg.getWidth() - 29;
    }

    @Override
    public float getNoteHeight() {
        // Removes the 30 added when the body was sized, leaving the span height less cutHeight.
        return noteImg.getHeight() - 30;
    }
}
