/*
 * Runs the guided first-play tutorial: once the start button is pressed, a note falls down the
 * first lane and stops on the judgement line until tapped, and a second note trailing it in the
 * last lane must then be tapped to finish. Per-frame logic lives in each note's act() override and
 * touch logic in its listener. The two coordinate through the shared moving, actioning and
 * countdown fields and through note alpha, where 1 means untapped and 0.05 means tapped. Finishing
 * stores the Login user flag, slides the masks away and removes the group, which calls the
 * BaseListener.
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.GameStage;

public class TutorialGuideGroup extends Group {
    private Image bg,beatLine;
    Image rednode;
    private Image[] notes;
    private MySpineActor perform;
    BaseListener listener;
    /**
     * Fall speed in pixels per second, two note heights per 0.6 s; note spacing is expressed in
     * multiples of it.
     */
    private float speedLength;
    /**
     * True while the notes fall; note 0 clears it on reaching the line untapped, and any accepted
     * tap sets it again.
     */
    private boolean moving;

    /**
     * True while note 0 is being animated to bring a missed last note back to the line; note
     * touches are ignored meanwhile.
     */
    private boolean actioning;

    private Label tapmessTop, tapmessBottom;
    private Image topImage, bottomImage;

    private StartButton start;

    /**
     * Seconds of travel left before the next prompt; reset to 3 on each tap and counted down to
     * -1, after which no countdown prompt appears.
     */
    private int countdown=0;

    public TutorialGuideGroup(final BaseListener listener, final MainGame game) {
        this.listener=listener;

        bg=new Image(Resource.gameui.findRegion("ninepatchall"));
        bg.setSize(GameData.gameWidth, GameData.gameHeight);
        bg.setColor(0.101960786f,0.12156863f,0.2784314f,1f);
        setSize(GameData.gameWidth, GameData.gameHeight);
        addActor(bg);
        countdown=3;
        Image[] layerBars=new Image[3];
        for (int i = 0; i < layerBars.length; i++) {
            layerBars[i]=new Image(Resource.gameui.findRegion("ninepatchall"));
            layerBars[i].setSize(2,GameData.gameHeight);
            layerBars[i].setColor(0.45490196f,0.6156863f,1f,0.2f);
            addActor(layerBars[i]);
            layerBars[i].setPosition((i+1)*GameData.gameWidth/4f,0,Align.bottom);
        }

        // These writes to GameData are shared state and must come before the notes are sized. With
        // SCREENRATIO 1 the multiple is 0.92, giving noteHeight 276, beatHeight 552,
        // extraTouchArea 184 and cutLength 41.4.
        float multiple=0.92f*GameData.SCREENRATIO;
        GameData.noteHeight=300*multiple;
        GameData.beatHeight=GameData.noteHeight*2;
        GameData.extraTouchArea=200*multiple;
        GameData.cutLength=45*multiple;
        beatLine=new Image(Resource.themeui.findRegion("theme0_judgement1"));
        beatLine.setTouchable(Touchable.disabled);
        beatLine.setPosition(getWidth()/2,GameData.DefaultLineY,Align.center);
        addActor(beatLine);

        // With noteHeight 276 this is 920 px per second.
        speedLength=GameData.noteHeight*2*100/60f;

        start=new StartButton(0,GameData.noteHeight- GameData.cutLength,GameStage.Theme.original);
        start.setPosition(180,beatLine.getY(Align.center), Align.left);
        addActor(start);
        // The looping hand animation points at the start button until it is pressed.
        MySpineActor hand=new MySpineActor(MainGame.getRenderer(), new MySpineStatus(
                Resource.assetManager.get("animations/hand.json")));
        hand.getAnimationState().setAnimation(0,"show",true);
        hand.setPosition(start.getX(Align.center),start.getY(Align.center));
        addActor(hand);
        MySpineActor click_light=new MySpineActor(MainGame.getRenderer(), new MySpineStatus(
                Resource.assetManager.get("animations_new/short_blue.json")));
        click_light.setScale(0.7f,0.7f);
        addActor(click_light);
        notes=new Image[4];
        for (int i = 0; i <notes.length ; i++) {
            final int index=i;
            notes[i]=new Image(new NinePatch(Resource.themeui.findRegion("theme0_short"),50,50,17,17)){
                @Override
                public void act(float delta) {
                    super.act(delta);
                    // Compares the centre-to-line distance with countdown seconds of travel. This
                    // prompts "Click on 3", 2, 1 and then "Click!" as an untapped note closes in.
                    if (moving&&countdown>=0&&getY()+ notes[index].getHeight()/2-GameData.DefaultLineY<=countdown*speedLength){
                        if (notes[index].getColor().a==1){
                            tapmessTop.setVisible(true);
                            if (countdown==0){
                                tapmessTop.setText("Click!");
                            }else {
                                tapmessTop.setText("Click on  "+countdown);
                            }
                            countdown--;
                        }
                    }
                    // Only note 0 moves by itself; if it reaches the line still untapped it halts
                    // all falling and snaps its centre exactly onto the line.
                    if (index==0){
                        if (moving) {
                            setY(getY() - speedLength * delta);
                            if (notes[index].getColor().a == 1&&getY()+notes[index].getHeight()/2<=GameData.DefaultLineY) {
                                moving=false;
                                tapmessTop.setVisible(true);
                                tapmessTop.setText("Click!");
                                setY(GameData.DefaultLineY-notes[index].getHeight()/2);
                            }
                        }
                    }else {
                        // Note 3 is pinned 3.5 seconds of travel above note 0 every frame, so it
                        // moves and stops with it.
                        if (index==3){
                            notes[3].setY(notes[0].getY()+speedLength*3.5f);
                        }
                        // If note 3 drops 150 below the screen untapped, falling stops. After one
                        // second, note 0 is moved over 0.4 s to note 3's x and 3.5*speedLength
                        // below the line offset, which puts note 3's centre back on the line for
                        // another try.
                        if (!actioning&&notes[index].getY()<-150&&notes[index].getColor().a==1){
                            actioning=true;
                            moving=false;
                            tapmessTop.setVisible(true);
                            tapmessTop.setText("Click!");
                            notes[0].addAction(Actions.sequence(Actions.delay(1), Actions.moveTo(notes[index].getX(), GameData.DefaultLineY - notes[index].getHeight() / 2- speedLength * 3.5f, 0.4f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    actioning=false;
                                }
                            })));
                        }
                    }
                }
            };
            // Notes are 209 wide but scaled by 0.85 about their centre, about 178 visible, and at
            // x i*180-15 their centres land near the 180-wide lane centres (89.5 for lane 0).
            notes[i].setSize(209,GameData.noteHeight+30 - GameData.cutLength);
            notes[i].setOrigin(Align.center);
            notes[i].setScaleX(0.85f);
            // Note i starts 3.5*(i+1) seconds of travel above the line; note 3 is lowered to 7
            // seconds, exactly 3.5 above note 0, matching the offset act() keeps.
            notes[i].setPosition(i*180+-15,GameData.DefaultLineY+speedLength*3.5f*(i+1)-notes[i].getHeight()/2);
            if (i==3){
                notes[i].setPosition(notes[i].getX(),GameData.DefaultLineY+speedLength*3.5f*2-notes[i].getHeight()/2);
            }
            final int noteSlot=i;
            notes[i].addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Taps are refused during the recovery move, on note 0 while it still falls,
                    // and on notes already tapped; the 0.05f alpha test matches because only that
                    // literal is ever assigned.
                    if (actioning){
                        return true;
                    }
                    if (moving&&noteSlot==0) {
                        return true;
                    }
                    if (notes[noteSlot].getColor().a==0.05f){
                        return true;
                    }
                    // The flash goes at the note's centre x and the touch height in group
                    // coordinates.
                    click_light.setPosition(notes[noteSlot].getX(Align.center),notes[noteSlot].getY()+y);
                    click_light.getAnimationState().setAnimation(0,"animation",false);
                    SoundPlayer.instance.playsound("audio/jiaoxue1.ogg");
                    notes[noteSlot].getColor().a=0.05f;
                    // Resetting countdown gives the next note its own 3, 2, 1 prompts.
                    countdown=3;
                    if (!moving) {
                        moving = true;
                    }
                    perform.getAnimationState().setAnimation(0,"perfect2",false);
                    // Tapping note 3 ends the tutorial: two seconds later the message changes and
                    // over() starts the exit.
                    if (noteSlot==3) {
                        tapmessTop.setVisible(true);
                        tapmessTop.setText("The tutorial is over!");
                        tapmessTop.addAction(Actions.delay(2, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                tapmessTop.setText("Let's play formal stage!");
                                over();
                            }
                        })));
                    }else {
                        tapmessTop.setVisible(false);
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            addActor(notes[i]);
        }
        // Hiding notes 1 and 2 leaves notes 0 and 3 for the player.
        notes[1].setVisible(false);
        notes[2].setVisible(false);

        NinePatch ninePatch,ninePatch2;
        ninePatch=new NinePatch(Resource.gameui.findRegion("5_7_2_mask_1"),5,5,5,75);
        ninePatch2=new NinePatch(Resource.gameui.findRegion("5_7_2_mask_2"),5,5,75,5);
        tapmessTop=new Label("Tap Now!",Resource.labelStyle_semi66);
        tapmessTop.setAlignment(Align.center);
        tapmessTop.setFontScale(0.90909094f);

        tapmessBottom=new Label("Use one thumb",Resource.labelStyle_semi66);
        tapmessBottom.setAlignment(Align.center);
        tapmessBottom.setFontScale(0.75757575f);
        tapmessBottom.setSize(tapmessBottom.getWidth()*tapmessBottom.getFontScaleX(),tapmessBottom.getHeight()*tapmessBottom.getFontScaleY());

        topImage=new Image(ninePatch);
        bottomImage=new Image(ninePatch2);
        // The two half-transparent masks cover the screen except a 300-pixel band centred on the
        // judgement line; the top one is anchored to the screen top, the bottom one sits at y 0.
        topImage.setSize(getWidth(),GameData.gameHeight-beatLine.getY(Align.center)-150);
        topImage.getColor().a=0.5f;
        bottomImage.setSize(getWidth(),beatLine.getY(Align.center)-150);
        bottomImage.getColor().a=0.5f;
        topImage.setY(GameData.gameHeight,Align.top);
        tapmessTop.setPosition(getWidth()/2,topImage.getY()+180,Align.bottom);
        tapmessBottom.setPosition(getWidth()/2,10,Align.bottom);
        tapmessBottom.setTouchable(Touchable.disabled);
        bottomImage.setTouchable(Touchable.disabled);
        addActor(topImage);
        addActor(bottomImage);
        addActor(tapmessTop);
        addActor(tapmessBottom);
        tapmessTop.setVisible(false);

        perform=new MySpineActor(MainGame.getRenderer(), new MySpineStatus(
                Resource.assetManager.get("animations/gulici.json")));
        // Encouragement animation under the prompt text; each accepted tap plays its perfect2
        // clip.
        perform.setPosition(tapmessTop.getX(Align.center),tapmessTop.getY(Align.center)-110,Align.center);
        addActor(perform);
        // Pressing start begins the fall and swaps the hand pointer for the prompt text.
        start.addListener(new ButtonListener(){
            @Override
            public void clickEffect() {
                super.clickEffect();
                moving=true;
                hand.setVisible(false);
                tapmessTop.setVisible(true);
                start.remove();
            }
        });
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                for (int i = 0; i <notes.length ; i++) {
                    // touch at a note's height but outside its lane
                    if (y>notes[i].getY()&&y<notes[i].getTop()){
                        if (!(x>notes[i].getX()&&x<notes[i].getRight())){
                            createProtectWrongNote(x,notes[i].getY()+15,notes[i].getHeight()-30);
                        }
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }
    /**
     * Flashes a red lane marker for 0.3 s, and further calls do nothing while one is still
     * attached. x snaps to the lane start (400 becomes 360), and the caller passes y and height
     * inset 15 px from the note.
     */
    public  void createProtectWrongNote(float x,float y,float height){
        if(rednode==null||!rednode.hasParent()) {
            rednode = new Image(Resource.gameui.findRegion("ninepatchall"));
            rednode.setColor(0.9882353f,0.22352941f,0.1254902f,0.7f);
            addActor(rednode);
            rednode.setSize(180,height);
            x=x<180?0:x<360?180:x<540?360:540;
            rednode.setPosition(x,y);
            rednode.setOrigin(Align.center);
            rednode.setScaleX(0.85f);
            rednode.addAction(Actions.delay(0.3f,Actions.removeActor()));
        }
    }
    /**
     * After 1.5 s the masks and their labels slide off over 0.3 s and the Login flag is stored;
     * one second later removeActor() calls the overridden remove(), which notifies the listener.
     */
    public void over(){
        addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                tapmessTop.addAction(Actions.moveBy(0,topImage.getHeight(),0.3f));
                topImage.addAction(Actions.moveBy(0,topImage.getHeight(),0.3f));
                bottomImage.addAction(Actions.moveBy(0,-bottomImage.getHeight(),0.3f));
                tapmessBottom.addAction(Actions.moveBy(0,-bottomImage.getHeight(),0.3f));
                UserData.setBoolean("Login",true);
                addAction(Actions.delay(1,Actions.removeActor()));
            }
        })));
    }
    /**
     * Detaches first and then calls closed(), so the listener sees the group already removed.
     */
    @Override
    public boolean remove() {
        boolean remove=super.remove();
        listener.closed();
        return remove;
    }
    public interface BaseListener{
        void closed();
    }
}
