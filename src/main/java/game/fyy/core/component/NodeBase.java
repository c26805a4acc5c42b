/*
 * Base for a note that falls down the game stage toward the beat line. While moving is set, each
 * act step moves it down. It ends the game through the stage if it drops off the bottom unclicked,
 * hides it once it is past the bottom and may fire touchAuto. When it reaches the beat line, the
 * node with id 0 starts playback. initAct resets the per-run flags and places the note at the
 * origin stored by setOriginPos, so setOriginPos must be called first. Positions are stored
 * shifted down by downTouchArea, and getNoteY gives the unshifted position.
 */
package game.fyy.core.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonRenderer;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.Node;
import game.fyy.core.data.UserData;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.GameStage;

public abstract class NodeBase extends Group {
    protected Image noteImg;
    protected Node note;
    protected float beatLineY;
    private float speedLength;
    protected int id;
    private float speed;
    private boolean moving;
    protected boolean isKeyNode;
    protected int cupId;
    protected int nodeScore;
    protected float ox;
    protected float oy;
    protected float clickOY;
    protected float clickOYCenter;
    protected boolean atmosphere;
    private boolean startAuto;
    protected SkeletonRenderer renderer;

    protected boolean isClick;
    protected GameStage.Theme theme;

    protected MySpineActor click_light;
    protected MySpineActor skeleton_touchlight;
    protected MySpineStatus touchLight_status;
    /**
     * setPosition moves the actor down by this amount, and getNoteY adds it back.
     */
    public final float downTouchArea = GameData.extraTouchArea;
    protected final float cutHeight = GameData.cutLength;

    protected boolean ishaptic;
    protected boolean tapSound;

    protected GameStage gameStage;
    private boolean playedMuisc;
    protected boolean clickspeedAni;
    protected int statusNode;
    protected float nodeSpeed;

    public NodeBase(int id, Node note, GameStage gameStage, boolean atmosphere, GameStage.Theme theme) {
        this.gameStage = gameStage;
        this.note = note;
        this.id = id;
        this.atmosphere = atmosphere;
        this.theme = theme;
        speed = 1;
        moving=false;
        isKeyNode=false;
        startAuto = false;
        // The haptic and tap-sound settings are read once here. Later changes in UserData reach
        // this node only through the setters.
        ishaptic = UserData.getHapticTurnOn();
        tapSound = UserData.getTapSoundTurnOn();
        renderer=MainGame.getRenderer();
        // Resource.assetManager.get throws if this skeleton data is not loaded, so it must be
        // loaded before any node is built.
        touchLight_status=new MySpineStatus(Resource.assetManager.get("animations_new/diglow.json"));
        clickspeedAni = false;
        statusNode = 0;
        nodeSpeed = 1;
    }

    public boolean isMoving() {
        return moving;
    }

    public  void initAct(){
        setVisible(true);
        setTouchable(Touchable.enabled);
        getColor().a = 1;
        isKeyNode=false;
        isClick = false;
        clickspeedAni = false;
        statusNode = 0;
        playedMuisc = false;
        nodeSpeed = 1;
        // This goes through the overridden setPosition. With oy 1000 and downTouchArea 50, getY
        // becomes 950 while getNoteY stays 1000.
        setPosition(ox,oy);
    }

    /**
     * 设置初始位置
     * @param x
     * @param y
     */
    public  void setOriginPos(float x,float y){
        this.oy=y;
        this.ox=x;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public float getSpeedLength() {
        return speedLength;
    }

    public void setSpeedLength(float speedLength) {
        this.speedLength = speedLength;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getNodeSpeed() {
        return nodeSpeed;
    }

    public void setNodeSpeed(float nodeSpeed) {
        this.nodeSpeed = nodeSpeed;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(!isVisible())return;
        // The note counts as missed once its unshifted y is below 30 minus noteHeight while it is
        // unclicked. end(0) is then called on every frame in which this holds and the node is
        // still visible.
        if(moving&&getY()+downTouchArea<-GameData.noteHeight+30&&!isClick&&isVisible()){   //音符消失时（没有点中）
            gameStage.end(0);
        }
        // Each frame the node drops speedLength × delta × speed × nodeSpeed. With speedLength 600,
        // delta 0.016 and both speed factors at 1, it drops 9.6 px.
        if(moving)
            setY(getY()-speedLength*delta*speed*nodeSpeed);
        // The node hides only once its top edge is 150 px below the origin.
        if(getY(Align.top)<-150&&isVisible())  //判断音符是否结束进行隐藏
            setVisible(false);
        // This fires on every frame the note's y is more than 500 below the beat line's centre,
        // until isClick is set. Here touchAuto does nothing and returns true, so it only has an
        // effect when overridden.
        if (startAuto && !isClick && (getY() + downTouchArea + 500) < gameStage.getBeatLine().getY(Align.center)) {
            touchAuto(7, 90, downTouchArea + GameData.noteHeight / 2, false);
        }
        // Only the node with id 0 starts playback. It does so once per initAct, when its centre
        // reaches the beat line's centre.
        if (!playedMuisc && id == 0 && (getY() + downTouchArea + GameData.noteHeight / 2) <= gameStage.getBeatLine().getY(Align.center)){
            gameStage.moveToStart(this);
            playedMuisc = true;
        }
    }

    public boolean touchAuto(int pointer, float x, float y, boolean bytouch) {
        return true;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isKeyNode() {
        return isKeyNode;
    }

    public void setKeyNode(boolean keyNode,int cupId) {
        // cupId is stored even when keyNode is false.
        this.cupId = cupId;
        isKeyNode = keyNode;
    }
    @Override
    public void setPosition(float x, float y) {
        // All positioning, including initAct's, passes through here, so getY is downTouchArea
        // below the y that was given.
        super.setPosition(x, y - downTouchArea);
    }

    public float getNoteY() {
        return getY() + downTouchArea;
    }

    public float getOy() {
        return oy;
    }

    public float getOx() {
        return ox;
    }

    public void setBeatLineY(float y){
        this.beatLineY = y;
    }

    public float getNoteHeight(){
        return 0;
    }

    public float getNoteWidth(){
        return 0;
    }

    public void setStartAuto(boolean startAuto) {
        this.startAuto = startAuto;
    }

    public void setExtraFade(){

    }

    public int getStatusNode() {
        return statusNode;
    }

    public void setStatusNode(int statusNode) {
        this.statusNode = statusNode;
    }

    public boolean isClickspeedAni() {
        return clickspeedAni;
    }

    public void setClickspeedAni(boolean clickspeedAni) {
        this.clickspeedAni = clickspeedAni;
    }



    public int getNodeScore() {
        return nodeScore;
    }

    public void setNodeScore(int nodeScore) {
        this.nodeScore = nodeScore;
    }

    public boolean isIshaptic() {
        return ishaptic;
    }

    public void setIshaptic(boolean ishaptic) {
        this.ishaptic = ishaptic;
    }

    public boolean isTapSound() {
        return tapSound;
    }

    public void setTapSound(boolean tapSound) {
        this.tapSound = tapSound;
    }

    /**
     * These only toggle visibility, and each does nothing while its actor field is null.
     */
    public void removeClick_light(boolean vis){ if (click_light!=null)click_light.setVisible(vis);}
    public void removeTouch_light(boolean vis){ if (skeleton_touchlight!=null)skeleton_touchlight.setVisible(vis);}

    public Node getNote() {
        return note;
    }

    public void setNote(Node note) {
        this.note = note;
    }

    public boolean isAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(boolean atmosphere) {
        this.atmosphere = atmosphere;
    }
}
