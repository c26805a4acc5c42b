/*
 * Builds a settings panel as a scene2d Group. Along its top, four counters show how many songs
 * reach each score grade, and a list of eight rows sits below. Three rows are on/off toggles saved
 * through UserData, and the other five open modal dialogs on the owning stage. The constructor
 * creates and places every actor and then calls initListener to wire the tap handlers. updateData
 * recounts grades from the song list and re-syncs the toggles from stored values. addLineMove
 * slides the whole panel in from either side. Every show method adds a dimming layer, then pushes
 * its dialog onto the stage's dialog stack.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.ChristmasLabel;
import game.fyy.core.component.ImageExpand;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.BaseStage;
import game.fyy.core.util.MethodUtil;

import java.util.List;

/**
 * Panel 1410 units tall and gameWidth wide. Children are drawn in the order they are added, so the
 * later actors (the title image and the divider lines) sit on top of the backgrounds.
 */
public class SettingDialog extends Group {
    private MainGame game;
    private SettingItem rate,tutorial;
    private SettingItem atmosphere, music,haptic;

    /**
     * Rounded backing behind the eight list rows. It is sized to 8 rows × 120 = 960 units in the
     * constructor.
     */
    private Image selectbg;
    private SettingItem copyright,audiosync,judgeline;
    private Image settings,collocebg,snowbg;
    private ChristmasLabel settingsLabel;
    /**
     * Indices 0..3 hold the S, A, B and C grade counters, in that order. updateData fills count[i]
     * in the same order.
     */
    private CollectedGroup [] collectes;
    private Image []lines;
    private BaseStage stage;
    /**
     * Builds every child, positions them all from fixed offsets, then installs the row listeners.
     * The stage is kept so the show methods can stack dialogs on it.
     */
    public SettingDialog(final MainGame game, BaseStage stage){
        this.game = game;
        this.stage = stage;
        // Song count at construction time is the denominator of every counter; later song-list
        // changes do not update it.
        final int total = game.getCsv().getAllSongData().size();
        setSize(GameData.gameWidth,1410);
        // Nine-patch with 50-unit borders, so the corners keep their shape when the image is
        // stretched to 960 tall.
        selectbg = new Image(new NinePatch(Resource.gameui.findRegion("setting_bg"),50,50,50,50));

        // Locale picks the row captions and, further down, the title image. The first argument of
        // each row is its icon key and also selects the row's behaviour inside SettingItem.
        if (Configuration.countryJp){
            rate = new SettingItem("rate","アプリを評価",false,false);
            tutorial = new SettingItem("tutorial","遊び方",false,false);

            atmosphere = new SettingItem("atmosphere","雰囲気",true,UserData.getAtmosphereTurnOn());
            music = new SettingItem("music","効果音",true,UserData.getTapSoundTurnOn());
            haptic = new SettingItem("haptic","バイブ",true,UserData.getHapticTurnOn());

            copyright = new SettingItem("copyright","著作権",false,false);
            audiosync = new SettingItem("synmusic", "タイミング調整", false, false);
            judgeline = new SettingItem("lineset","判定ライン調整",false,false);
        }else {
            rate = new SettingItem("rate","Rate Us",false,false);
            tutorial = new SettingItem("tutorial","Tutorial",false,false);

            atmosphere = new SettingItem("atmosphere","Atmosphere",true,UserData.getAtmosphereTurnOn());
            music = new SettingItem("music","Sound",true,UserData.getTapSoundTurnOn());
            haptic = new SettingItem("haptic","Haptic",true,UserData.getHapticTurnOn());

            copyright = new SettingItem("copyright","Intellectual Property",false,false);
            audiosync = new SettingItem("synmusic", "Audio Sync", false, false);
            judgeline = new SettingItem("lineset","Judgment Line Setting",false,false);
        }

        // Each counter starts at 0 collected out of total. isCup false makes each one show a spine
        // animation named after its grade.
        collectes = new CollectedGroup[4];
        collectes[0] = new CollectedGroup(Collect.Score_S,0,total,false);
        collectes[1] = new CollectedGroup(Collect.Score_A,0,total,false);
        collectes[2] = new CollectedGroup(Collect.Score_B,0,total,false);
        collectes[3] = new CollectedGroup(Collect.Score_C,0,total,false);

        collocebg = new Image(Resource.gameui.findRegion("setting_collected_bg2"));
        if (Configuration.countryJp){
            settings = new Image(Resource.gameui.findRegion("3_title_jp"));
        }else {
            settings = new Image(Resource.gameui.findRegion("3_title"));
        }

        // The counters' background hangs 5 units below the panel's top edge. Its centre line then
        // anchors the counters and their dividers.
        collocebg.setPosition(getWidth()/2,getHeight()-5f,Align.top);

        // Added first, so both backgrounds are drawn beneath everything that follows.
        addActor(collocebg);
        addActor(selectbg);
        addActor(atmosphere);
        addActor(music);
        addActor(rate);

        addActor(haptic);
        addActor(tutorial);
        addActor(copyright);
        addActor(audiosync);
        addActor(judgeline);

        // Counters go after the row backgrounds but before the title, so the title draws over them
        // if they overlap.
        for (int i=0; i< collectes.length; i++) addActor(collectes[i]);

        addActor(settings);

        // Lines with index below length-7 use the collected divider image. The rest are 540x1
        // strips at 20% alpha.
        lines = new Image[10];

        // With 10 lines, length-7 is 3, so indices 0..2 get the divider image and 3..9 get the
        // thin strips. Adding each line here puts all of them on top of the rows.
        for (int i=0; i< lines.length; i++){
            if (i< lines.length-7)
                lines[i] = new Image(Resource.gameui.findRegion("setting_collected_line"));
            else{
                lines[i] = new Image(Resource.gameui.findRegion("ninepatchall"));
                lines[i].setSize(540,1);
                lines[i].setColor(1,1,1,0.2f);

            }
            addActor(lines[i]);
        }

        // Each counter is 168 wide and chained to the right edge of the one before, so their x
        // positions are 18, 186, 354 and 522. Divider i-1 is placed at the left edge of counter i,
        // so the three dividers fall on the three joins, centred vertically on the background.
        for (int i=0; i< collectes.length; i++) {
            if (i==0) collectes[i].setPosition(18f,collocebg.getY(Align.center)+14,Align.left);
            else {
                collectes[i].setPosition(collectes[i - 1].getRight(), collocebg.getY(Align.center) + 14, Align.left);
                lines[i-1].setPosition(collectes[i].getX(), collocebg.getY() + collocebg.getHeight() / 2, Align.left);
            }
        }

        // The title image sits 70 units below the bottom of the counter background, and the row
        // backing then hangs from the title.
        settings.setPosition(0,collocebg.getY()-70f);

        // Width gameWidth-40 leaves a 20-unit margin on each side. That matches the rows' own
        // width and the dividers' right edge at gameWidth-20.
        selectbg.setSize(GameData.gameWidth-40,960);
        selectbg.setPosition(getWidth()/2,settings.getY()+5f,Align.top);
        // Strip k (k = 0..6, at index 3+k) has its bottom at top-120-120k. That is 120, 240, …,
        // 840 below the backing's top, the boundary under each of the first seven rows.
        lines[lines.length-7].setPosition(GameData.gameWidth-20f,selectbg.getTop()-120f,Align.bottomRight);
        judgeline.setPosition(getWidth()/2,selectbg.getTop()-240f,Align.top);

        lines[lines.length-6].setPosition(GameData.gameWidth-20f,selectbg.getTop()-120f-120f,Align.bottomRight);
        lines[lines.length-5].setPosition(GameData.gameWidth-20f,selectbg.getTop()-240f-120f,Align.bottomRight);
        lines[lines.length-4].setPosition(GameData.gameWidth-20f,selectbg.getTop()-360f-120f,Align.bottomRight);
        lines[lines.length-3].setPosition(GameData.gameWidth-20f,selectbg.getTop()-480f-120f,Align.bottomRight);
        lines[lines.length-2].setPosition(GameData.gameWidth-20f,selectbg.getTop()-600f-120f,Align.bottomRight);
        lines[lines.length-1].setPosition(GameData.gameWidth-20f,selectbg.getTop()-720f-120f,Align.bottomRight);

        tutorial.setPosition(getWidth()/2,selectbg.getTop(),Align.top);
        audiosync.setPosition(getWidth()/2,selectbg.getTop()-120f,Align.top);
        atmosphere.setPosition(getWidth()/2,selectbg.getTop()-240f-120f,Align.top);
        haptic.setPosition(getWidth()/2,selectbg.getTop()-360f-120f,Align.top);
        music.setPosition(getWidth()/2,selectbg.getTop()-480f-120f,Align.top);
        rate.setPosition(getWidth()/2,selectbg.getTop()-600f-120f,Align.top);
        copyright.setPosition(getWidth()/2,selectbg.getTop()-720f-120f,Align.top);

        // Must follow creation of all rows, because the listeners capture the row fields.
        initListener();


    }
    /**
     * Starts an entry animation on every child and returns at once. Callers choose the side
     * through fromRight.
     */
    public void addLineMove(boolean fromRight){
        int sign = fromRight ? 1 : -1;
        // Each slide jumps gameWidth*sign offscreen at once, then overshoots the start by 10*sign
        // in 0.15 s, then settles back 10*sign in 0.05 s. The net move is gameWidth - gameWidth -
        // 10 + 10 = 0, so the actor ends where it began. sign = 1 enters from the right, -1 from
        // the left.
        collocebg.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        // snowbg and settingsLabel are null-checked because this class never assigns them.
        if (snowbg!=null)snowbg.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        for (int i=0; i< collectes.length; i++) {
            collectes[i].addAction ( Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        }
        selectbg.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        // The same 3-line split as the constructor: counter dividers slide with the counters, and
        // row dividers slide with the delayed list.
        for (int i=0; i< lines.length; i++) {
            if (i< lines.length-7) lines[i].addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
            else lines[i].addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        }
        // Every row gets the same delayed sequence as the backing, so rows and dividers stay lined
        // up during the slide.
        tutorial.addAction (Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        audiosync.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        atmosphere.addAction (Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        music.addAction (Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        haptic.addAction (Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        rate.addAction (Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        copyright.addAction (Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        judgeline.addAction (Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        if (settingsLabel!=null)settingsLabel.addAction( Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
        settings.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth*sign,0),Actions.delay(0.1f),Actions.moveBy(-GameData.gameWidth*sign-10*sign,0,0.15f, Interpolation.sineOut), Actions.moveBy(10*sign,0,0.05f)));
    }
    /**
     * Recounts every song against the stored best scores and refreshes the counters and the toggle
     * knobs. It can be called any number of times, because the counts are rebuilt from zero on
     * each call.
     */
    public void updateData() {
        List<SongData> list = game.getCsv().getAllSongData();
        int[] count = new int[4];
        // Grades are cumulative thresholds on the cup degree, not exclusive buckets. A song with
        // degree 3 adds 1 to A, B and C but not S, and degree 6 adds 1 to all four.
        for (SongData data : list) {
            int score = UserData.getSongBestScore(data.getMusicId());
            int cupDegree = MethodUtil.getCupPoint(score,data.getDifficulty());
            boolean played = true;
            // A song with no best score that was never played is forced to degree 0 and marked
            // unplayed. It then passes none of the four tests. A played song that scored 0 still
            // counts toward C.
            if (score == 0 && !UserData.getSongPlayed(data.getMusicId())){
                cupDegree=0;
                played = false;
            }
            if (cupDegree > 5) count[0] += 1;
            if (cupDegree > 2) count[1] += 1;
            if (cupDegree > 1) count[2] += 1;
            // C counts every played song whose degree is not negative.
            if (cupDegree >= 0 && played) count[3] += 1;
        }
        // count[i] feeds collectes[i], so the order S, A, B, C must match the array built in the
        // constructor.
        for (int i = 0; i < 4; i++) {
            collectes[i].update(count[i]);
        }
        // Moves each knob to match stored values without animation, for when the values changed
        // while the panel was not visible.
        music.updateOff(UserData.getTapSoundTurnOn());
        haptic.updateOff(UserData.getHapticTurnOn());
        atmosphere.updateOff(UserData.getAtmosphereTurnOn());
    }
    /**
     * Wires the five navigation rows. Each one follows the same three-phase pattern: touchDown
     * shows the row's highlight, release hides it, and clickEffect opens a dialog and clears the
     * other four highlights.
     */
    private void initListener(){

        // A centre origin makes any scale or rotation applied to these rows pivot about their
        // middle.
        music.setOrigin(Align.center);
        haptic.setOrigin(Align.center);
        rate.setOrigin(Align.center);
        tutorial.setOrigin(Align.center);
        copyright.setOrigin(Align.center);
        // The second argument is 1 for every navigation row.
        rate.addListener(new SoundButtonListener(rate,1) {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // Short 10 ms buzz, only when the user's haptic setting is on. The tutorial row
                // skips this buzz.
                if (UserData.getHapticTurnOn()) Gdx.input.vibrate(10);
                showRate();
                // Other rows' highlights are cleared in case a touch on one of them was left
                // without its release.
                tutorial.setTouchVis(false);
                copyright.setTouchVis(false);
                audiosync.setTouchVis(false);
                judgeline.setTouchVis(false);
            }
            @Override
            public void release() {
                super.release();
                // Runs after the superclass release, so this row's highlight is hidden once the
                // button's own release handling is done.
                rate.setTouchVis(false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The highlight is set before delegating, so it appears even if the superclass
                // rejects the touch.
                rate.setTouchVis(true);
                return super.touchDown(event, x, y, pointer, button);
            }

        });

        // Opens the third tutorial dialog and, unlike the other rows, gives no vibration.
        tutorial.addListener(new SoundButtonListener(tutorial,1) {
            @Override
            public void clickEffect() {
                super.clickEffect();
                showNewNote3();
                rate.setTouchVis(false);
                copyright.setTouchVis(false);
                audiosync.setTouchVis(false);
                judgeline.setTouchVis(false);

            }

            @Override
            public void release() {
                super.release();
                tutorial.setTouchVis(false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tutorial.setTouchVis(true);
                return super.touchDown(event, x, y, pointer, button);
            }

        });
        copyright.addListener(new SoundButtonListener(copyright,1) {
            @Override
            public void clickEffect() {
                super.clickEffect();
                if (UserData.getHapticTurnOn()) Gdx.input.vibrate(10);
                showCopyRight();
                rate.setTouchVis(false);
                tutorial.setTouchVis(false);
                audiosync.setTouchVis(false);
                judgeline.setTouchVis(false);
            }
            @Override
            public void release() {
                super.release();
                copyright.setTouchVis(false);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                copyright.setTouchVis(true);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Audio-sync row. Same pattern, opening the sync dialog.
        audiosync.addListener(new SoundButtonListener(audiosync,1) {
            @Override
            public void clickEffect() {
                super.clickEffect();
                if (UserData.getHapticTurnOn()) Gdx.input.vibrate(10);
                showAudioSync();
                rate.setTouchVis(false);
                tutorial.setTouchVis(false);
                copyright.setTouchVis(false);
                judgeline.setTouchVis(false);
            }
            @Override
            public void release() {
                super.release();
                audiosync.setTouchVis(false);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                audiosync.setTouchVis(true);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Judgment-line row. Same pattern, opening the judgment-line dialog.
        judgeline.addListener(new SoundButtonListener(judgeline,1) {
            @Override
            public void clickEffect() {
                super.clickEffect();
                if (UserData.getHapticTurnOn())Gdx.input.vibrate(10);
                showJudgmentLine();
                rate.setTouchVis(false);
                tutorial.setTouchVis(false);
                copyright.setTouchVis(false);
                audiosync.setTouchVis(false);
            }
            @Override
            public void release() {
                super.release();
                judgeline.setTouchVis(false);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                judgeline.setTouchVis(true);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }
    /**
     * Each show method follows the same order: the dimming layer is added first so it draws under
     * the dialog, then the dialog is pushed on the stage's stack and added. The close callback
     * removes only the dim layer.
     */
    public void showNewNote1() {
        final  Image black = new Image(Resource.gameui.findRegion("bg_black"));
        NewNode1Dialog dialog;
        black.setSize(GameData.gameWidth,GameData.gameHeight);
        black.getColor().a = 0.75f;
        // The dim layer covers the full game area at 75% black, which sits between the panel and
        // the dialog.
        stage.addActor(black);
        // The anonymous listener captures the final black image. Each dialog therefore removes its
        // own dim layer, even when several are open.
        dialog = new NewNode1Dialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        // Pushed before addActor, so the stack already holds the dialog when it joins the stage.
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);
    }
    public void showNewNote2() {
        final  Image black = new Image(Resource.gameui.findRegion("bg_black"));
        NewNode2Dialog dialog;
        black.setSize(GameData.gameWidth,GameData.gameHeight);
        black.getColor().a = 0.75f;
        stage.addActor(black);
        dialog = new NewNode2Dialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);
    }

    /**
     * Same flow as the others, but the dim layer is a plain patch tinted blue-grey at 70% alpha
     * instead of 75% black.
     */
    public void showNewNote3() {
        final  Image black = new Image(Resource.gameui.findRegion("ninepatchall"));
        NewNode3Dialog dialog;
        black.setSize(GameData.gameWidth,GameData.gameHeight);
        // RGB 80/91/110 out of 255, with alpha 0.7.
        black.setColor(80f/255,  91f/255, 110f/255,0.7f);
        stage.addActor(black);
        dialog = new NewNode3Dialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);
    }

    /**
     * 显示Rate对话框
     */
    public void showRate() {
        final  Image black = new Image(Resource.gameui.findRegion("bg_black"));
        RateDialog dialog;
        black.setSize(GameData.gameWidth,GameData.gameHeight);
        black.getColor().a = 0.75f;
        stage.addActor(black);
        // Takes an extra false argument that the other dialogs do not take.
        dialog = new RateDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        }, false);
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);
    }

    /**
     * 显示copyright信息
     */
    public void showCopyRight() {
        final  Image black = new Image(Resource.gameui.findRegion("bg_black"));
        CopyRightDialog dialog;
        black.setSize(GameData.gameWidth,GameData.gameHeight);
        black.getColor().a = 0.75f;
        stage.addActor(black);
        dialog = new CopyRightDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);
    }

    /**
     * Same dim-then-stack flow, for the audio sync dialog.
     */
    public void showAudioSync() {
        final  Image black = new Image(Resource.gameui.findRegion("bg_black"));
        AudioSyncDialog dialog;
        black.setSize(GameData.gameWidth,GameData.gameHeight);
        black.getColor().a = 0.75f;
        stage.addActor(black);
        dialog = new AudioSyncDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);
    }

    public void showJudgmentLine(){
        final  Image black = new Image(Resource.gameui.findRegion("bg_black"));
        JudgmentLineDialog dialog;
        black.setSize(GameData.gameWidth,GameData.gameHeight);
        black.getColor().a = 0.75f;
        stage.addActor(black);
        // The third constructor argument is passed as null here.
        dialog = new JudgmentLineDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        },null);
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);
    }

    /**
     * One grade counter, 168×240. It shows an icon, a "(n/total)" label and a progress bar whose
     * fill width tracks n/total.
     */
    public class CollectedGroup extends Group{
        private Image pro,probg;
        private Label proLabel;
        /**
         * Fixed at construction and used as the divisor in both the constructor and update.
         */
        private final int total;
        public CollectedGroup(Collect type,int collected, int total,boolean isCup){
            this.total= total;
            setSize(168, 240);

            // Gold medals use a dedicated spine. Other types use either the shared grade spine,
            // playing the animation named by type.name, or a static atlas image of that name.
            if (type == Collect.Medals_Gold){

                MySpineActor spineActor = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/medal3_sg.json")));
                spineActor.getAnimationState().setAnimation(0,"animation",true);
                spineActor.setPosition(getWidth()/2,getHeight()-77,Align.top);
                addActor(spineActor);
            }else {
                // The panel passes false for all four counters, so they show looping spine
                // animations "s", "a", "b" and "c".
                if (!isCup) {
                    MySpineActor spineActor = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/dengji_ui.json")));
                    spineActor.getAnimationState().setAnimation(0, type.name, true);
                    spineActor.setPosition(getWidth()/2,getHeight()-72,Align.top);
                    addActor(spineActor);
                }else {
                    Image collectImage = new Image(Resource.gameui.findRegion(type.name));
                    collectImage.setPosition(getWidth()/2,getHeight()-10,Align.top);
                    addActor(collectImage);
                }
            }


            // The label is 40-point medium text at 0.6 scale and 80% black, centred 40 units above
            // the bottom.
            proLabel = new Label("("+collected+"/"+total+")", Resource.labelStyle_medium40);
            proLabel.setAlignment(Align.center);
            proLabel.setColor(0,0,0,0.8f);

            proLabel.setFontScale(0.6f);

            proLabel.setPosition(getWidth()/2,40,Align.bottom);
            addActor(proLabel);

            // The bar track is 115×8 with 3-unit nine-patch borders, so the rounded ends survive
            // stretching.
            probg = new Image(new NinePatch(Resource.gameui.findRegion("setting_progress"),3,3,3,3));
            probg.setSize(115,8);
            probg.setColor(1f/255,0,107f/255,0.3f);
            probg.setPosition(getWidth()/2,20,Align.bottom);
            addActor(probg);

            // The fill uses the same patch in white. It starts at the track's position, so it
            // grows rightward over the track.
            pro = new Image( new NinePatch(Resource.gameui.findRegion("setting_progress"),3,3,3,3));
            pro.setHeight(8);
            pro.setColor(1,1,1,1);
            pro.setPosition(probg.getX(),probg.getY());
            // The fill keeps a 6-unit minimum and spreads the other 109 units by ratio. For
            // example, 3 of 10 gives 6 + 109 × 3 / 10 = 38.7. The float track width makes the
            // division floating-point.
            pro.setWidth(6+(probg.getWidth()-6)*collected/total);
            addActor(pro);
        }

        /**
         * Refreshes the fill and label from a new count, keeping the total from construction.
         */
        public void update(int collected)  {
            float width = 6+(probg.getWidth()-6)*collected/total;
            // Clamping holds the fill between 6 and 115. Counts below 0 still show the minimum
            // stub, and counts above total never overrun the track.
            pro.setWidth(MathUtils.clamp(width,6,probg.getWidth()));
            proLabel.setText("("+collected+"/"+total+")");
        }

    }

    /**
     * Each constant holds a key that serves as an atlas region name or a spine animation name in
     * CollectedGroup. The score constants use the lowercase grade letters.
     */
    public enum Collect {
        Music("3_1_collect5"),
        Star("3_1_collect4"),
        Medals_Copper("3_1_collect3"),
        Medals_Silver("3_1_collect2"),
        Medals_Gold("3_1_collect1"),

        Score_A("a"),
        Score_C("c"),
        Score_S("s"),
        Score_B("b");

        private final String name;
        Collect( String name){
            this.name = name;
        }
        /**
         * Returns an English display name for the music, star and medal types. All three medal
         * tiers share "Medals". Score types fall through the switch and get null.
         */
        String getReallyName(){
            switch (this){
                case Music: return "Music";
                case Star: return "Stars";
                case Medals_Copper:
                case Medals_Silver:
                case Medals_Gold: return "Medals";


            }
            // Reached only by the four Score constants.
            return null;
        }

        /**
         * Japanese counterpart of getReallyName, with the same grouping and null for score types.
         */
        String getReallyNameJP(){
            switch (this){
                case Music: return "Music";
                case Star: return "スター ";
                case Medals_Copper:
                case Medals_Silver:
                case Medals_Gold: return "メダル";


            }
            return null;
        }
    }


    /**
     * One 120-unit list row. It is either a toggle with a sliding knob (isTick) or a navigation
     * row with a hidden touch highlight and a right arrow.
     */
    public class SettingItem extends Group {
        protected Image circle,touchstatus,rightItem;
        protected ImageExpand untick,tick;
        protected Label label;
        /**
         * name selects the icon region "setting_"+name, the highlight style and, for toggles,
         * which stored flag a tap flips.
         */
        public SettingItem(final String name, String label,boolean isTick,boolean isOn){
            // Width gameWidth-40 matches the row backing in SettingDialog.
            setSize(GameData.gameWidth-40,120);
            Image symbol = new Image(Resource.gameui.findRegion("setting_"+name));

            if (Configuration.countryJp){
                this.label = new Label(label,Resource.labelStyle_regular40_jp);
                this.label.setFontScale(0.7f);
            }else{
                this.label = new Label(label,Resource.labelStyle_medium40);
                this.label.setFontScale(0.75f);
            }
            // The icon is 40 units from the left edge and the label 40 units past the icon, both
            // vertically centred in the row.
            symbol.setPosition(40,getHeight()/2,Align.left);
            this.label.setPosition(symbol.getRight()+40,getHeight()/2,Align.left);

            // The icon backdrop is centred on the icon and added before it, so it draws behind.
            Image bg2 = new Image(Resource.gameui.findRegion("setting_iconbg"));
            bg2.setPosition(symbol.getX(Align.center),symbol.getY(Align.center),Align.center);

            addActor(bg2);
            addActor(symbol);
            addActor(this.label);


            // Toggle parts: untick is the grey track and receives taps, tick is a tinted copy
            // shown only when on, and circle is the knob.
            if (isTick){
                // Both tracks use the same 40/20 expand parameters, so tick covers untick exactly.
                untick = new ImageExpand(Resource.gameui.findRegion("setting_switch_bg"),40,20);
                tick = new ImageExpand(Resource.gameui.findRegion("setting_switch_bg"),40,20);
                circle = new Image(Resource.gameui.findRegion("setting_switch_circle"));
                untick.setColor(0,0,0,0.6f);
                // The on-state track colour is RGB 47/207/236 out of 255.
                tick.setColor(47f/255,207f/255,236f/255,1);

                addActor(untick);
                addActor(tick);
                addActor(circle);
                // The track's right edge sits 40 units from the row's right edge.
                untick.setPosition(getWidth()-40,getHeight()/2,Align.right);
                tick.setPosition(untick.getX(),untick.getY());
                // Knob positions: off is the track's left x, on is 34 units further right. Both
                // are 2 units below the track's bottom. updateOff and the tap listener use the
                // same 34-unit offset.
                if (isOn){
                    circle.setPosition(untick.getX()+34,untick.getY()-2);
                }else {
                    tick.setVisible(false);
                    circle.setPosition(untick.getX(),untick.getY()-2);
                }

                // The overlay and knob ignore touches, so taps anywhere on the switch reach
                // untick's listener.
                tick.setTouchable(Touchable.disabled);
                circle.setTouchable(Touchable.disabled);

                // Each tap flips the stored flag, logs it, slides the knob and plays a click.
                untick.addListener(new InputListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // isOn holds the value before the flip. The animation below moves the knob
                        // away from that old state.
                        boolean isOn ;
                        // "music" flips the tap-sound flag and "atmosphere" flips the atmosphere
                        // flag. Any other toggle name flips the haptic flag.
                        if (name.equals("music")){
                            isOn = UserData.getTapSoundTurnOn();
                            UserData.setBoolean("tapSoundTurnOn",!isOn);
                            if (UserData.getHapticTurnOn()) Gdx.input.vibrate(10);
                        }else if (name.equals("atmosphere")) {
                            isOn = UserData.getAtmosphereTurnOn();
                            UserData.setBoolean("settingAtmosphereTurnOn", !isOn);
                            // The logged value is the new state: "1" when switching on, "0" when
                            // switching off.
                            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("atmosphere", "type", isOn ? "0" : "1");
                            if (UserData.getHapticTurnOn())Gdx.input.vibrate(5);
                        }else {
                            isOn = UserData.getHapticTurnOn();
                            // A 50 ms buzz confirms haptics only when they are being switched on,
                            // and it runs before the flag is written.
                            if(!isOn)Gdx.input.vibrate(50);
                            UserData.setBoolean("settingHapticTurnOn",!isOn);
                            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("haptic", "type", isOn ? "0" : "1");
                        }
                        // Turning off hides the tint and slides the knob 34 left over 0.15 s.
                        // Turning on shows it and slides 34 right.
                        if (isOn){
                            circle.addAction(Actions.moveBy(-34,0,0.15f));
                            tick.setVisible(false);
                        }else{
                            tick.setVisible(true);
                            circle.addAction(Actions.moveBy(34,0,0.15f));

                        }
                        // The click plays on every toggle, whatever the sound setting.
                        SoundPlayer.instance.playsound("audio/DianJi.ogg");
                        // InputListener.touchDown returns false by default, so this listener gets
                        // no matching touchUp or drag events.
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });

            }else {
                // The rate row's highlight is a plain stretched patch. Tutorial uses the rounded
                // click patch as is, and the remaining rows use the same patch turned 180 degrees.
                if (name.equals("rate")){
                    touchstatus = new Image(Resource.gameui.findRegion("ninepatchall"));
                    touchstatus.setSize(getWidth(),getHeight());

                }else if (name.equals("tutorial")){
                    touchstatus = new Image(new NinePatch(Resource.gameui.findRegion("3_1_setting_click2"),16,16,16,16));
                    touchstatus.setSize(getWidth(),getHeight());

                }else {
                    touchstatus = new Image(new NinePatch(Resource.gameui.findRegion("3_1_setting_click2"),16,16,16,16));
                    touchstatus.setSize(getWidth(),getHeight());
                    // A centre origin makes the 180-degree turn keep the patch in place over the
                    // row.
                    touchstatus.setOrigin(Align.center);
                    touchstatus.setRotation(180);
                }

                // Every highlight uses the same tint, RGB 51/28/97 at 30% alpha.
                touchstatus.setColor(51f/255,28f/255,97f/255,0.3f);

                addActor(touchstatus);
                // Z-index 0 sends the highlight behind the icon, label and arrow. It starts hidden
                // until a touch shows it.
                touchstatus.setZIndex(0);
                touchstatus.setVisible(false);

                // The right arrow is half transparent and sits 20 units from the right edge.
                rightItem = new Image(Resource.gameui.findRegion("setting_arrow"));
                rightItem.getColor().a = 0.5f;
                rightItem.setPosition(getWidth()-20,getHeight()/2,Align.right);
                addActor(rightItem);
            }
        }
        /**
         * Toggle rows have no highlight, so on them this call does nothing.
         */
        public void setTouchVis(boolean vis){
            if (touchstatus!=null) touchstatus.setVisible(vis);
        }
        /**
         * Puts a toggle into the given state at once, with no animation. It uses circle, tick and
         * untick, which exist only on rows built with isTick true.
         */
        public void updateOff(boolean on){
            if (on){
                circle.setPosition(untick.getX()+34,untick.getY()-2);
                tick.setVisible(true);
            }else {
                tick.setVisible(false);
                circle.setPosition(untick.getX(),untick.getY()-2);
            }
        }
    }
}
