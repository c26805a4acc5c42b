/*
 * Runs one play of a rhythm-tap song on a scene2d stage. It loads the chart of the song held by
 * SongStatus, turns each chart note into a NodeBase actor placed by beat, and drives play through
 * the GameType state machine in act(). Before play, a pregame screen offers theme and speed
 * pickers, and each change rebuilds the note actors through resetNodeLength. The notes and the
 * MusicPlayer stay in step through millisecond times derived from the chart's BPM entries and
 * offset, while note geometry is written into shared static GameData fields. A miss or wrong tap
 * goes through end(), springBack() and the continue dialogs, which can rewind to the failed note;
 * finishing a pass or quitting ends in showEndDialog.
 */
package game.fyy.core.stage;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.FrameParticleActor;
import game.fyy.core.component.LabelButton;
import game.fyy.core.component.MusicActor;
import game.fyy.core.component.MusicLineActor;
import game.fyy.core.component.NodeBase;
import game.fyy.core.component.NodeFoldLong;
import game.fyy.core.component.NodeLong;
import game.fyy.core.component.NodeShort;
import game.fyy.core.component.NodeShortShort;
import game.fyy.core.component.NodeSlideShort;
import game.fyy.core.component.NodeWideShort;
import game.fyy.core.component.ProgressBase2;
import game.fyy.core.component.ProgressInGameStageLite;
import game.fyy.core.component.SectionChange;
import game.fyy.core.data.GameData;
import game.fyy.core.data.GameStageData;
import game.fyy.core.data.MusicGameData;
import game.fyy.core.data.Node;
import game.fyy.core.data.NodeBPM;
import game.fyy.core.data.NodeJSON;
import game.fyy.core.data.RecentlyList;
import game.fyy.core.data.Seg;
import game.fyy.core.data.SongData;
import game.fyy.core.data.SpeedData;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.AudioSyncDialog;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.dialog.ContinueDialog;
import game.fyy.core.dialog.EndDialog;
import game.fyy.core.dialog.JudgmentLineDialog;
import game.fyy.core.dialog.NoADDialog;
import game.fyy.core.dialog.ToEndDialog;
import game.fyy.core.group.GameStartScore;
import game.fyy.core.group.SelectSpeedGroup;
import game.fyy.core.group.SelectThemeGroup;
import game.fyy.core.group.StageTip;
import game.fyy.core.group.StartButton;
import game.fyy.core.group.TutorialGroup;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MyParticleActor;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.util.MethodUtil;
import game.fyy.core.util.MusicPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GameStage extends BaseStage {
    /**
     * Filled by initNotes with the base BPM, the last beat and the song length in seconds. Every
     * single-BPM beat-to-time conversion here divides by its BPM.
     */
    public MusicGameData musicGameData;
    /**
     * Chart offset in milliseconds. It is subtracted from every beat-derived time before that time
     * is compared with the player position or used to seek.
     */
    public float offset;
    private Theme theme = Theme.original;
    /**
     * Lives left. setSong sets it to 1, springBack decrements it after the failed note has slid
     * back, and the continue paths add one again.
     */
    public int hp;
    /**
     * Play state. It starts as pause, so the stage-wide touch listener ignores taps until
     * gameStart switches to wait.
     */
    public GameType gameType = GameType.pause;
    /**
     * Index of the note last matched by clickTiming. A value of -1 means nothing has matched in
     * the current round; each round start resets it, and showEndDialog turns it into the beat
     * reached.
     */
    public int clickPosition = -1;
    boolean isvideoing; //是否在看视频
    int nowcoinnum = 0;
    /**
     * Player position in ms of the first note, set by initScrollPane. Starting play seeks the
     * player to this position.
     */
    float firstNodeTime;
    String musicPath;
    String musicName;
    /**
     * nodeActorList and nodeDataList are parallel lists: initScrollPane builds actor i from data
     * entry i. Index-based lookups such as judgeOneLine on a failed index,
     * setFailDoubleToSameHeight and clickTiming rely on the two staying aligned.
     */
    private List<NodeBase> nodeActorList;
    private List<Node> nodeDataList;
    private ProgressBase2 progress;
    private MusicPlayer player;
    private Image wnode;
    /**
     * speed is the tempo ratio over the base BPM, and speedLength is the scroll rate in pixels per
     * second at that base. waitTime holds the seconds left in the wait state before the next round
     * starts.
     */
    private float speed = 1, speedLength, waitTime = 3;
    /**
     * Section events read from column-4 chart notes, in chart order, with their times converted to
     * ms. shakeNow indexes the next one that has not fired yet.
     */
    private SectionChange[] shakePositions;
    /**
     * Two reused hold-effect actors. The continue flow uses index 0 for the failed note and index
     * 1 for its same-beat partner.
     */
    private List<MySpineActor> cunchus;
    private SongData songData;
    private MySpineActor line_x, daojishi, flashing, perform, fever;
    private Image beatLine, pauseImg;
    private int nowScore, perfectContinueNum, curRound, shakeNow;
    private Label score, rc, perfectContinue;
    /**
     * Speed changes keyed by round. act() checks the head of the queue each time a round starts
     * and applies it only when its round matches curRound.
     */
    private Queue<SpeedData> queue;
    /**
     * Progress-bar marks. They are copied into a float array in setSong and the list is then
     * dropped.
     */
    private List<Float> pointPecent;
    /**
     * Set at each round start. While it is non-null, act() feeds the progress bar.
     */
    private SpeedData lastSpeedData;
    private int pcOnce, speedDgeree;
    /**
     * curBPM is the BPM currently in force. originRadio scales beat distances into pixels, and
     * initNodeLengthData sets it to 1.0 for every speed step.
     */
    private float curBPM = 0, originRadio;
    /**
     * nowStatus is the atmosphere status (0, 2, 4 or 8) that changeBgAction sets and the flashing
     * and hold effects read. recoverTimes counts no-video continues and is passed to
     * ContinueDialog.
     */
    private int nowStatus, recoverTimes;
    /**
     * Last beat-line height chosen by dragging or by the judgement-line dialog. closeAction clamps
     * it and stores it.
     */
    private float lastBeatLineY;
    private Theme defaultTheme;
    /**
     * BPM change list. It is set only for charts without a "$ver" key. Entry 0 supplies the base
     * BPM and the offset; initNotes fills in beatIndex and times on the later entries.
     */
    private List<NodeBPM> objbpmList;
    /**
     * Index of the next BPM change that changeBPM waits for. It starts at 1 because entry 0 is the
     * base BPM.
     */
    private int nowBPM;
    /**
     * Set by moveToStart. With it set, pointer-0 beat-line drags also shift the off-screen notes.
     */
    private boolean autoplay = false;
    /**
     * startProtect is on while the continue countdown plays. doubleFirstNode marks first two notes
     * that share a beat. stopClickToPlay blocks clickFirstNodeToStart after a near-line drag.
     * fiexdBeatLineY disables dragging the beat line.
     */
    private boolean startProtect, doubleFirstNode, stopClickToPlay, fiexdBeatLineY;
    private FrameParticleActor frameParticleActor;

    private int lianP;
    private MyParticleActor lianPtuowei, lianPBao;
    private Label lianPNum;
    private NodeBase lastNodeBase;

    /**
     * newMc marks charts without "$ver", which carry a BPM list. noShowInterstitial suppresses the
     * interstitial at the end. isAtmosphere enables section-event visuals.
     */
    private boolean newMc, noShowInterstitial, isAtmosphere;
    private MusicLineActor topMusicActor;
    private MusicActor bottoMmusicActor;
    private StartButton start;
    private GameStartScore startScore;
    private SelectThemeGroup selectThemeGroup;
    private MySpineActor hpAds;
    private MySpineActor[] hpImg;
    /**
     * Maps a music id to the relative path of a downloaded song. initNotes and setSong use it for
     * songs that GameData.judgeLocal does not report as bundled.
     */
    private HashMap<Integer, String> fileurl;
    private StageTip stageTip;
    /**
     * Judgement counters filled by setClickPerform for analytics and the end dialog.
     */
    private int goodTimes, perfectTimes, noperfectTimes;

    /**
     * Reads the id-to-path map first, because init calls setSong, which needs it for downloaded
     * songs. When isfirst is set, a full-screen transition is scaled by gameWidth/720 and
     * gameHeight/1280 and removes itself when its animation completes.
     */
    public GameStage(MainGame mainGame, Viewport viewport, Batch batch, boolean isfirst) {
        super(mainGame, viewport, batch);

        this.fileurl = mainGame.getCsv().getMapMp3();
        init();
        if (isfirst) {
            final MySpineActor zhuanchang = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                    Resource.assetManager.get("animations_new/zhuanchang2.json")));
            zhuanchang.setScale(GameData.gameWidth / 720f, GameData.gameHeight / 1280f);
            zhuanchang.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            addActor(zhuanchang);
            zhuanchang.getAnimationState().setAnimation(0, "animation2", false);
            zhuanchang.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    zhuanchang.remove();
                }
            });
        }
    }

    /**
     * Picks the theme, builds the background layers, hands over to setSong, and then installs the
     * stage-wide listener that catches taps landing beside a note.
     */
    public void init() {
        songData = SongStatus.getInstance().getSongData();
        // useOsu values 1 to 8 select the matching theme as both the current and the default
        // theme. Any other value, including 0, gives the original theme.
        if (songData.getUseOsu() == 1) {
            theme = Theme.theme1;
            defaultTheme = Theme.theme1;
        } else if (songData.getUseOsu() == 2) {
            theme = Theme.theme2;
            defaultTheme = Theme.theme2;
        } else if (songData.getUseOsu() == 3) {
            theme = Theme.theme3;
            defaultTheme = Theme.theme3;
        } else if (songData.getUseOsu() == 4) {
            theme = Theme.theme4;
            defaultTheme = Theme.theme4;
        } else if (songData.getUseOsu() == 5) {
            theme = Theme.theme5;
            defaultTheme = Theme.theme5;
        } else if (songData.getUseOsu() == 6) {
            theme = Theme.theme6;
            defaultTheme = Theme.theme6;
        } else if (songData.getUseOsu() == 7) {
            theme = Theme.theme7;
            defaultTheme = Theme.theme7;
        } else if (songData.getUseOsu() == 8) {
            theme = Theme.christmas;
            defaultTheme = Theme.christmas;
        } else {
            theme = Theme.original;
            defaultTheme = Theme.original;
        }

        // A saved theme overrides the song's own theme when reuse is switched on and the saved
        // index is 0..8; 0 gives original. Example: saved index 5 with reuse on gives theme5, even
        // for a song whose default is theme2.
        int lastTheme = UserData.getLastSelectTheme();
        if (UserData.getUseLastTheme() && lastTheme >= 0 && lastTheme < 9) {
            if (lastTheme == 1) {
                theme = Theme.theme1;
            } else if (lastTheme == 2) {
                theme = Theme.theme2;
            } else if (lastTheme == 3) {
                theme = Theme.theme3;
            } else if (lastTheme == 4) {
                theme = Theme.theme4;
            } else if (lastTheme == 5) {
                theme = Theme.theme5;
            } else if (lastTheme == 6) {
                theme = Theme.theme6;
            } else if (lastTheme == 7) {
                theme = Theme.theme7;
            } else if (lastTheme == 8) {
                theme = Theme.christmas;
            } else {
                theme = Theme.original;
            }
        }

        // Under the countryJp flag the saved choice is dropped and the song's default theme is
        // used.
        if (Configuration.countryJp) theme = defaultTheme;

        bg = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_bg1"));
        bg.setSize(GameData.gameWidth, GameData.gameHeight);
        addActor(bg);

        // fever and the frame particles start hidden; section events in changeUiOnGame2 show them.
        fever = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                Resource.assetManager.get("animations/fever.json")));
        fever.setPosition(getWidth() / 2, getHeight() / 2);
        fever.getAnimationState().setAnimation(0, theme.getThemeName(), true);
        addActor(fever);
        fever.setVisible(false);

        frameParticleActor = new FrameParticleActor(theme);
        frameParticleActor.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        frameParticleActor.setScale(getWidth() / 720f, getHeight() / 1280f);
        addActor(frameParticleActor);
        frameParticleActor.setVisible(false);

        setSong(SongStatus.getInstance().getSongData());
        startProtect = false;
        // Stage-wide check for taps that miss a note. It ignores taps while paused or ended, for
        // premium songs, and on the visible pause button. It then walks the notes in chart order
        // and acts only on the first pending, visible, on-screen note whose vertical span contains
        // the touch.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (gameType == GameType.pause || gameType == GameType.end)
                    return true;

                if (songData.getPremium() == 1)
                    return true;

                if (pauseImg.isVisible() && x > pauseImg.getX() && x < pauseImg.getRight() && y > pauseImg.getY() && y < pauseImg.getTop())
                    return true;


                // A note is skipped when it is already clicked, hidden, above the screen, or below
                // the touch. A touch above a long note's top, or above a short note's top less the
                // extra touch area, also skips it. Note types that are neither NodeLong nor
                // NodeShort never stop the scan.
                for (int i = 0; i < nodeActorList.size(); i++) {
                    NodeBase nodeActor = nodeActorList.get(i);
                    float touchY = y;
                    if (nodeActor.isClick() || !nodeActor.isVisible()) continue;
                    if (nodeActor.getNoteY() < GameData.gameHeight) {
                        if (touchY > nodeActor.getNoteY()) {
                            // Inside a long note's span, the protection countdown only draws a
                            // short-lived red marker. Otherwise a touch outside the note's
                            // 180-pixel lane reddens the touched lane and ends the run after 0.5
                            // s. Example: for a note at x 180, a touch at x 100 fails and a touch
                            // at x 200 is left to the note's own listener. The scan stops here
                            // either way.
                            if (nodeActor instanceof NodeLong && touchY < nodeActor.getY(Align.top)) {
                                if (startProtect)
                                    createProtectWrongNote(x, nodeActor.getNoteY() + GameData.cutLength / 2, nodeActor.getHeight() - GameData.extraTouchArea - GameData.cutLength);
                                else if (x < nodeActor.getX() || x >= nodeActor.getX() + 180) {
                                    createWrongNote(x, nodeActor.getNoteY() + GameData.cutLength / 2, nodeActor.getHeight() - GameData.extraTouchArea - GameData.cutLength, nodeActor.getX());
                                    end(0.5f);
                                    break;
                                }
                                break;
                            } else if (nodeActor instanceof NodeShort && touchY < nodeActor.getY(Align.top) - GameData.extraTouchArea) {
                                if (startProtect)
                                    createProtectWrongNote(x, nodeActor.getNoteY() + GameData.cutLength / 2, nodeActor.getHeight() - GameData.extraTouchArea * 2 - GameData.cutLength);
                                else if (x < nodeActor.getX() || x >= nodeActor.getX() + 180) {
                                    createWrongNote(x, nodeActor.getNoteY() + GameData.cutLength / 2, nodeActor.getHeight() - GameData.extraTouchArea * 2 - GameData.cutLength, nodeActor.getX());
                                    end(0.5f);
                                    break;
                                }
                                break;
                            }
                        }
                    }

                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Builds the whole pregame screen for songData: counters and analytics, the music path, the
     * beat line, chart parsing, note actors, pickers, the start button, the progress bar and the
     * pause button. initNotes must run before initNodeLengthData, which reads the BPM it parses.
     * Both must run before initScrollPane, which lays notes out with the heights they produce.
     */
    public void setSong(SongData songData) {
        this.songData = songData;
        int id = songData.getMusicId();

        // Keeps the menu audition from playing background music during play; showEndDialog turns
        // it back on.
        audition.setCanPlayBgm(false);
        audition.setGoalMusicId(0);

        player = mainGame.getMusicPlayer();
        autoplay = false;
        recoverTimes = 0;
        fiexdBeatLineY = UserData.getFixedLine();

        hp = 1;

        int playedTimes = UserData.getTotalPlayedTimes();
        String eventName = "";
        // Event names count plays up to 30. With 12 earlier plays the name is level_start_12, and
        // any count above 30 shares level_start_30+. The total is read before it is incremented
        // below.
        if (playedTimes > 30) eventName = "level_start_30+";
        else eventName = "level_start_" + playedTimes;
        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(eventName, "song_name", songData.getSongNmae());

        UserData.setMusicPlayeedTimes(id, UserData.getMusicPlayeedTimes(id) + 1);
        UserData.setTotalPlayedTimes(UserData.getTotalPlayedTimes() + 1);

        speedDgeree = UserData.getLastSelectSpeed();


        // Only the US guide run is kept out of the recent list and the last-played song.
        if (!(Configuration.countryUs && SongStatus.getInstance().getGameStaus() == SongStatus.GameStaus.guide)) {
            RecentlyList.addMusic(songData.getMusicId());
            UserData.setLastPlaySong(id);
        }


        // Bundled songs load from the internal gameMusic folder. Downloaded songs resolve to the
        // absolute local folder of their mapped path, with everything after the last slash
        // dropped. Either way the file is named by the id plus ".mp3".
        if (GameData.judgeLocal(id)) {
            musicPath = "gameMusic/" + id;
            musicName = id + ".mp3";
        } else {
            String songPath = fileurl.get(id);
            musicPath = "dancingtile/music/" + songPath.substring(0, songPath.lastIndexOf("/"));
            musicPath = Gdx.files.local(musicPath).file().getAbsolutePath();
            musicName = id + ".mp3";
        }

        beatLine = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_judgement1"));


        flashing = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                Resource.assetManager.get("animations/" + theme.getThemeName() + "_flashing.json")));

        perform = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                Resource.assetManager.get("animations/gulici.json")));

        beatLine.setTouchable(Touchable.disabled);
        flashing.getAnimationState().setTimeScale(2);
        addActor(beatLine);
        addActor(flashing);
        beatLine.setPosition(getWidth() / 2, GameData.DefaultLineY, Align.center);
        // A stored height of 0 means none was saved, so the default line height stays.
        if (UserData.getLastBeatLineY() != 0) {
            lastBeatLineY = UserData.getLastBeatLineY();
            beatLine.setY(lastBeatLineY, Align.center);
        }
        flashing.setPosition(getWidth() / 2, beatLine.getY(Align.center));

        initNotes();
        initNodeLengthData(speedDgeree);


        // Three faint lane dividers at one quarter, one half and three quarters of the width.
        for (int i = 0; i < 3; i++) {
            Image img = new Image(Resource.gameui.findRegion("ninepatchall"));
            img.setSize(2, GameData.gameHeight);
            img.setColor(1, 1, 1, 0.2f);
            addActor(img);
            img.setPosition(GameData.gameWidth * (i + 1) / 4f, 0, Align.bottom);
        }

        line_x = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                Resource.assetManager.get("animations/beijingx.json")));
        line_x.setPosition(getWidth() / 2, getHeight() / 2);
        line_x.getAnimationState().setAnimation(0, "animation", true);
        // The grid line is added only for the original theme and starts hidden. The theme picker
        // later inserts it or removes it.
        if (theme == Theme.original)
            addActor(line_x);
        line_x.setVisible(false);

        // The list is new and empty here, so it always becomes 0.2, 0.4, 0.6, 0.8 and then 1, the
        // marks handed to the progress bar below.
        pointPecent = new ArrayList<Float>();

        if (pointPecent.size() == 0) {
            pointPecent.add(0.2f);
            pointPecent.add(0.4f);
            pointPecent.add(0.6f);
            pointPecent.add(0.8f);
        }
        pointPecent.add(1f);

        // On the first build wnode is still null, so the note actors are simply appended. Rebuilds
        // after a picker change slot them in beneath wnode instead.
        initScrollPane();

        // A single reused red rectangle that marks a wrong lane or a missed note. springBack moves
        // it with the notes, and continuing hides it.
        wnode = new Image(Resource.gameui.findRegion("ninepatchall"));
        wnode.setColor(252f / 255f, 57f / 255f, 32f / 255f, 0.7f);
        addActor(wnode);
        wnode.setVisible(false);

        // The start button sits at the left edge of lane 1, centred on the beat line, and pops
        // from 0.4 scale to full size.
        start = new StartButton(0, 270, theme);
        start.setPosition(1 * 180, beatLine.getY(Align.center), Align.left);
        addActor(start);
        start.setScale(0.4f);
        start.addAction(Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swingOut));

        Image iconTheme = new Image(Resource.gameui.findRegion("4_1_icon_theme"));
        iconTheme.setPosition(getWidth(), beatLine.getY(Align.center) + 10, Align.bottomLeft);
        iconTheme.setOrigin(Align.center);
        iconTheme.addAction(Actions.moveToAligned(getWidth() - 20, beatLine.getY(Align.center) + 10, Align.bottomRight, 0.2f));
        // Theme picker callback. It swaps every theme-dependent texture and animation, inserts or
        // removes the grid line, and rebuilds the note actors so they take the new theme. It then
        // sets the start button mode: 0 plays and 1 asks for a video unlock. Under countryJp with
        // useOsu >= 0 the mode is always 0.
        selectThemeGroup = new SelectThemeGroup(theme, defaultTheme, iconTheme, new SelectThemeGroup.ChangeThemeListener() {
            @Override
            public void change(Theme theme) {
                GameStage.this.start.setTheme(theme);
                GameStage.this.theme = theme;
                frameParticleActor.init(GameStage.this.theme);

                fever.getAnimationState().setAnimation(0, GameStage.this.theme.getThemeName(), true);

                bg.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_bg1")));
                beatLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_judgement1")));

                flashing.setStatus(new MySpineStatus((SkeletonData)
                        Resource.assetManager.get("animations/" + GameStage.this.theme.getThemeName() + "_flashing.json")));
                // addActorBefore puts line_x directly under the red marker. Other themes take it
                // off the stage.
                if (GameStage.this.theme == Theme.original) {
                    getRoot().addActorBefore(wnode, line_x);
                } else {
                    line_x.remove();
                }
                // Rebuilding at the current speed step recreates the notes, because their
                // constructors receive the theme.
                resetNodeLength(speedDgeree);

                if (Configuration.countryJp && songData.getUseOsu() >= 0) {
                    start.setType(0);
                } else if (!UserData.getThemeUnlock(theme.getValue()) && theme != defaultTheme) {
                    start.setType(1);
                } else {
                    start.setType(0);
                }
            }
        });
        Image iconSpeed = new Image(Resource.gameui.findRegion("4_1_iconspeed"));
        iconSpeed.setPosition(getWidth(), beatLine.getY(Align.center) - 20, Align.topLeft);
        iconSpeed.setOrigin(Align.center);
        iconSpeed.getColor().a = 0.4f;
        if (iconTheme.hasParent()) {
            iconSpeed.addAction(Actions.delay(0.1f, Actions.moveToAligned(getWidth() - 20, beatLine.getY(Align.center) - 20, Align.topRight, 0.2f)));
        } else {
            iconSpeed.addAction(Actions.moveToAligned(getWidth() - 20, beatLine.getY(Align.center) - 20, Align.topRight, 0.2f));
        }
        // Rebuilds note heights and positions at the new speed step before recording the step.
        // gameStart later derives the scroll rate from the heights set here.
        SelectSpeedGroup selectSpeedGroup = new SelectSpeedGroup(iconSpeed, speedDgeree, new SelectSpeedGroup.ChangeSpeedListener() {
            @Override
            public void change(int speed) {
                resetNodeLength(speed);
                speedDgeree = speed;
            }
        });
        // Starts below the stage's bottom edge, out of view, until it slides in.
        selectSpeedGroup.setPosition(0, -selectSpeedGroup.getHeight());

        addActor(selectSpeedGroup);
        addActor(iconSpeed);
        // Under countryJp with useOsu 0, only the speed picker is offered; the theme icon and
        // group are never added. Otherwise the theme picker opens first.
        if (Configuration.countryJp && songData.getUseOsu() == 0) {
            iconSpeed.getColor().a = 1.0f;
            selectSpeedGroup.showIn(true);
            selectSpeedGroup.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    selectSpeedGroup.showOut(false);
                }
            })));
        } else {
            addActor(selectThemeGroup);
            addActor(iconTheme);
            selectThemeGroup.showIn(true);
            selectThemeGroup.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    selectThemeGroup.showOut(false);
                }
            })));
        }

        // The two icons act as tabs: the active one has alpha 1 and takes no touches. Tapping the
        // dim one swaps which group slides in and flips both alphas and touchability. A tap is
        // ignored while the other group is still moving, so two slides never overlap.
        iconTheme.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                if (selectSpeedGroup.ismoving()) return;
                if (iconTheme.getColor().a != 1.0f) {
                    iconTheme.getColor().a = 1.0f;
                    selectThemeGroup.showOut(false);
                    selectSpeedGroup.showIn(true);
                    iconSpeed.getColor().a = 0.4f;
                    iconTheme.setTouchable(Touchable.disabled);
                    iconSpeed.setTouchable(Touchable.enabled);
                }
            }
        });

        iconSpeed.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                if (selectThemeGroup.ismoving()) return;
                selectSpeedGroup.setVisible(true);
                if (iconSpeed.getColor().a != 1.0f) {
                    iconSpeed.getColor().a = 1.0f;
                    selectSpeedGroup.showOut(false);
                    selectThemeGroup.showIn(true);
                    iconTheme.getColor().a = 0.4f;
                    iconSpeed.setTouchable(Touchable.disabled);
                    iconTheme.setTouchable(Touchable.enabled);
                }
            }
        });

        // The guide run offers no theme or speed choice.
        if (SongStatus.getInstance().getGameStaus() == SongStatus.GameStaus.guide) {
            iconSpeed.remove();
            iconTheme.remove();
            selectSpeedGroup.remove();
            selectThemeGroup.remove();
        }

        // The progress bar takes a plain float array, here {0.2, 0.4, 0.6, 0.8, 1}.
        float[] pointfloats = new float[pointPecent.size()];
        for (int f = 0; f < pointfloats.length; f++) {
            pointfloats[f] = pointPecent.get(f);
        }
        pointPecent.clear();
        pointPecent = null;

        // The bar starts 120 px above the top edge, slides to 70 px below it, and settles at 60 px
        // for a small bounce.
        progress = new ProgressInGameStageLite("play_score_progress_bg", "play_score_progress", pointfloats);
        ((ProgressInGameStageLite) progress).setIsnewmc(newMc);
        progress.setPosition(getWidth() / 2, getHeight() + 120, Align.top);
        progress.addAction(Actions.sequence(Actions.moveToAligned(getWidth() / 2, getHeight() - 70, Align.top, 0.3f, Interpolation.sineOut),
                Actions.moveToAligned(getWidth() / 2, getHeight() - 60, Align.top, 0.05f, Interpolation.sineIn)));
        progress.setTouchable(Touchable.disabled);

        // The grade is hidden while no best score exists yet; daily songs use the daily best
        // instead of the per-song best.
        startScore = new GameStartScore(songData);
        startScore.setPosition(getWidth() / 2, getHeight() * 6 / 7, Align.center);
        startScore.setTouchable(Touchable.disabled);
        addActor(startScore);
        if (songData.isDaily()) {
            if (UserData.getDailyBestScore() == 0)
                startScore.setGradeVis(false);
        } else {
            if (UserData.getSongBestScore(songData.getMusicId()) == 0)
                startScore.setGradeVis(false);
        }

        // The end interstitial is suppressed when unLockAll() is true, and always for the player's
        // first song, which is also marked as played here.
        noShowInterstitial = MainGame.doodleHelper.unLockAll();
        if (!UserData.isPlayOneSong()) {
            noShowInterstitial = true;
            UserData.setBoolean("PlayOneSong", true);
            UserData.setSongPlayed(songData.getMusicId(), true);
        }

        // Logged once while FirstIn is unset: an old-player or new-player event, chosen by the
        // OldUser flag.
        if (!UserData.getBoolean("FirstIn")) {
            if (UserData.getBoolean("OldUser")) {
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("old_player", "sub", "1");
            } else {
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("new_player", "sub", "1");
            }
            UserData.setBoolean("FirstIn", true);
        }

        // The judgement animation sits 264 px below the top and stays hidden until setClickPerform
        // first shows it.
        perform.setPosition(getWidth() / 2, getHeight() - 264, Align.top);
        addActor(perform);
        perform.setVisible(false);

        Image syncButton = new Image(Resource.gameui.findRegion("4_1_sync"));
        syncButton.setPosition(getWidth() - 22, getHeight() - 110, Align.topRight);
        syncButton.setOrigin(Align.center);
        addActor(syncButton);

        final Image fixedLineButton = new Image(Resource.gameui.findRegion("4_1_judgment"));
        fixedLineButton.setPosition(getWidth() - 22, getHeight() - 210, Align.topRight);
        fixedLineButton.setOrigin(Align.center);
        // Touching either the sync button or the judgement-line button disables the other for 0.5
        // s, so quick taps on both cannot open two dialogs at once.
        fixedLineButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                showJudgmentLineDialog(new JudgmentLineDialog.ChangeLineListener() {
                    @Override
                    public void change(float f) {
                        // Keeps the pregame controls at fixed offsets from the moved line: the
                        // speed icon 20 px below, the theme icon 10 px above, and the start button
                        // centred on it.
                        beatLine.setY(f, Align.center);
                        iconSpeed.setY(beatLine.getY(Align.center) - 20, Align.top);
                        start.setY(beatLine.getY(Align.center), Align.center);
                        iconTheme.setY(beatLine.getY(Align.center) + 10, Align.bottom);
                        lastBeatLineY = f;
                    }
                });
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                syncButton.setTouchable(Touchable.disabled);
                syncButton.addAction(Actions.delay(0.5f, Actions.touchable(Touchable.enabled)));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        syncButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                showAudioSync();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                fixedLineButton.setTouchable(Touchable.disabled);
                fixedLineButton.addAction(Actions.delay(0.5f, Actions.touchable(Touchable.enabled)));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        addActor(fixedLineButton);

        //start
        start.addListener(new InputListener() {
            private boolean clicked = false;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (clicked) return true;
                // Type 1 means a video unlock. The 0.5 s disable stops a second tap from
                // requesting a second video.
                if (start.getType() == 1) {
                    start.setTouchable(Touchable.disabled);
                    start.addAction(Actions.delay(0.5f, Actions.touchable(Touchable.enabled)));
                    watchAdToUnlockTheme(selectThemeGroup);
                } else if (start.getType() == 2) {
                    // Type 2 means an unlock with diamonds. The price is 500 unless the theme is
                    // listed: theme1 and theme7 cost 1000, theme2 and theme3 800, theme4 1500,
                    // theme5 2000, theme6 3000 and christmas 5000. Example: with 900 diamonds
                    // theme3 unlocks and leaves 100, while theme1 shows the shortage toast.
                    int num = UserData.getCollectStarCoinNum();
                    int costNum = 500;
                    if (theme == Theme.theme1 || theme == Theme.theme7) {
                        costNum = 1000;
                    } else if (theme == Theme.theme2 || theme == Theme.theme3) {
                        costNum = 800;
                    } else if (theme == Theme.theme4) {
                        costNum = 1500;
                    } else if (theme == Theme.theme5) {
                        costNum = 2000;
                    } else if (theme == Theme.theme6) {
                        costNum = 3000;
                    } else if (theme == Theme.christmas) {
                        costNum = 5000;
                    }

                    if (num < costNum) {
                        showNoDiamonds();
                    } else {
                        UserData.setCollectStarCoinNum(num - costNum);
                        start.setType(0);
                        UserData.setThemeUnlock(theme.getValue(), true);
                        selectThemeGroup.updateStarNum();
                        selectThemeGroup.updateThemeUnlock();
                    }
                } else {
                    // An unlocked theme becomes the saved choice with reuse on. Otherwise reuse is
                    // switched on only when the theme differs from the default, and the saved
                    // index is left unchanged.
                    if (UserData.getThemeUnlock(theme.getValue())) {
                        UserData.setLastSelectTheme(theme.getValue());
                        UserData.setUseLastTheme(true);
                    } else {
                        UserData.setUseLastTheme(theme != defaultTheme);
                    }

                    // The tap flash uses a christmas or original animation and a shared one for
                    // every other theme. It removes itself when its animation completes.
                    MySpineActor click_light;
                    if (theme == Theme.christmas) {
                        click_light = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                                Resource.assetManager.get("animations_new/short_yinfu.json")));
                    } else if (theme == Theme.original) {
                        click_light = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                                Resource.assetManager.get("animations_new/short_blue.json")));
                    } else {
                        click_light = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                                Resource.assetManager.get("animations_new/short_ty.json")));
                    }
                    click_light.setPosition(start.getX(Align.center), start.getY(Align.center), Align.center);
                    addActor(click_light);
                    click_light.setScale(0.7f);
                    click_light.getAnimationState().setAnimation(0, "animation", false);
                    click_light.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            click_light.remove();
                        }
                    });

                    // gameStart must run before setMove, because it computes the speedLength that
                    // setMove receives from the current BPM and note heights.
                    clicked = true;
                    start.getColor().a = 0.1f;
                    startScore.closeAction();
                    syncButton.remove();
                    fixedLineButton.remove();
                    iconSpeed.remove();
                    iconTheme.remove();
                    selectSpeedGroup.remove();
                    selectThemeGroup.remove();
                    gameStart();
                    start.setMove(true, speedLength, speed);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Christmas and original use the first score font at 0.8 scale, 96 px below the top. The
        // other themes use the second font, 130 px below the top. The label stays hidden until
        // play starts.
        nowScore = 0;
        if (theme == Theme.christmas || theme == Theme.original) {
            score = new Label("0", Resource.labelStyle_score);
            score.setAlignment(Align.center);
            score.setFontScale(0.8f);
            score.setPosition(getWidth() / 2 - 2, getHeight() - 96, Align.top);
        } else {
            score = new Label("0", Resource.labelStyle_score2);
            score.setAlignment(Align.center);
            score.setPosition(getWidth() / 2 - 2, getHeight() - 130, Align.top);
        }
        score.setVisible(false);
        score.setTouchable(Touchable.disabled);
        score.setOrigin(Align.center);
        addActor(score);
        pauseImg = new Image(Resource.gameui.findRegion("4_2_pause"));
        pauseImg.setPosition(getWidth() - 30, getHeight() - 100, Align.topRight);
        pauseImg.setOrigin(Align.center);
        // Freezing the nodes and the countdown's time scale together with the player keeps note
        // positions matched to the music. The resume button in showPause undoes each of these
        // steps.
        pauseImg.addListener(new SoundButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                gameType = GameType.pause;
                player.pause();
                for (NodeBase node : nodeActorList) node.setMoving(false);
                if (daojishi != null) daojishi.getAnimationState().setTimeScale(0);
                showPause();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        pauseImg.setVisible(false);
        addActor(pauseImg);

        // Exactly two hold-effect actors share one skeleton; setFirstRestarNodeListener picks one
        // by index.
        cunchus = new ArrayList<MySpineActor>();
        SkeletonData skeletonData = Resource.assetManager.get("animations/cunchu.json");
        for (int i = 0; i < 2; i++) {
            MySpineActor cunchu = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(skeletonData));
            cunchus.add(cunchu);
        }

        // The bar is added after the notes so it draws above them. end() and showCollectCoin
        // insert their own actors relative to it.
        addActor(progress);

        // Tutorial for the guide song: the tutorial group covers a screen with background,
        // progress bar and start button hidden. When it closes, the line returns to the default
        // height, the pregame controls are removed, and play begins without the start button.
        if (SongStatus.getInstance().getGameStaus() == SongStatus.GameStaus.tutorial && songData.getMusicId() == GameData.GUIDEMUSIC) {
            TutorialGroup tutorialGroup = new TutorialGroup(new TutorialGroup.BaseListener() {
                @Override
                public void closed() {
                    bg.setVisible(true);
                    progress.setVisible(true);
                    beatLine.setY(GameData.DefaultLineY, Align.center);
                    UserData.setSongPlayed(songData.getMusicId(), true);
                    syncButton.remove();
                    fixedLineButton.remove();
                    start.remove();
                    startScore.remove();
                    iconSpeed.remove();
                    iconTheme.remove();
                    selectSpeedGroup.remove();
                    selectThemeGroup.remove();
                    gameStart();
                }
            }, theme);
            tutorialGroup.setName("tutorialGroup");
            addActor(tutorialGroup);
            bg.setVisible(false);
            progress.setVisible(false);
            start.setVisible(false);
            startScore.setVisible(false);
        }
    }

    /**
     * Shows a rewarded video when one is ready and returns true. The unlock happens in the closed
     * callback, for whichever theme is current at that moment. With no video ready it opens the
     * no-ad dialog and returns false.
     */
    public boolean watchAdToUnlockTheme(final SelectThemeGroup selectThemeGroup) {
        boolean isShowing = false;
        if (MainGame.doodleHelper.isVideoAdsReady()) {
            isShowing = true;
            MainGame.doodleHelper.showVideoAds();
            // When MethodUtil.less3day() holds, the show count is logged with a cap: 7 earlier
            // shows log video_show_7, and 21 or more log video_show_20+. The total is incremented
            // only after the log.
            if (MethodUtil.less3day()) {
                String videoShowString = "";
                if (UserData.getTotalVideoShowTimes() > 20) {
                    videoShowString = "video_show_20+";
                } else {
                    videoShowString = "video_show_" + UserData.getTotalVideoShowTimes();
                }
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(videoShowString);
                MainGame.doodleHelper.appsflyer_log_show_2(videoShowString);
            }
            UserData.setTotalVideoShowTimes(UserData.getTotalVideoShowTimes() + 1);
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_open", "sub", "1");
            MainGame.doodleHelper.setVideoClosedRunnable(new Runnable() {
                @Override
                public void run() {
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_closed", "sub", "1");
                    start.setType(0);
                    UserData.setThemeUnlock(theme.getValue(), true);
                    selectThemeGroup.updateThemeUnlock();
                }
            });
        } else {
            showNoAdDialog();
        }
        return isShowing;
    }

    /**
     * Plays animation3 on the single hpImg entry whose index equals hp. No entry animates when hp
     * is outside the array.
     */
    public void updateHpImg() {
        for (int i = 0; i < hpImg.length; i++) {
            if (hp == i) {
                hpImg[i].getAnimationState().setAnimation(0, "animation3", false);
            }
        }
    }

    /**
     * Writes note geometry into static GameData fields for the chosen speed step. d scales the
     * song's speedL to the screen. noteHeight is 300·d·r and extraTouchArea is max(0, BPM·400/120
     * − 150)·d·r, where r is the step's multiplier. Example outside countryJp, step 0, d 1, 120
     * BPM: noteHeight 300 and extraTouchArea 250. At 30 BPM the touch-area term is negative and
     * clamps to 0.
     */
    public void initNodeLengthData(int speed) {
        float d = songData.getSpeedL() * GameData.SCREENRATIO;
        // note length multiplier of the chosen speed, also used for the cut length
        float radio;
        // Under countryJp, steps -2, -1, 0, 1 and 2 give multipliers 1.0, 1.1, 1.2, 1.3 and 1.5.
        // Elsewhere they give 0.6, 0.8, 1.0, 1.2 and 1.4. Any other step value falls into the
        // middle case.
        if (Configuration.countryJp) {
            if (speed == -1) {
                GameData.noteHeight = 300 * d * 1.1f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 1.1f;
                originRadio = 1.0f;
                radio = 1.1f;
            } else if (speed == -2) {
                GameData.noteHeight = 300 * d;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d;

                originRadio = 1.0f;
                radio = 1.0f;
            } else if (speed == 1) {
                GameData.noteHeight = 300 * d * 1.3f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 1.3f;
                originRadio = 1.0f;
                radio = 1.3f;
            } else if (speed == 2) {
                GameData.noteHeight = 300 * d * 1.5f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 1.5f;
                originRadio = 1.0f;
                radio = 1.5f;
            } else {
                GameData.noteHeight = 300 * d * 1.2f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 1.2f;
                originRadio = 1.0f;
                radio = 1.2f;
            }
        } else {
            if (speed == -1) {
                GameData.noteHeight = 300 * d * 0.8f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 0.8f;
                originRadio = 1.0f;
                radio = 0.8f;
            } else if (speed == -2) {
                GameData.noteHeight = 300 * d * 0.6f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 0.6f;
                originRadio = 1.0f;
                radio = 0.6f;
            } else if (speed == 1) {
                GameData.noteHeight = 300 * d * 1.2f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 1.2f;
                originRadio = 1.0f;
                radio = 1.2f;
            } else if (speed == 2) {
                GameData.noteHeight = 300 * d * 1.4f;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d * 1.4f;
                originRadio = 1.0f;
                radio = 1.4f;
            } else {
                GameData.noteHeight = 300 * d;
                GameData.extraTouchArea = Math.max(0, musicGameData.getMusicBMP() * 400f / 120 - 150) * d;
                originRadio = 1.0f;
                radio = 1.0f;
            }
        }

        // One beat spans two note heights. cutLength grows with a multiplier above 1: r 1.4 gives
        // (420 − 300)·d = 120·d. Otherwise it is a flat 15·d.
        GameData.beatHeight = GameData.noteHeight * 2.0f;
        if (radio > 1.0f)
            GameData.cutLength = (radio * 300 - 300) * d;
        else
            GameData.cutLength = 15 * d;
    }

    /**
     * The scroll rate in pixels per second is beat height times beats per second: beatHeight 600
     * at 120 BPM gives 600·2 = 1200. The method enters wait with one second left, so act() starts
     * round 1 after that second.
     */
    private void gameStart() {
        curBPM = musicGameData.getMusicBMP();
        speedLength = originRadio * GameData.beatHeight * curBPM / 60.0f;
        gameType = GameType.wait;
        speed = 1.0f;
        waitTime = 1.0f;
        curRound = 0;
        shakeNow = 0;
        nowBPM = 1;
    }

    /**
     * Toast shown when diamonds fall short: the image and label fade in over 0.2 s, hold for 2 s,
     * fade out over 0.3 s and remove themselves.
     */
    public void showNoDiamonds() {
        final Image back = new Image(Resource.gameui.findRegion("4_1_nodiamond"));
        back.setPosition(getWidth() / 2, getHeight() / 2 + 60, Align.center);
        addActor(back);
        back.getColor().a = 0.0f;
        final Label label = new Label("Not enough diamonds", Resource.labelStyle_regular40);
        label.setFontScale(0.8f);
        label.setAlignment(Align.center);
        label.setPosition(back.getX(Align.center), back.getY(Align.center), Align.center);
        addActor(label);
        label.getColor().a = 0.0f;
        back.addAction(Actions.sequence(
                Actions.fadeIn(0.2f),
                Actions.delay(2f),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));
        label.addAction(Actions.sequence(
                Actions.fadeIn(0.2f),
                Actions.delay(2f),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));
    }

    /**
     * Parses the chart text by cutting out fixed JSON fragments and handing them to fastjson. It
     * fills nodeDataList, the section events, the BPM data and the offset. Any exception is
     * printed and swallowed, so parsing stops at the failing step and keeps what was filled before
     * it.
     */
    private void initNotes() {
        nodeDataList = new ArrayList<Node>();
        nodeActorList = new ArrayList<NodeBase>();
        musicGameData = new MusicGameData();
        queue = new LinkedList<SpeedData>();
        try {
            int id = songData.getMusicId();
            FileHandle fileHandle = null;
            // Bundled charts are read from internal storage and downloaded ones from local storage
            // under their mapped path, always with the .mc extension.
            if (GameData.judgeLocal(id))
                fileHandle = Gdx.files.internal("gameMusic/" + id + "/" + id + ".mc");
            else
                fileHandle = Gdx.files.local("dancingtile/music/" + fileurl.get(id) + ".mc");
            String mcText = fileHandle.readString();
            // The note array starts 6 characters after "note", skipping the key's closing quote
            // and colon. It ends before the first entry whose beat is [0,0,1]; that entry and
            // everything after it are cut off, and the array is closed with a bracket.
            String noteText = mcText.substring(mcText.indexOf("note") + 6, mcText.indexOf(",{\"beat\":[0,0,1],")) + "]";

            Array<SectionChange> array = new Array<>();
            List<NodeJSON> nodeJSONS = JSON.parseArray(noteText, NodeJSON.class);
            for (NodeJSON nodeJSON : nodeJSONS) {
                Node node = new Node();
                node.setColumn(nodeJSON.getColumn());
                node.setDir(nodeJSON.getDir());
                // A beat triple is whole beat, block index and block count, so its position is
                // beat + index/count; [3,1,4] is 3.25.
                node.setBeatIndex(nodeJSON.getBeat()[0]);
                node.setBlockIndex(nodeJSON.getBeat()[1]);
                node.setBlockNum(nodeJSON.getBeat()[2]);
                if (nodeJSON.getEndbeat() != null) { //滑块
                    node.setShortNote(false);
                    node.setEndBeatIndex(nodeJSON.getEndbeat()[0]);
                    node.setEndBeatBlockIndex(nodeJSON.getEndbeat()[1]);
                    node.setEndBeatBlockNum(nodeJSON.getEndbeat()[2]);
                    // Length in beats is the end position minus the start position. Example: a
                    // start of [4,1,2] = 4.5 and an end of [4,3,4] = 4.75 give 0.25, so the note
                    // is treated as a short note of kind 1. Lengths of 0.5 or more become long
                    // notes of kind 4.
                    float drawLen = node.getEndBeatIndex() + node.getEndBeatBlockIndex() * 1.0f / node.getEndBeatBlockNum() - node.getBeatIndex() - node.getBlockIndex() * 1.0f / node.getBlockNum();
                    if (drawLen < 0.5f) {
                        node.setKindOfNode(1);
                        node.setShortNote(true);
                    } else {
                        node.setKindOfNode(4);
                    }
                } else {
                    node.setShortNote(true);
                    //short
                    if (node.getDir() == 2 || node.getDir() == 4 || node.getDir() == 8) {
                        node.setKindOfNode(2);
                    } else if (node.getDir() == 5 || node.getDir() == 17 || node.getDir() == 9 || node.getDir() == 3) {
                        node.setKindOfNode(3);
                    } else {
                        node.setKindOfNode(0);
                    }
                }
                // Any segment with an x other than -100 overrides the kind to 5. Segments that are
                // all at -100 are stored but leave the kind unchanged.
                if (nodeJSON.getSeg() != null) {
                    Seg[] segs = nodeJSON.getSeg();
                    node.setSegs(segs);
                    for (int i = 0; i < segs.length; i++) {
                        if (segs[i].getX() != -100) {
                            node.setKindOfNode(5);
                            break;
                        }
                    }
                }

                // Column 4 holds section events rather than playable notes. Its entries only
                // become SectionChange records carrying their beat position and dir; every other
                // column becomes a note.
                if (node.getColumn() < 4 || node.getColumn() > 4)
                    nodeDataList.add(node);
                if (node.getColumn() == 4) {
                    float sectionBeat = node.getBeatIndex() + node.getBlockIndex() * 1.0f / node.getBlockNum();
                    array.add(new SectionChange(sectionBeat, node.getDir(), 0));
                }
            }


            // Charts containing "$ver" carry one BPM, cut from between "bpm" and the effect list.
            // Their offset comes from a fragment running from "sound" to just past "type", wrapped
            // back into a JSON object. Other charts carry a BPM list, and its first entry supplies
            // the base BPM and the offset.
            if (mcText.contains("\"$ver\"")) {
                int bstart = mcText.indexOf("bpm");
                int bend = mcText.indexOf("}],\"effect\"");
                musicGameData.setMusicBMP(Float.valueOf(mcText.substring(bstart + 5, bend)));
                bstart = mcText.indexOf("sound");
                bend = mcText.indexOf("type") + 8;
                GameStageData gameStageData = JSON.parseObject("{\"" + mcText.substring(bstart, bend), GameStageData.class);
                offset = gameStageData.getOffset();
                newMc = false;
            } else {
                newMc = true;
                int bstart = mcText.indexOf("time");
                int bend = mcText.indexOf(",\"note\":");
                objbpmList = JSON.parseArray(mcText.substring(bstart + 6, bend), NodeBPM.class);
                for (int i = 0; i < objbpmList.size(); i++) {
                    NodeBPM nodeBPM = objbpmList.get(i);
                    if (i == 0) {
                        musicGameData.setMusicBMP(nodeBPM.getBpm());
                        offset = nodeBPM.getDelay();
                    } else {
                        NodeBPM beforeNodeBPM = objbpmList.get(i - 1);
                        float newBeat = nodeBPM.getBeat()[0] + nodeBPM.getBeat()[1] * 1.0f / nodeBPM.getBeat()[2];
                        nodeBPM.setBeatIndex(newBeat);
                        // Time in ms of this BPM change, built on the entry before it and kept
                        // without the offset, which the conversions subtract once. Example: the
                        // previous entry is at 120 BPM, time 0, beat 0, so a change at beat 8
                        // lands at 60/120 × 8 × 1000 = 4000 ms. Each entry relies on the one
                        // before, so the list has to be in beat order.
                        float newTimet = beforeNodeBPM.getTimes() + 60.0f / beforeNodeBPM.getBpm() * (newBeat - beforeNodeBPM.getBeatIndex()) * 1000;
                        nodeBPM.setTimes(newTimet);
                    }
                }
            }

            // SectionChange is created holding a beat in its time field; this block replaces it
            // with a time in ms.
            isAtmosphere = false;
            if (array.size > 0) {
                shakePositions = array.toArray(SectionChange.class);

                // With one BPM the time is 60/BPM·beat·1000 − offset; beat 16 at 120 BPM with
                // offset 50 gives 7950 ms. With several BPMs, the first entry at or after the
                // event's beat selects the segment of the entry before it. A beat past the last
                // entry uses the last entry.
                if (objbpmList == null || objbpmList.size() <= 1) {
                    for (int i = 0; i < shakePositions.length; i++)
                        shakePositions[i].setTime(60.0f / musicGameData.getMusicBMP() * shakePositions[i].getTime() * 1000 - offset);
                } else {
                    for (int i = 0; i < shakePositions.length; i++) {
                        for (int j = 1; j < objbpmList.size(); j++) {
                            NodeBPM nodeBPM = objbpmList.get(j);
                            if (nodeBPM.getBeatIndex() >= shakePositions[i].getTime()) {
                                NodeBPM beforeNodeBPM = objbpmList.get(j - 1);
                                shakePositions[i].setTime(60.0f / beforeNodeBPM.getBpm() * (shakePositions[i].getTime() - beforeNodeBPM.getBeatIndex()) * 1000 - offset + beforeNodeBPM.getTimes());
                                break;
                            } else if (j == objbpmList.size() - 1 && nodeBPM.getBeatIndex() < shakePositions[i].getTime()) {
                                NodeBPM beforeNodeBPM = objbpmList.get(j);
                                shakePositions[i].setTime(60.0f / beforeNodeBPM.getBpm() * (shakePositions[i].getTime() - beforeNodeBPM.getBeatIndex()) * 1000 - offset + beforeNodeBPM.getTimes());
                                break;
                            }
                        }
                    }
                }

                // Atmosphere effects need both section events in the chart and the player's
                // atmosphere setting.
                isAtmosphere = true;
            }

            if (!UserData.getAtmosphereTurnOn())
                isAtmosphere = false;
            curBPM = musicGameData.getMusicBMP();

            // The first and last notes bound the song length in seconds. First beat 2 and last
            // beat 130 at 120 BPM give (130 − 2)·0.5 = 64 s. A long last note counts up to its end
            // beat.
            int firstBeat = nodeDataList.get(0).getBeatIndex();
            Node endnode = nodeDataList.get(nodeDataList.size() - 1);
            int lastBeat = Math.max(endnode.getBeatIndex(), endnode.getEndBeatIndex());
            musicGameData.setLastBeat(lastBeat);
            musicGameData.setTotalBeattime((lastBeat - firstBeat) * 60.0f / musicGameData.getMusicBMP());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards any existing note actors and builds one per chart note from the current GameData
     * geometry. It places them by beat, stacks them, splits the 100000-point total into per-note
     * scores, and wires the first note (and its same-beat partner) to start the music on touch.
     * setSong and every speed or theme change call it.
     */
    private void initScrollPane() {
        for (NodeBase nodeBase : nodeActorList)
            nodeBase.remove();
        nodeActorList.clear();
        Node firstnode = nodeDataList.get(0);
        // Pixel distance of the first note from beat 0. Subtracting it makes the first note the
        // reference for every other note's height.
        float realDelay = firstnode.getBeatIndex() * GameData.beatHeight * originRadio + firstnode.getBlockIndex() * GameData.beatHeight * originRadio / firstnode.getBlockNum();
        int totalWeight = 0;


        for (int i = 0; i < nodeDataList.size(); i++) {
            Node node = nodeDataList.get(i);
            NodeBase nodeBase;
            if (node.getKindOfNode() == 1) {
                nodeBase = new NodeShortShort(i, node, this, isAtmosphere, theme);
                totalWeight++;
                nodeBase.setScaleX(GameData.scaleRadio);
            } else if (node.getKindOfNode() == 2) {
                nodeBase = new NodeWideShort(i, node, this, isAtmosphere, theme);
                if (node.getDir() == 2)
                    totalWeight += 4;
                else if (node.getDir() == 4)
                    totalWeight += 3;
                else
                    totalWeight += 2;
            } else if (node.getKindOfNode() == 3) {
                nodeBase = new NodeSlideShort(i, node, this, isAtmosphere, theme);
                nodeBase.setScaleX(GameData.scaleRadio);
                totalWeight += 2;
            } else if (node.getKindOfNode() == 4) {
                nodeBase = new NodeLong(i, node, this, isAtmosphere, 1.0f, theme);
                nodeBase.setScaleX(GameData.scaleRadio);
                totalWeight += 3;
            } else if (node.getKindOfNode() == 5) {
                nodeBase = new NodeFoldLong(i, node, this, isAtmosphere, 1.0f, theme);
                totalWeight += 4;
            } else {
                nodeBase = new NodeShort(i, node, this, isAtmosphere, theme);
                nodeBase.setScaleX(GameData.scaleRadio);
                totalWeight++;
            }

            // Columns 0 to 3 are 180-pixel lanes. Columns 5 and up sit half a lane to the right of
            // lane (column − 5), so column 6 starts at x 270.
            float startX = node.getColumn() * 180;
            if (node.getColumn() > 4)
                startX = (node.getColumn() - 5) * 180 + 90;
            // The first note starts at gameHeight + extraTouchArea, and each later note sits
            // higher by its beat distance. Example: with beatHeight 600 and the first note at beat
            // 4 (realDelay 2400), a note at beat 5 block 1 of 2 sits 3300 − 2400 = 900 px above
            // the first.
            float startY = node.getBeatIndex() * GameData.beatHeight * originRadio + node.getBlockIndex() * GameData.beatHeight * originRadio / node.getBlockNum() + GameData.gameHeight + GameData.extraTouchArea - realDelay;

            nodeBase.setPosition(startX, startY);
            nodeBase.setOriginPos(startX, startY);
            // The origin's y is extraTouchArea + noteHeight/2, so scaling and rotation centre on
            // the note body rather than on the whole actor.
            nodeBase.setOrigin(nodeBase.getWidth() / 2, GameData.extraTouchArea + GameData.noteHeight / 2);
            nodeActorList.add(nodeBase);
        }

        // Adding the notes from last to first makes earlier notes draw above later ones. On
        // rebuilds the red marker already exists, so the notes are slotted in directly beneath it
        // and the marker stays on top.
        if (wnode != null && wnode.hasParent()) {
            for (int i = nodeActorList.size() - 1; i >= 0; i--)
                getRoot().addActorBefore(wnode, nodeActorList.get(i));
        } else {
            for (int i = nodeActorList.size() - 1; i >= 0; i--)
                addActor(nodeActorList.get(i));
        }
        // One weight unit is worth 100000 / totalWeight points, rounded down, and the leftover is
        // handed out afterwards. Example: totalWeight 300 gives 333 per unit and leaves 100000 −
        // 99900 = 100.
        int score = 100000 / totalWeight;
        int realRemainScore = 100000 - totalWeight * score;
        for (int i = 0; i < nodeActorList.size(); i++) {
            NodeBase nodeBase = nodeActorList.get(i);
            Node node = nodeBase.getNote();
            // Light notes (kinds 0 and 1) each take one leftover unit for their extra point.
            // Heavier notes use up 4, 3 or 2 units for a single extra point and get the base value
            // once the leftover cannot cover that. A wide note whose dir is not 2, 4 or 8 gets the
            // extra point without using any units.
            if (realRemainScore > 0) {
                if (node.getKindOfNode() == 0 || node.getKindOfNode() == 1) {
                    realRemainScore--;
                    nodeBase.setNodeScore(score + 1);
                    continue;
                } else if (node.getKindOfNode() == 5 || node.getKindOfNode() == 2 && node.getDir() == 2) {
                    if (realRemainScore - 4 < 0) {
                        nodeBase.setNodeScore(score);
                        continue;
                    }
                    realRemainScore -= 4;
                } else if (node.getKindOfNode() == 4 || node.getKindOfNode() == 2 && node.getDir() == 4) {
                    if (realRemainScore - 3 < 0) {
                        nodeBase.setNodeScore(score);
                        continue;
                    }
                    realRemainScore -= 3;
                } else if (node.getKindOfNode() == 3 || node.getKindOfNode() == 2 && node.getDir() == 8) {
                    if (realRemainScore - 2 < 0) {
                        nodeBase.setNodeScore(score);
                        continue;
                    }
                    realRemainScore -= 2;
                }
                nodeBase.setNodeScore(score + 1);

            } else {
                nodeBase.setNodeScore(score);
            }
        }
        // Uses the base BPM. A first note at beat 2, block 0, at 120 BPM with offset 50 gives 1000
        // − 50 = 950 ms.
        float beat = firstnode.getBeatIndex() + firstnode.getBlockIndex() * 1.0f / firstnode.getBlockNum();
        float timet = 60.0f / musicGameData.getMusicBMP() * beat * 1000;

        firstNodeTime = timet - offset;
        final NodeBase firstnodeBase = nodeActorList.get(0);
        // When the first two notes share a beat, touching either one starts the music. The touch
        // listener below is also added to the second note.
        if (judgeOneLine(nodeDataList.get(0), nodeDataList.get(1)))
            doubleFirstNode = true;

        stopClickToPlay = false;

        firstnodeBase.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                clickFirstNodeToStart(firstnodeBase);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        if (doubleFirstNode) {
            nodeActorList.get(1).addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    clickFirstNodeToStart(firstnodeBase);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
    }

    /**
     * Starts the music when the first note is touched. It does nothing when the player is missing
     * or already playing, or after a beat-line drag has set stopClickToPlay. A first-note time of
     * 0 leaves the player at its current position.
     */
    public void clickFirstNodeToStart(NodeBase firstnodeBase) {
        if (player == null)
            return;
        if (player.isIsplaying())
            return;
        if (stopClickToPlay)
            return;
        player.start();
        int m = (int) firstNodeTime;
        if (m != 0)
            player.setPosition(m);

        for (NodeBase nodeBase : nodeActorList) nodeBase.setMoving(true);
        // Any hold effects left over from a continue are taken off the stage once play resumes.
        for (MySpineActor mySpineActor : cunchus) mySpineActor.remove();


        // Coming back from a continue (ready state) with fewer than 2 lives runs the protection
        // countdown.
        if (gameType == GameType.ready && hp < 2) {
            startContinueProctuct();
        }
        gameType = GameType.start;
        score.setVisible(true);
        pauseImg.setVisible(true);

        // Target height is the first note's centre plus its touch area, raised by the user's audio
        // sync value scaled so that 300 units equal one note height; sync 30 with noteHeight 300
        // adds 30 px. beatLineChange then moves every off-screen note by the beat line's height
        // minus this target.
        float ay = firstnodeBase.getY() + GameData.noteHeight / 2 + GameData.extraTouchArea - (0 - UserData.getAudioSyncValue()) * GameData.noteHeight / 300f;
        beatLineChange(ay, beatLine.getY(Align.center));
    }

    /**
     * The same start sequence for automatic play. It also sets autoplay, which lets pointer-0
     * drags in updateBeatLinePos shift notes, and it refuses to start while paused.
     */
    public void moveToStart(NodeBase firstnodeBase) {
        if (gameType == GameType.pause)
            return;
        if (player == null)
            return;
        if (player.isIsplaying())
            return;

        autoplay = true;
        player.start();
        int m = (int) firstNodeTime;
        if (m != 0)
            player.setPosition(m);

        for (NodeBase nodeBase : nodeActorList) nodeBase.setMoving(true);
        for (MySpineActor mySpineActor : cunchus) mySpineActor.remove();


        if (gameType == GameType.ready && hp < 2) {
            startContinueProctuct();
        }
        gameType = GameType.start;
        score.setVisible(true);
        pauseImg.setVisible(true);

        float ay = firstnodeBase.getY() + GameData.noteHeight / 2 + GameData.extraTouchArea - (0 - UserData.getAudioSyncValue()) * GameData.noteHeight / 300f;
        beatLineChange(ay, beatLine.getY(Align.center));
    }

    /**
     * Geometry first, then the rebuild, since initScrollPane places notes using the heights just
     * written.
     */
    public void resetNodeLength(int speed) {
        initNodeLengthData(speed);
        initScrollPane();
    }

    /**
     * In the start state, each frame fires due section events, applies BPM changes, tracks the
     * last pending note, detects the end of a pass and feeds the progress bar. In the wait state,
     * it counts down and then begins the next round, or on reaching round 2 stops and shows
     * results.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (gameType == GameType.start) {
            // Section visuals run only for charts with a BPM list and with atmosphere enabled, and
            // stop once every event has fired.
            if (shakePositions != null && shakeNow < shakePositions.length && isAtmosphere && newMc)
                changeUiOnGame2();
            if (objbpmList != null && objbpmList.size() > 1) {
                changeBPM();
            }

            // When the tracked last note disappears, the key marker moves to the nearest visible
            // note before it, searching down from the second-to-last actor.
            if (lastNodeBase != null && !lastNodeBase.isVisible()) {
                for (int i = nodeActorList.size() - 2; i >= 0; i--) {
                    NodeBase lNode = nodeActorList.get(i);
                    if (lNode.isVisible()) {
                        lastNodeBase = lNode;
                        updateLastNode();
                        break;
                    }
                }
            }

            // A pass ends once the last note is clicked and its top has fallen below the beat
            // line; a 4-second wait follows.
            if (lastNodeBase != null && lastNodeBase.isClick() && lastNodeBase.getTop() < beatLine.getY(Align.center)) {
                gameType = GameType.wait;
                waitTime = 4.0f;
                SoundPlayer.instance.playsound("audio/GuZhang.ogg");
                pauseImg.setVisible(false);
                ((ProgressInGameStageLite) progress).playCompleteAnimation();
            }

            if (lastSpeedData != null) {
                // Progress is player seconds over the song length: 32000 ms over a 64 s song gives
                // 0.5.
                progress.setP(player.getPosition() / 1000.f / musicGameData.getTotalBeattime(), 0);
            }

        }
        if (gameType == GameType.wait) {
            waitTime -= delta;
            if (lastSpeedData != null) {
                progress.setP(1f, lastSpeedData.getSection());
            }
            // Starting a round reloads the music, resets the event and BPM indexes and the click
            // position, and increments curRound, which is 1 for the first pass.
            if (waitTime <= 0) {
                player.init(musicPath, songData.getMusicId(), musicName, false);
                gameType = GameType.start;
                shakeNow = 0;
                nowBPM = 1;
                curRound++;
                clickPosition = -1;
                // A queued speed change applies only when its round is the one starting now;
                // otherwise it stays queued.
                if (queue.size() > 0) {
                    SpeedData speedData = queue.peek();
                    if (curRound == speedData.getRound()) {
                        speedData = queue.poll();
                        lastSpeedData = speedData;
                        setChangeSpeed(lastSpeedData);
                    }
                } else {

                    // With nothing queued, a speed record is built from the base BPM and the first
                    // and last beats. Daily songs then scale the tempo: speedMusic 1.2 at 100 BPM
                    // gives curBPM 120 and tempo 1.2.
                    int firstBeat = nodeDataList.get(0).getBeatIndex();
                    Node endnode = nodeDataList.get(nodeDataList.size() - 1);
                    int lastBeat = Math.max(endnode.getBeatIndex(), endnode.getEndBeatIndex());
                    lastSpeedData = new SpeedData();
                    lastSpeedData.resetInformation(musicGameData.getMusicBMP(), firstBeat, lastBeat, 0);

                    if (songData.isDaily()) {
                        curBPM = musicGameData.getMusicBMP() * songData.getSpeedMusic();
                        speed = curBPM / musicGameData.getMusicBMP();
                        player.setTempo(speed);
                    }
                }
                nowStatus = 0;
                // Every note is reset to its start state and given the current speed and scroll
                // rate, so a new round starts from the notes' original layout.
                for (NodeBase nodeBase : nodeActorList) {
                    nodeBase.initAct();
                    nodeBase.setStatusNode(0);
                    nodeBase.setMoving(true);
                    nodeBase.setSpeed(speed);
                    nodeBase.setSpeedLength(speedLength);
                }

                lastNodeBase = nodeActorList.get(nodeActorList.size() - 1);
                updateLastNode();

                // Round 2 begins only after one full pass, so reaching it ends the song. The first
                // clear of a song, or of the daily song, goes to the diamond bonus. Later clears
                // compare against the best score, where an equal score also counts as new.
                if (curRound == 2) {
                    gameType = GameType.pause;
                    player.pause();
                    for (NodeBase nodeBase : nodeActorList) {
                        nodeBase.setMoving(false);
                    }
                    if (songData.isDaily()) {
                        if (UserData.getDailyMusicPass() == false) {
                            showCollectCoin();
                            UserData.setDailyMusicPass(true);
                        } else {
                            boolean isnew = false;
                            int before = 0;
                            if (nowScore >= UserData.getDailyBestScore()) {
                                before = UserData.getDailyBestScore();
                                UserData.setDailyBestScore(nowScore);
                                isnew = true;
                            } else {
                                before = UserData.getDailyBestScore();
                            }
                            showEndDialog(isnew, before, true, 0);
                        }
                    } else {
                        if (!UserData.getSongPassed(songData.getMusicId())) {
                            showCollectCoin();
                            UserData.setSongPassed(songData.getMusicId(), true);
                        } else {
                            boolean isnew = false;
                            int before = 0;
                            if (nowScore >= UserData.getSongBestScore(songData.getMusicId())) {
                                before = UserData.getSongBestScore(songData.getMusicId());
                                UserData.setSongBestScore(songData.getMusicId(), nowScore);
                                isnew = true;
                            } else {
                                before = UserData.getSongBestScore(songData.getMusicId());
                            }
                            showEndDialog(isnew, before, true, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires, in order and once each, every section event that playback has passed by more than 225
     * ms; the visual work is deferred to a posted runnable. Event types map 2 to 3, 8 to 9,
     * 4/16/17 to 5, and 32 to 33. Type 5 resets the atmosphere; 9, 3 and 33 switch to background
     * status 2, 4 and 8; any other type changes nothing.
     */
    public void changeUiOnGame2() {
        SectionChange change = shakePositions[shakeNow];
        while (player.getPosition() - 225 > change.getTime()) {
            if (shakeNow >= shakePositions.length) break;
            // A final copy per event, so each posted runnable sees its own event rather than the
            // advancing index.
            final SectionChange sectionChange = shakePositions[shakeNow];
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    int nowStatusTemp = sectionChange.getTypeEvent();
                    if (nowStatusTemp == 2)
                        nowStatusTemp = 3;
                    else if (nowStatusTemp == 8)
                        nowStatusTemp = 9;
                    else if (nowStatusTemp == 4 || nowStatusTemp == 16 || nowStatusTemp == 17)
                        nowStatusTemp = 5;
                    else if (nowStatusTemp == 32)
                        nowStatusTemp = 33;

                    if (nowStatusTemp == 5) {
                        resetUiToOrigin();
                        nowStatus = 0;
                    } else if (nowStatusTemp == 9) {
                        frameParticleActor.setVisible(true);
                        for (NodeBase nodeBase : nodeActorList)
                            nodeBase.setClickspeedAni(true);
                        line_x.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
                        fever.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
                        changeBgAction(2);
                    } else if (nowStatusTemp == 3) {
                        frameParticleActor.setVisible(true);
                        for (NodeBase nodeBase : nodeActorList)
                            nodeBase.setClickspeedAni(true);
                        line_x.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
                        fever.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
                        changeBgAction(4);
                    } else if (nowStatusTemp == 33) {
                        frameParticleActor.setVisible(true);
                        for (NodeBase nodeBase : nodeActorList)
                            nodeBase.setClickspeedAni(true);
                        // Status 33 fades the grid line and fever in only when they were hidden,
                        // so an already visible layer does not flash.
                        if (!line_x.isVisible()) {
                            line_x.setVisible(true);
                            line_x.getColor().a = 0.0f;
                            line_x.addAction(Actions.fadeIn(0.5f));
                        } else
                            line_x.setVisible(true);

                        if (!fever.isVisible()) {
                            fever.setVisible(true);
                            fever.getColor().a = 0.0f;
                            fever.addAction(Actions.fadeIn(0.5f));
                        } else
                            fever.setVisible(true);
                        changeBgAction(8);
                    }
                }
            });
            // Advancing after posting keeps each event from firing twice, and the bound check ends
            // the loop after the last event.
            shakeNow++;
            if (shakeNow >= shakePositions.length) break;
            change = shakePositions[shakeNow];
        }
    }

    /**
     * Applies at most one BPM change per frame, once playback is 225 ms past its time. Each note's
     * speed is set to the new BPM over the base BPM, so 180 over 120 gives 1.5. The break makes
     * the loop act as an if, and an out-of-range nowBPM makes the method a no-op.
     */
    public void changeBPM() {
        if (nowBPM <= 0 || nowBPM >= objbpmList.size())
            return;
        NodeBPM nodeBPM = objbpmList.get(nowBPM);
        while (player.getPosition() - 225 > nodeBPM.getTimes()) {
            for (NodeBase nodeBase : nodeActorList)
                nodeBase.setNodeSpeed(nodeBPM.getBpm() / musicGameData.getMusicBMP());
            nowBPM++;
            break;
        }
    }

    /**
     * Switches the atmosphere to status 2, 4 or 8. Visible notes take the status. The background
     * for that status is laid under the current one, which fades over 0.5 s and is then removed
     * and replaced in bg. The judgement-line texture and the particle type change with it, while
     * any other status only gets the bg1 background.
     */
    public void changeBgAction(int sataus) {
        for (NodeBase nodeBase : nodeActorList) {
            if (!nodeBase.isVisible())
                continue;
            nodeBase.setStatusNode(sataus);
        }
        final Image replacebg;
        if (sataus == 8)
            replacebg = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_bg4"));
        else if (sataus == 4)
            replacebg = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_bg3"));
        else if (sataus == 2)
            replacebg = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_bg2"));
        else
            replacebg = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_bg1"));
        replacebg.setSize(bg.getWidth(), bg.getHeight());
        replacebg.setPosition(bg.getX(), bg.getY());
        // The replacement goes directly beneath the current background, so it shows through as the
        // old one fades out.
        getRoot().addActorBefore(bg, replacebg);

        if (sataus == 2) {
            frameParticleActor.setType(1);
            beatLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_judgement2")));
        } else if (sataus == 4) {
            frameParticleActor.setType(2);
            beatLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_judgement3")));
        } else if (sataus == 8) {
            frameParticleActor.setType(3);
            beatLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_judgement4")));
        }

        bg.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                bg.remove();
                bg = replacebg;
            }
        })));
        // beatLineFlashing and setCunchuAnimation choose their animations from this status.
        this.nowStatus = sataus;
    }

    /**
     * Clearing bg's actions first stops a running fade-and-swap from changeBgAction before this
     * one starts. The fades here take a full second. nowStatus is left for the caller to reset.
     */
    public void resetUiToOrigin() {
        if (!isAtmosphere)
            return;

        bg.clearActions();
        line_x.addAction(Actions.sequence(Actions.fadeOut(1.0f), Actions.visible(false)));
        fever.addAction(Actions.sequence(Actions.fadeOut(1.0f), Actions.visible(false)));
        frameParticleActor.setVisible(false);
        for (NodeBase nodeBase : nodeActorList)
            nodeBase.setStatusNode(0);
        final Image replacebg = new Image(Resource.themeui.findRegion(theme.getThemeName() + "_bg1"));
        beatLine.setDrawable(new TextureRegionDrawable(Resource.themeui.findRegion(theme.getThemeName() + "_judgement1")));
        replacebg.setSize(bg.getWidth(), bg.getHeight());
        replacebg.setPosition(bg.getX(), bg.getY());
        getRoot().addActorBefore(bg, replacebg);
        bg.addAction(Actions.sequence(Actions.fadeOut(1.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                bg.remove();
                bg = replacebg;
            }
        })));
    }

    /**
     * Marks the tracked last note as the key note, passing 3, 5 or 6 for rounds 1, 2 and 3; other
     * rounds leave it unmarked. setProgressCupVis reacts to the same three values.
     */
    public void updateLastNode() {
        if (curRound == 1) {
            lastNodeBase.setKeyNode(true, 3);
        } else if (curRound == 2) {
            lastNodeBase.setKeyNode(true, 5);
        } else if (curRound == 3) {
            lastNodeBase.setKeyNode(true, 6);
        }
    }

    /**
     * Puts hold effect index on the note. Long kinds 4 and 5 place it at the note width and note
     * height offset from the actor's corner; other kinds centre it. The animation depends on the
     * theme and on whether the status is 8. It is skipped once the game has ended.
     */
    public void setCunchuAnimation(int index, NodeBase nodeBase, Node note) {
        if (gameType == GameType.end)
            return;

        MySpineActor cunchu = cunchus.get(index);
        cunchu.setScale(GameData.scaleRadio);
        float x = 0, y = 0;
        if (note.getKindOfNode() == 4 || note.getKindOfNode() == 5) {
            x = nodeBase.getX() + nodeBase.getNoteWidth();
            y = nodeBase.getY() + nodeBase.getNoteHeight();
            cunchu.setPosition(x, y);
        } else {
            x = nodeBase.getX(Align.center);
            y = nodeBase.getY(Align.center);
            cunchu.setPosition(x, y, Align.center);
        }

        cunchu.setRotation(0);

        if (theme == Theme.original) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd2", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd5", true);
            }
        } else if (theme == Theme.theme1) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd6", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd15", true);
            }
        } else if (theme == Theme.theme2) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd7", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd5", true);
            }
        } else if (theme == Theme.theme3) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd9", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd8", true);
            }
        } else if (theme == Theme.theme4) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd13", true);
            } else {
                cunchu.setY(cunchu.getY() - 2);
                cunchu.getAnimationState().setAnimation(0, "animation_sd10", true);
            }
        } else if (theme == Theme.theme5) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd11", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd14", true);
            }
        } else if (theme == Theme.theme6) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd12", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd8", true);
            }
        } else if (theme == Theme.theme7) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd5", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd5", true);
            }
        } else if (theme == Theme.christmas) {
            if (nowStatus == 8) {
                cunchu.getAnimationState().setAnimation(0, "animation_sd", true);
            } else {
                cunchu.getAnimationState().setAnimation(0, "animation_sd3", true);
            }
        }

        // Slide notes override the theme animation with animation_sd4, rotated by dir: 17 gives
        // 180°, 3 gives 270°, 9 gives 90°, and other dirs stay at 0°.
        if (note.getKindOfNode() == 3) {
            cunchu.getAnimationState().setAnimation(0, "animation_sd4", true);
            if (note.getDir() == 17)
                cunchu.setRotation(180);
            else if (note.getDir() == 3)
                cunchu.setRotation(270);
            else if (note.getDir() == 9)
                cunchu.setRotation(90);
        }
        addActor(cunchu);
    }

    /**
     * Tempo is the ratio to the base BPM: a change to 150 BPM on a 120 BPM song plays at 1.25.
     */
    public void setChangeSpeed(SpeedData speedData) {
        curBPM = speedData.getChangeBpm();
        speed = curBPM / musicGameData.getMusicBMP();
        player.setTempo(speed);
    }

    /**
     * When an automatic judgement arrives with key value 3, 5 or 6 and the previous note shares
     * its beat, the key marker moves to that previous note, unless it is already clicked or
     * hidden.
     */
    public void setProgressCupVis(int index, int value, boolean isAuto) {
        if ((value == 3 || value == 5 || value == 6) && isAuto) {
            int lastIndex = index - 1;
            if (lastIndex >= 0 && index < nodeDataList.size()) {
                if (judgeOneLine(nodeDataList.get(index), nodeDataList.get(lastIndex))) {
                    NodeBase lnode = nodeActorList.get(lastIndex);
                    if (lnode.isClick() || !lnode.isVisible())
                        return;
                    lastNodeBase = lnode;
                    updateLastNode();
                }
            }


        }
    }

    /**
     * Finds the first visible note after clickPosition and, when the note at index shares its
     * beat, advances clickPosition to it. Example: clickPosition 4 with note 5 hidden and note 6
     * visible tests note 6.
     */
    public boolean clickTiming(int index) {
        int m = clickPosition;
        for (int i = m + 1; i < nodeActorList.size(); i++) {
            NodeBase nb = nodeActorList.get(i);
            if (nb.isVisible()) {
                m = i;
                break;
            }
        }
        if (judgeOneLine(nodeDataList.get(index), nodeDataList.get(m))) {
            clickPosition = m;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops play after a miss or wrong tap and stores the score as the new best when it is at
     * least the stored best. It also lays a transparent cover named "cover" beneath the progress
     * bar, which the continue flow dims or removes. A positive time delays springBack and skips
     * its red marker, as the wrong-tap path in init draws one before calling end(0.5f); zero
     * springs back at once and marks the missed note.
     */
    public void end(float time) {
        gameType = GameType.pause;
        player.pause();
        pauseImg.setVisible(false);
        for (NodeBase nodeBase : nodeActorList) {
            nodeBase.setMoving(false);
        }
        for (MySpineActor mySpineActor : cunchus)
            mySpineActor.remove();

        boolean isnew = false;
        int before = 0;
        if (songData.isDaily()) {
            if (nowScore < UserData.getDailyBestScore()) {
                before = UserData.getDailyBestScore();
            } else {
                before = UserData.getDailyBestScore();
                UserData.setDailyBestScore(nowScore);
                isnew = true;
            }
        } else {
            if (nowScore < UserData.getSongBestScore(songData.getMusicId())) {
                before = UserData.getSongBestScore(songData.getMusicId());
            } else {
                before = UserData.getSongBestScore(songData.getMusicId());
                UserData.setSongBestScore(songData.getMusicId(), nowScore);
                isnew = true;
            }
        }


        final Image back = new Image(Resource.gameui.findRegion("ninepatchall"));
        back.setSize(GameData.gameWidth, GameData.gameHeight);
        back.setColor(0, 0, 0, 0);
        back.setName("cover");
        getRoot().addActorBefore(progress, back);

        if (time > 0) {
            final boolean finalisnew = isnew;
            final int finalBefore = before;
            addAction(Actions.delay(time, Actions.run(new Runnable() {
                @Override
                public void run() {
                    springBack(finalisnew, finalBefore, false);
                }
            })));
        } else {
            springBack(isnew, before, true);
        }
    }

    /**
     * Slides the notes over 0.6 s so the first pending visible note has its centre on the beat
     * line, then spends a life. With lives left play continues for free; otherwise the continue
     * dialog opens.
     */
    public void springBack(final boolean isnew, final int before, boolean isfialed) {
        SoundPlayer.instance.playsound("audio/huitan.ogg");
        float nh = 0;
        for (int i = 0; i < nodeActorList.size(); i++) {
            final NodeBase node = nodeActorList.get(i);
            if (!node.isVisible()) continue;
            // nh stays 0 until the failed note is found, so the threshold is gameHeight. A
            // negative nh, from a note still above the line, raises the threshold up to
            // 2·gameHeight, so notes that the shift brings on screen also animate instead of
            // jumping.
            if (node.getNoteY() < MathUtils.clamp(GameData.gameHeight - nh, GameData.gameHeight, GameData.gameHeight * 2)) {
                if (nh == 0 && !node.isClick()) {
                    // Example: line at 400, note y 200 and noteHeight 300 give nh = 400 − 200 −
                    // 150 = 50, so everything rises 50 px. An exact 0 becomes 0.1, so the nh == 0
                    // test cannot pick a second note.
                    nh = beatLine.getY(Align.center) - node.getNoteY() - GameData.noteHeight / 2;
                    if (nh == 0) nh = 0.1f;
                    setFailDoubleToSameHeight(i, node);
                    final int failIndex = i;
                    node.addAction(Actions.sequence(Actions.moveBy(0, nh, 0.6f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            hp--;
                            if (hp > 0) {
                                showContinueButtonFree(node, failIndex, false);
                            } else {
                                showContinueButton(node, failIndex, isnew, before);
                            }
                        }
                    })));
                    // On an immediate failure the missed note is hidden and replaced by the red
                    // marker. Kinds 4, 3 and 0 get a lane-wide marker over the body less the cut
                    // length, kind 1 a 180-wide marker scaled like the note, and kind 2 a marker
                    // of the note's own size. Kind 5 stays visible.
                    if (isfialed) {
                        node.getColor().a = 0.0f;
                        if (node.getNote().getKindOfNode() == 4) {
                            createWrongNote(node.getX(), node.getNoteY() + GameData.cutLength / 2, node.getHeight() - GameData.extraTouchArea - GameData.cutLength);
                        } else if (node.getNote().getKindOfNode() == 1) {
                            wnode.setSize(180, node.getNoteHeight());
                            wnode.setOrigin(Align.center);
                            wnode.setPosition(node.getX(Align.center), node.getY(Align.center), Align.center);
                            wnode.setVisible(true);
                            wnode.setScaleX(GameData.scaleRadio);
                        } else if (node.getNote().getKindOfNode() == 2) {
                            wnode.setSize(node.getNoteWidth(), node.getNoteHeight());
                            wnode.setOrigin(Align.center);
                            wnode.setPosition(node.getX(Align.center), node.getY(Align.center), Align.center);
                            wnode.setVisible(true);
                        } else if (node.getNote().getKindOfNode() == 3 || node.getNote().getKindOfNode() == 0) {
                            createWrongNote(node.getX(), node.getNoteY() + GameData.cutLength / 2, node.getHeight() - GameData.extraTouchArea * 2 - GameData.cutLength);
                        } else {
                            node.getColor().a = 1.0f;
                        }
                    }
                    // Clicked notes just below the failed one that are still on screen ride along
                    // with the shift, stopping at the first that is not. Long notes count from
                    // their top, other notes from their top less the touch area.
                    for (int j = i - 1; j >= 0; j--) {
                        NodeBase jBase = nodeActorList.get(j);
                        float height = GameData.extraTouchArea;
                        if (jBase instanceof NodeLong)
                            height = 0;
                        if (jBase.isVisible() && jBase.isClick() && jBase.getY(Align.top) - height > 0)
                            jBase.addAction(Actions.moveBy(0, nh, 0.6f));
                        else
                            break;
                    }
                } else {
                    node.addAction(Actions.moveBy(0, nh, 0.6f));
                }
            } else {
                // Notes above the threshold are off screen, so they move instantly instead of
                // animating.
                node.setY(node.getY() + nh);
            }
        }
        if (wnode.isVisible()) {
            wnode.addAction(Actions.moveBy(0, nh, 0.6f));
        }
    }

    /**
     * A note sharing the failed note's beat, just before or just after it, is set to the same
     * height, so the pair slides back as one row.
     */
    public void setFailDoubleToSameHeight(int i, NodeBase node) {
        Node failNode = nodeDataList.get(i);
        if (i > 0 && judgeOneLine(nodeDataList.get(i - 1), failNode)) {
            nodeActorList.get(i - 1).setY(node.getY());
        }
        if ((i < nodeDataList.size() - 1) && judgeOneLine(nodeDataList.get(i + 1), failNode)) {
            nodeActorList.get(i + 1).setY(node.getY());
        }
    }

    /**
     * Opens the continue dialog once lives run out. The cover is dimmed to alpha 0.3 and a grey
     * overlay added. continueTo plays a rewarded video and, when the video closes, restores the
     * failed note and rewinds with the same steps as showContinueButtonFree. With no video it
     * stacks a no-ad dialog whose OK retries continueTo; overTo gives up, and continueNoAD
     * continues without a video.
     */
    public void showContinueButton(final NodeBase node, final int nodeIndex, final boolean isnew, final int before) {
        final Image cover = getRoot().findActor("cover");
        if (cover != null) cover.getColor().a = 0.3f;
        isvideoing = false;
        final Image black = new Image(Resource.gameui.findRegion("ninepatchall"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.setColor(80f / 255f, 91f / 255f, 110f / 255f, 0.7f);
        addActor(black);

        ContinueDialog.ContinueListener continueListener = new ContinueDialog.ContinueListener() {
            @Override
            public boolean continueTo(final BaseDialog baseDialog) {
                // Once the game has ended, no continue is possible.
                if (gameType == GameType.end)
                    return false;
                if (MainGame.doodleHelper.isVideoAdsReady()) {
                    // The countdown sound stops and isvideoing is set, so overTo does nothing
                    // while the video plays.
                    SoundPlayer.instance.stopSound("audio/daojishi.ogg");
                    isvideoing = true;
                    MainGame.doodleHelper.showVideoAds();
                    if (MethodUtil.less3day()) {
                        String videoShowString = "";
                        if (UserData.getTotalVideoShowTimes() > 20) {
                            videoShowString = "video_show_20+";
                        } else {
                            videoShowString = "video_show_" + UserData.getTotalVideoShowTimes();
                        }
                        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(videoShowString);
                        MainGame.doodleHelper.appsflyer_log_show_2(videoShowString);
                    }
                    UserData.setTotalVideoShowTimes(UserData.getTotalVideoShowTimes() + 1);
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_open", "sub", "1");
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("continue_video_open", "song_name", songData.getSongNmae(), "song_id", "" + songData.getMusicId());
                    MainGame.doodleHelper.setVideoClosedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            baseDialog.remove();
                            black.remove();
                            UserData.setRecoverTimes(UserData.getRecoverTimes() + 1);
                            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_closed", "sub", "1");
                            MainGame.firebaseAnalyticsHelper.level_revive(songData.getSongNmae(), UserData.getRecoverTimes());
                            wnode.setVisible(false);
                            node.getColor().a = 1.0f;
                            if (cover != null) cover.remove();
                            isvideoing = false;
                            hp++;
                            // Pending Timer tasks are dropped before switching to ready, where the
                            // next qualifying touch on the failed note restarts the music.
                            Timer.instance().clear();
                            gameType = GameType.ready;
                            Node failNode = nodeDataList.get(nodeIndex);
                            setFirstRestarNodeListener(node, failNode, 0, true);
                            failResetPosition(nodeIndex);

                            // A same-beat successor that is still unclicked also restarts play
                            // when touched, using hold effect 1.
                            if (nodeIndex + 1 < nodeDataList.size()) {
                                Node failNode2 = nodeDataList.get(nodeIndex + 1);
                                NodeBase failNodeActor2 = nodeActorList.get(nodeIndex + 1);
                                if (judgeOneLine(failNode, failNode2) && !failNodeActor2.isClick()) {
                                    setFirstRestarNodeListener(failNodeActor2, failNode2, 1, true);
                                }
                            }
                        }
                    });
                    MainGame.doodleHelper.setVideoSkippedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            isvideoing = false;
                        }
                    });
                    return true;
                } else if (getRoot().findActor("PlayAdDialog") == null) {
                    final ContinueDialog continueDialog = (ContinueDialog) baseDialog;
                    continueDialog.setCutDownEnd(true);
                    final Image image = new Image(Resource.gameui.findRegion("bg_black"));
                    image.setSize(GameData.gameWidth, GameData.gameHeight);
                    image.getColor().a = 0.75f;
                    NoADDialog dialog = new NoADDialog(mainGame, new BaseDialog.BaseDialogListener() {
                        @Override
                        public void closed(BaseDialog dialog) {
                            image.remove();
                            continueDialog.setCutDownEnd(false);
                        }
                    });
                    dialog.setOkButtonListener(new NoADDialog.OkButtonListener() {
                        @Override
                        public boolean okTo(BaseDialog baseDialog1) {
                            // Retrying through the same continueTo: on success the no-ad dialog
                            // and its backdrop are closed and popped; on failure they stay.
                            boolean iscontinue = continueTo(continueDialog);
                            if (iscontinue) {
                                continueDialog.setCutDownEnd(false);
                                getDialogStack().pop();
                                baseDialog1.remove();
                                image.remove();
                            }
                            return iscontinue;
                        }
                    });
                    addActor(image);
                    getDialogStack().push(dialog);
                    dialog.setName("PlayAdDialog");
                    addActor(dialog);
                }
                return false;
            }

            @Override
            public void overTo(BaseDialog baseDialog) {
                // Ignored while a video is playing. Otherwise results are shown as a failed run.
                if (isvideoing) return;
                baseDialog.remove();
                black.remove();
                closeAction();
                showEndDialog(isnew, before, false, 0);
            }

            // A continue without a video counts toward recoverTimes and restores a life through
            // the isAd flag.
            @Override
            public void continueNoAD(BaseDialog baseDialog) {
                baseDialog.remove();
                black.remove();
                recoverTimes++;
                showContinueButtonFree(node, nodeIndex, true);
            }
        };
        final ContinueDialog continueDialog = new ContinueDialog(mainGame, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        }, continueListener, recoverTimes);

        // black was already added above, and adding it again moves it to the top, so the dialog
        // added next sits directly over it.
        addActor(black);
        addActor(continueDialog);
    }

    /**
     * Rewinds to the failed note without a dialog. It removes the cover and red marker, shows the
     * note again, adds a life only when isAd, drops Timer tasks and enters ready. The failed note,
     * and its same-beat successor when not yet clicked, get one-shot listeners that restart the
     * music at their beat; failResetPosition restores the notes behind them.
     */
    public void showContinueButtonFree(final NodeBase node, final int nodeIndex, final boolean isAd) {
        final Image cover = getRoot().findActor("cover");
        if (cover != null) cover.remove();
        wnode.setVisible(false);
        node.getColor().a = 1.0f;
        if (isAd) {
            hp++;
        }
        Timer.instance().clear();
        gameType = GameType.ready;
        Node failNode = nodeDataList.get(nodeIndex);
        setFirstRestarNodeListener(node, failNode, 0, true);
        failResetPosition(nodeIndex);
        if (nodeIndex + 1 < nodeDataList.size()) {
            Node failNode2 = nodeDataList.get(nodeIndex + 1);
            NodeBase failNodeActor2 = nodeActorList.get(nodeIndex + 1);
            if (judgeOneLine(failNode, failNode2) && !failNodeActor2.isClick()) {
                setFirstRestarNodeListener(failNodeActor2, failNode2, 1, true);
            }
        }
    }

    /**
     * Two notes share a row when their beat + index/count positions are equal as floats: beat 3
     * block 1 of 2 and beat 3 block 2 of 4 both give 3.5. A null on either side gives false.
     */
    public boolean judgeOneLine(Node node, Node beforeNode) {
        return node != null && beforeNode != null
                && node.getBeatIndex() + node.getBlockIndex() * 1.0f / node.getBlockNum() ==
                beforeNode.getBeatIndex() + beforeNode.getBlockIndex() * 1.0f / beforeNode.getBlockNum();
    }

    /**
     * Seeks to time ms, starts the music and sets every note moving again; the caller chooses time
     * from the restart note's beat.
     */
    public void restartGame(int time) {
        player.setPosition(time);
        player.start();
        gameType = GameType.start;
        for (NodeBase nodeBase : nodeActorList)
            nodeBase.setMoving(true);
    }

    /**
     * Adds a one-shot listener to a note for resuming after a failure, then puts hold effect
     * cunchuIndex on it. A touch counts only in the actor's lower part: below noteHeight +
     * extraTouchArea, plus one more noteHeight for long notes or extraTouchArea for the rest. A
     * slide note (kind 3) must also be swiped in the direction its dir asks for.
     */
    public void setFirstRestarNodeListener(final NodeBase nodeBase, final Node restartNode, final int cunchuIndex, final boolean isprotect) {
        nodeBase.addListener(new InputListener() {
            private float touchx, touchY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                float rinage;
                if (nodeBase instanceof NodeLong)
                    rinage = GameData.noteHeight;
                else rinage = GameData.extraTouchArea;
                if (y < GameData.noteHeight + GameData.extraTouchArea + rinage) {
                    // Returning true is what makes scene2d deliver this touch's drag and release
                    // to the listener; every other path returns the base InputListener result.
                    if (nodeBase.getNote().getKindOfNode() == 3) {
                        touchY = y;
                        touchx = x;
                        return true;
                    } else if (gameType == GameType.ready) {
                        // The restart time comes from the note's own beat through
                        // getTimesByBeatIndex, so a note after a BPM change resumes at the right
                        // music position.
                        float beat = restartNode.getBeatIndex() + restartNode.getBlockIndex() * 1.0f / restartNode.getBlockNum();
                        float timet = getTimesByBeatIndex(beat);
                        restartGame((int) timet);
                        for (MySpineActor mySpineActor : cunchus) mySpineActor.remove();
                        if (isprotect)
                            startContinueProctuct();
                        pauseImg.setVisible(true);
                    }
                    // The listener removes itself after the first touch in range, even outside
                    // ready.
                    nodeBase.removeListener(this);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // The drag and release checks repeat the touch-down restart for slide notes once
                // the swipe has gone far enough.
                if (judgeSlide(nodeBase, touchx, x, touchY, y)) {
                    if (gameType == GameType.ready) {
                        float beat = restartNode.getBeatIndex() + restartNode.getBlockIndex() * 1.0f / restartNode.getBlockNum();
                        float timet = getTimesByBeatIndex(beat);
                        restartGame((int) timet);
                        for (MySpineActor mySpineActor : cunchus) mySpineActor.remove();
                        if (isprotect)
                            startContinueProctuct();
                        pauseImg.setVisible(true);
                    }
                    nodeBase.removeListener(this);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (judgeSlide(nodeBase, touchx, x, touchY, y)) {
                    if (gameType == GameType.ready) {
                        float beat = restartNode.getBeatIndex() + restartNode.getBlockIndex() * 1.0f / restartNode.getBlockNum();
                        float timet = getTimesByBeatIndex(beat);
                        restartGame((int) timet);
                        for (MySpineActor mySpineActor : cunchus) mySpineActor.remove();
                        if (isprotect)
                            startContinueProctuct();
                        pauseImg.setVisible(true);
                    }
                    nodeBase.removeListener(this);
                }
            }
        });
        setCunchuAnimation(cunchuIndex, nodeBase, restartNode);
    }


    /**
     * Converts a beat position to a player time in ms. Example with entries at 120 BPM (beat 0, 0
     * ms) and 60 BPM (beat 8, 4000 ms): beat 6 uses the first entry, giving 3000 − offset, and
     * beat 10 is past the last entry, giving 1000·2 + 4000 − offset = 6000 − offset. With one BPM
     * or none listed, the base BPM formula is used.
     */
    public float getTimesByBeatIndex(float beat) {
        float timet = 0;
        if (objbpmList == null || objbpmList.size() <= 1) {
            timet = 60.0f / musicGameData.getMusicBMP() * beat * 1000 - offset;
            return timet;
        } else {
            for (int i = 1; i < objbpmList.size(); i++) {
                NodeBPM nodeBPM = objbpmList.get(i);
                if (nodeBPM.getBeatIndex() >= beat) {
                    NodeBPM beforeNodeBPM = objbpmList.get(i - 1);
                    timet = 60.0f / beforeNodeBPM.getBpm() * (beat - beforeNodeBPM.getBeatIndex()) * 1000 - offset + beforeNodeBPM.getTimes();
                    break;
                } else if (i == objbpmList.size() - 1 && nodeBPM.getBeatIndex() < beat) {
                    NodeBPM beforeNodeBPM = objbpmList.get(i);
                    timet = 60.0f / beforeNodeBPM.getBpm() * (beat - beforeNodeBPM.getBeatIndex()) * 1000 - offset + beforeNodeBPM.getTimes();
                    break;
                }
            }
            return timet;
        }
    }

    /**
     * A swipe counts once it moves more than 20 px: upward for dir 5, downward for 17, leftward
     * for 9 and rightward for 3, with y growing upward as in scene2d. Other dirs never match.
     */
    public boolean judgeSlide(NodeBase nodeBase, float touchx, float touchx2, float touchy, float touchy2) {
        if (nodeBase.getNote().getDir() == 5 && (touchy2 - touchy) > 20) {
            return true;
        } else if (nodeBase.getNote().getDir() == 17 && (touchy2 - touchy) < -20) {
            return true;
        } else if (nodeBase.getNote().getDir() == 9 && (touchx2 - touchx) < -20) {
            return true;
        } else if (nodeBase.getNote().getDir() == 3 && (touchx2 - touchx) > 20) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plays the countdown above lane 0 and keeps startProtect on until it completes. Meanwhile
     * stage-level wrong taps only draw a short-lived marker, and every note is given the beat-line
     * height with its automatic flag on; completion clears the flag.
     */
    public void startContinueProctuct() {
        daojishi = new MySpineActor(MainGame.getRenderer(), new MySpineStatus((SkeletonData)
                Resource.assetManager.get("animations/play_daojishi.json")));
        daojishi.setPosition(90, getHeight() - 165, Align.top);
        addActor(daojishi);
        daojishi.getAnimationState().setAnimation(0, "animation", false);
        daojishi.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                startProtect = false;
                setBeatLineYInNode(beatLine.getY(Align.center), false);
                daojishi.remove();
            }
        });
        setBeatLineYInNode(beatLine.getY(Align.center), true);
        startProtect = true;
    }

    /**
     * pc codes match the animations: 1 perfect, 6 perfect2, 2 good, 3 cool, 4 late, 5 early. Only
     * automatic judgements are counted. Codes 1 and 6 count as perfect, and all others as
     * non-perfect, with 2 and 5 also counted as good, so non-perfect minus good leaves codes 3 and
     * 4. The streak grows on 1 and 6, resets on 2 to 5, and stays as it is for any other code.
     */
    public void setClickPerform(byte pc, boolean isAuto) {
        perform.setVisible(true);
        if (isAuto) {
            if (pc == 1 || pc == 6) {
                perfectTimes++;
            } else {
                if (pc == 2 || pc == 5) {
                    goodTimes++;
                }
                noperfectTimes++;
            }
        }
        if (pc == 1) {
            perform.getAnimationState().setAnimation(0, "perfect", false);
            perfectContinueNum++;
        } else if (pc == 2) {
            perform.getAnimationState().setAnimation(0, "good", false);
            perfectContinueNum = 0;
        } else if (pc == 3) {
            perform.getAnimationState().setAnimation(0, "cool", false);
            perfectContinueNum = 0;
        } else if (pc == 6) {
            perform.getAnimationState().setAnimation(0, "perfect2", false);
            perfectContinueNum++;
        } else if (pc == 4) {
            perform.getAnimationState().setAnimation(0, "late", false);
            perfectContinueNum = 0;
        } else if (pc == 5) {
            perform.getAnimationState().setAnimation(0, "early", false);
            perfectContinueNum = 0;
        }

        updateScore();
    }

    public void setPerfectContinueNum(int num) {
        this.perfectContinueNum = num;
    }

    /**
     * The label pulses to 1.1 scale over 0.1 s and back over 0.05 s.
     */
    public void updateScore() {
        score.setText("" + nowScore);
        score.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1, 1, 0.05f)));
    }

    /**
     * Shows "×N" only for a streak of 2 or more, fading out 1 s after the last update; each call
     * restarts that timer.
     */
    public void showPerfectContinue() {
        if (perfectContinueNum > 1) {
            perfectContinue.setVisible(true);
            perfectContinue.clearActions();
            perfectContinue.setText("×" + perfectContinueNum);
            perfectContinue.getColor().a = 1.0f;
            perfectContinue.setScale(1.0f);
            perfectContinue.addAction(Actions.sequence(Actions.delay(1.0f), Actions.fadeOut(0.3f), Actions.visible(false)));
        } else
            perfectContinue.setVisible(false);
    }

    /**
     * Drags the beat line unless it is fixed. A drag within gameHeight/7 of the current line
     * (about 183 px on a 1280-high stage) snaps back to the current height; pointer 0, or pointer
     * 1 with a double first note, also sets stopClickToPlay, so a near-line drag cannot start the
     * music.
     */
    public void updateBeatLinePos(float y, int pointer) {
        if (fiexdBeatLineY)
            return;

        float maxY = getHeight() * 20f / 30f;
        float startY = beatLine.getY(Align.center);
        if (Math.abs(y - startY) <= GameData.gameHeight / 7f) {
            if (doubleFirstNode && (pointer == 0 || pointer == 1)) {
                stopClickToPlay = true;
                y = startY;
            } else if (pointer == 0) {
                stopClickToPlay = true;
                y = startY;
            } else
                y = startY;
        }


        // Clamped between 290 and two thirds of the height: on a 1280-high stage, a drag to 1000
        // stops at 853.
        if (y < 290)
            y = 290;
        if (y > maxY)
            y = maxY;
        lastBeatLineY = y;
        beatLine.setY(y, Align.center);
        // Only a second finger, or pointer 0 during automatic play, moves the off-screen notes
        // along with the line. During protection the notes also learn the new line height.
        if (pointer != 0 && startY != y) {
            if (startProtect)
                setBeatLineYInNode(y, true);
            beatLineChange(startY, y);
        }
        if (pointer == 0 && autoplay && startY != y) {
            beatLineChange(startY, y);
        }
    }

    /**
     * Flashes the line with the animation for status 2, 4 or 8; with status 0 nothing plays.
     */
    public void beatLineFlashing() {
        if (nowStatus > 0) {
            flashing.setPosition(getWidth() / 2, beatLine.getY(Align.center));
            if (nowStatus == 2) {
                flashing.getAnimationState().setAnimation(0, "animation2", false);
            } else if (nowStatus == 4) {
                flashing.getAnimationState().setAnimation(0, "animation3", false);
            } else if (nowStatus == 8) {
                flashing.getAnimationState().setAnimation(0, "animation4", false);
            }
        }
    }

    public void setBeatLineYInNode(float y, boolean have) {
        for (NodeBase nodeBase : nodeActorList) {
            nodeBase.setBeatLineY(y);
            nodeBase.setStartAuto(have);
        }
    }

    /**
     * Finds the last on-screen visible note from idx onward, stopping at the first visible note
     * above the screen. Every note after it returns to its original height from initScrollPane.
     * The off-screen notes are then shifted so the failed note's original centre lines up with the
     * beat line.
     */
    public void failResetPosition(int idx) {
        int maxNumVisiIndex = 0;
        for (int i = idx; i < nodeActorList.size(); i++) {
            NodeBase nodeBase = nodeActorList.get(i);
            if (nodeBase.isVisible() && nodeBase.getNoteY() < GameData.gameHeight) {
                maxNumVisiIndex = i;
            } else if (nodeBase.isVisible() && nodeBase.getNoteY() > GameData.gameHeight) {
                break;
            }
        }

        for (int i = idx; i < nodeActorList.size(); i++) {
            if (i > maxNumVisiIndex) {
                NodeBase nodeBase = nodeActorList.get(i);
                nodeBase.setPosition(nodeBase.getX(), nodeBase.getOy());
            }
        }
        float ay = nodeActorList.get(idx).getOy() + GameData.noteHeight / 2;
        beatLineChange(ay, beatLine.getY(Align.center));
    }

    /**
     * Shifts every visible off-screen note by endY − nstart. ch2 tracks, over the on-screen notes
     * met so far, how far the highest one pokes above the top edge (short notes less their touch
     * area). When the shift is downward, a note falling below gameHeight + ch2 is hidden. A long
     * note instead keeps the part above that height when at least one note height remains.
     */
    public void beatLineChange(float nstart, float endY) {
        float ch2 = 0;
        for (int i = 0; i < nodeActorList.size(); i++) {
            NodeBase nodeBase = nodeActorList.get(i);
            if (nodeBase.isVisible()) {
                if (nodeBase.getNoteY() < GameData.gameHeight) {
                    float nn = nodeBase.getY(Align.top);
                    if (nodeBase.getNote().isShortNote())
                        nn -= GameData.extraTouchArea;
                    if (nn > GameData.gameHeight) {
                        if (nn - GameData.gameHeight > ch2)
                            ch2 = nn - GameData.gameHeight;
                    }
                } else {
                    float nh = nodeBase.getY() + (endY - nstart);
                    nodeBase.setY(nh);
                    if (nstart > endY && nodeBase.getNoteY() < GameData.gameHeight + ch2) {
                        if (nodeBase instanceof NodeLong) {
                            NodeLong nodeLong = (NodeLong) nodeBase;
                            float rh = (nodeBase.getHeight() + nodeBase.getY() - GameData.gameHeight - ch2);
                            if (rh >= GameData.noteHeight) {
                                nodeLong.setHeightMove(GameData.gameHeight - nodeBase.getNoteY() + ch2);
                                nodeBase.setY(GameData.gameHeight - GameData.extraTouchArea + ch2);
                            } else {
                                nodeBase.setVisible(false);
                            }
                        } else {
                            nodeBase.setVisible(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows results after a delay. A completed run first unlocks the song after this one in
     * whatever multi-song group contains it. The game enters end, on-screen notes fade, and
     * analytics are logged. Every root child but the first two stops taking touches and fades. The
     * interstitial shows unless suppressed, and after 1 s the stage is cleared and EndDialog
     * opens.
     */
    public void showEndDialog(boolean isNew, int before, final boolean isAuto, int extracoin) {
        if (isAuto) {
            boolean unlocked = false;
            List<SongData> sds = mainGame.getCsv().getListSongDatas();
            for (int i = 0; i < sds.size(); i++) {
                SongData sd = sds.get(i);
                if (sd.getMultiSongData().size() > 0) {
                    List<SongData> songDataList = sd.getMultiSongData();
                    for (int j = 0; j < songDataList.size(); j++) {
                        SongData songData1 = songDataList.get(j);
                        if (songData.getMusicId() == songData1.getMusicId()) {
                            if (j + 1 < songDataList.size()) {
                                songData1 = songDataList.get(j + 1);
                                UserData.setSongADunLock(songData1.getMusicId(), true);
                                UserData.setTotalUnlockSongNum(UserData.getTotalUnlockSongNum() + 1);
                                unlocked = true;
                                break;
                            }
                        }
                    }
                }
                if (unlocked) break;
            }
        }
        gameType = GameType.end;

        progress.setParticleWeiVis(false);
        for (NodeBase nodeBase : nodeActorList) {
            if (nodeBase.getY() < GameData.gameHeight && nodeBase.getTop() > 0)
                nodeBase.setExtraFade();
        }

        if (isAuto) {
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("level_complete", "song_name", songData.getSongNmae(), "value", "" + nowScore);
            int passTimes = UserData.getTotalMusicPassTimes();
            long crossDay = MethodUtil.getCrossDay();
            UserData.setTotalMusicPassTimes(passTimes + 1);
            // Completion events are capped by count like the start events: passTimes 5 logs
            // level_complete_5, and above 30 logs level_complete_30+. They are logged only while
            // getCrossDay() is below 4.
            if (crossDay < 4) {
                String eventName = "";
                if (passTimes > 30)
                    eventName = "level_complete_30+";
                else
                    eventName = "level_complete_" + passTimes;
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(eventName);
                MainGame.doodleHelper.appsflyer_log_show_2(eventName);
            }
        }

        // Children at index 0 and 1 are left as they are; every other child stops taking touches
        // and fades out over 0.3 s.
        for (int i = 0; i < getRoot().getChildren().size; i++) {
            if (i == 0 || i == 1)
                continue;
            Actor actor = getRoot().getChildren().get(i);
            actor.setTouchable(Touchable.disabled);
            actor.addAction(Actions.fadeOut(0.3f));
        }

        long now_time = new Date().getTime();
        if (!noShowInterstitial) {
            MainGame.doodleHelper.showInterstitial();
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("interstitial_open", "song_name", songData.getSongNmae());
            int totalShowTimes = UserData.getTotalInterstitialShowTimes();
            UserData.setTotalInterstitialShowTimes(totalShowTimes + 1);

            // The show count is logged with a cap of 20+ while getCrossDay() is below 4, and the
            // show time is stored for every interstitial.
            if (MethodUtil.getCrossDay() < 4) {
                String interstitialShowString = "";
                if (totalShowTimes > 20) {
                    interstitialShowString = "interstitial_show_20+";
                } else {
                    interstitialShowString = "interstitial_show_" + totalShowTimes;
                }
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(interstitialShowString);
                MainGame.doodleHelper.appsflyer_log_show_2(interstitialShowString);
            }
            UserData.setInterstitialTime(now_time);
        }

        // Timer.schedule runs the task after 1 second, which lets the fades above finish before
        // the stage is cleared.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                SongStatus songStatus = SongStatus.getInstance();
                boolean isGuide = songStatus.getGameStaus() == SongStatus.GameStaus.guide;
                songStatus.setGameStaus(SongStatus.GameStaus.normal);

                audition.setCanPlayBgm(true);
                MainGame.doodleHelper.showBanner(true);

                int judgedBeat = 0;
                if (clickPosition >= 0)
                    judgedBeat = nodeDataList.get(Math.min(clickPosition, nodeDataList.size() - 1)).getBeatIndex();
                // Beats reached are the last note's beat times the completed passes, plus the beat
                // of the last matched note. Example: last beat 200, curRound 2 and clickPosition
                // on a beat-60 note give 200 + 60 = 260. A failure in the first pass counts only
                // the matched beat.
                int reachedBeats = nodeDataList.get(nodeDataList.size() - 1).getBeatIndex() * (curRound - 1) + judgedBeat;
                if (isAuto) {
                    MainGame.firebaseAnalyticsHelper.level_complete(songData.getSongNmae(), songData.getMusicId() + "", reachedBeats,
                            (int) musicGameData.getLastBeat(), perfectTimes, goodTimes, noperfectTimes - goodTimes,
                            (int) (musicGameData.getMusicBMP()), UserData.getTotalPlayedTimes(), UserData.getMusicPlayeedTimes(songData.getMusicId()), nowScore);
                } else {
                    MainGame.firebaseAnalyticsHelper.level_failed(songData.getSongNmae(), songData.getMusicId() + "", reachedBeats,
                            perfectTimes, (int) (musicGameData.getMusicBMP()), UserData.getTotalPlayedTimes(), UserData.getMusicPlayeedTimes(songData.getMusicId()), nowScore);
                }

                clear();
                EndDialog endDialog = new EndDialog(mainGame, nowScore, progress.getNowProgress(), isNew, before,
                        isGuide, songData, new int[]{perfectTimes, goodTimes, noperfectTimes - goodTimes}, extracoin);
                endDialog.setName("endDialog");
                addActor(endDialog);
                endDialog.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            }
        }, 1);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Bonus stage after a first clear. Score, line, bar and notes go away and a 16×4 grid of
     * falling tiles appears, each tile carrying a diamond. Tapping a tile flies its diamond to the
     * counter and increments nowcoinnum. When the highest tile has fallen out of view, the best
     * score is settled and results open with the collected count.
     */
    public void showCollectCoin() {
        score.setVisible(false);
        beatLine.setVisible(false);
        progress.setVisible(false);
        for (NodeBase nodeBase : nodeActorList) nodeBase.remove();
        nowcoinnum = 0;

        final Image bg = new Image(Resource.gameui.findRegion("4_5_2_diamond_bg"));
        bg.setPosition(getWidth(), getHeight() - 120, Align.right);
        TextureAtlas.AtlasRegion pixel = Resource.gameui.findRegion("4_5_2_kuai");
        final TextureAtlas.AtlasRegion coinreg = Resource.gameui.findRegion("4_5_2_diamond");

        final Image coinimg = new Image(Resource.gameui.findRegion("4_5_2_diamond"));
        coinimg.setSize(93, 88);
        coinimg.setPosition(getWidth() - 65, bg.getY(Align.center) - 3, Align.right);
        Label coinnum = new Label("+" + nowcoinnum, Resource.labelStyle_semi66);
        coinnum.setFontScale(0.54545456f);
        coinnum.setPosition(coinimg.getRight() + 25, bg.getY(Align.center), Align.center);

        final Image[][] pixels = new Image[16][4];
        final Image[][] coins = new Image[16][4];
        for (int i = 0; i < pixels.length; i++) {
            int ix = -1;
            // Odd rows hide one random lane's tile and diamond, so each of those rows shows three
            // tiles.
            if (i % 2 == 1)
                ix = MathUtils.random(0, 3);
            for (int j = 0; j < pixels[i].length; j++) {
                final int row = i, col = j;
                pixels[i][j] = new Image(new NinePatch(pixel, 2, 2, 2, 2)) {
                    @Override
                    public void act(float delta) {
                        super.act(delta);
                        // Tiles fall at 1000 px per second. The tile in row 15, column 3 starts
                        // highest, so its drop below −600 is the cue to settle the score and open
                        // the end dialog; hidden tiles still act, so this works even if that one
                        // was hidden.
                        setY(getY() - 1000.f * delta);
                        if (getY() < -600) {
                            pixels[row][col].remove();
                            if (row == 15 && col == 3) {
                                boolean isnew = false;
                                int beforebest = 0;
                                if (songData.isDaily()) {
                                    if (nowScore < UserData.getDailyBestScore()) {
                                        beforebest = UserData.getDailyBestScore();
                                    } else {
                                        beforebest = UserData.getDailyBestScore();
                                        UserData.setDailyBestScore(nowScore);
                                        isnew = true;
                                    }
                                } else {
                                    if (nowScore < UserData.getSongBestScore(songData.getMusicId())) {
                                        beforebest = UserData.getSongBestScore(songData.getMusicId());
                                    } else {
                                        beforebest = UserData.getSongBestScore(songData.getMusicId());
                                        UserData.setSongBestScore(songData.getMusicId(), nowScore);
                                        isnew = true;
                                    }
                                }
                                MainGame.firebaseAnalyticsHelper.diamond_collect(nowcoinnum, "3", songData.getSongNmae(), "" + songData.getMusicId());
                                showEndDialog(isnew, beforebest, true, nowcoinnum);
                            }
                        }
                    }
                };
                pixels[i][j].setSize(180, 300);
                coins[i][j] = new Image(coinreg) {
                    @Override
                    public void act(float delta) {
                        super.act(delta);
                        setY(getY() - 1000.f * delta);
                    }
                };
                float height = pixels[i][j].getHeight();
                // Each tile is centred in its lane at j·180 + 90, and rows stack upward from the
                // top edge, one 300-pixel tile height apart.
                pixels[i][j].setPosition(j * 180 + 90, GameData.gameHeight + height / 2 + height * i, Align.center);
                coins[i][j].setPosition(pixels[i][j].getX(Align.center), pixels[i][j].getY(Align.center), Align.center);
                coins[i][j].setTouchable(Touchable.disabled);
                coins[i][j].setOrigin(Align.center);
                pixels[i][j].addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        pixels[row][col].addAction(Actions.alpha(0.2f, 0.25f));
                        SoundPlayer.instance.playsound("audio/diamondcollect.ogg");
                        coins[row][col].addAction(Actions.sequence(Actions.parallel(Actions.moveToAligned(coinimg.getX(Align.center), coinimg.getY(Align.center), Align.center, 0.25f),
                                Actions.scaleTo(0.45f, 0.45f, 0.25f)), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                nowcoinnum++;
                                coinnum.setText("+" + nowcoinnum);
                            }
                        }), Actions.removeActor()));
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
                // Tiles go under the progress bar and diamonds over it, so the flying diamonds
                // stay visible on their way to the counter.
                getRoot().addActorBefore(progress, pixels[i][j]);
                getRoot().addActorAfter(progress, coins[i][j]);
                if (ix >= 0) {
                    if (ix == j) {
                        pixels[i][j].setVisible(false);
                        coins[i][j].setVisible(false);
                    }
                }
            }
        }

        addActor(bg);
        addActor(coinimg);
        addActor(coinnum);
    }

    /**
     * Opens only one no-ad dialog at a time, by checking the PlayAdDialog name. OK retries the
     * theme video and pops the dialog once a video shows.
     */
    public void showNoAdDialog() {
        if (getRoot().findActor("PlayAdDialog") != null) return;
        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        NoADDialog dialog = new NoADDialog(mainGame, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        addActor(black);
        dialog.setOkButtonListener(new NoADDialog.OkButtonListener() {
            @Override
            public boolean okTo(BaseDialog baseDialog) {
                boolean show = watchAdToUnlockTheme(selectThemeGroup);
                if (show) getDialogStack().pop();
                return show;
            }
        });
        getDialogStack().push(dialog);
        dialog.setName("PlayAdDialog");
        addActor(dialog);
    }

    /**
     * Audio sync dialog over a 75% black backdrop, which the dialog's close callback removes.
     */
    public void showAudioSync() {
        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        addActor(black);
        AudioSyncDialog audioSyncDialog = new AudioSyncDialog(mainGame, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        getDialogStack().push(audioSyncDialog);
        addActor(audioSyncDialog);
    }

    /**
     * Judgement-line dialog. On close the fixed-line setting is read again, because the dialog can
     * change it.
     */
    public void showJudgmentLineDialog(JudgmentLineDialog.ChangeLineListener listener) {
        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        addActor(black);
        JudgmentLineDialog judgmentLineDialog = new JudgmentLineDialog(mainGame, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                fiexdBeatLineY = UserData.getFixedLine();
                black.remove();
            }
        }, listener);

        getDialogStack().push(judgmentLineDialog);
        addActor(judgmentLineDialog);
    }


    /**
     * Pause menu with a tinted mask, the pause panel and Resume/Quit buttons, each popping in with
     * a swing and a short stagger. Labels are Japanese under the countryJp flag.
     */
    public void showPause() {
        TextureAtlas.AtlasRegion pixel = Resource.gameui.findRegion("ninepatchall");
        final Image mask = new Image(pixel);
        mask.setSize(GameData.gameWidth, GameData.gameHeight);
        mask.setColor(80f / 255f, 91f / 255f, 110f / 255f, 0.8f);
        addActor(mask);

        Image pasue;
        Label resume, quit;
        if (Configuration.countryJp) {
            TextureAtlas.AtlasRegion pause_bg = Resource.gameui.findRegion("4_2_paused_jp");
            pasue = new Image(pause_bg);
            resume = new Label("戻る", Resource.labelStyle_bold40_jp);
            resume.setFontScale(0.9f);
            quit = new Label("やめる", Resource.labelStyle_bold40_jp);
            quit.setFontScale(0.9f);
        } else {
            TextureAtlas.AtlasRegion pause_bg = Resource.gameui.findRegion("4_2_paused");
            pasue = new Image(pause_bg);
            resume = new Label("Resume", Resource.labelStyle_bold48);
            resume.setFontScale(0.75f);
            quit = new Label("Quit", Resource.labelStyle_bold48);
            quit.setFontScale(0.75f);
        }
        pasue.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(pasue);
        pasue.setOrigin(Align.center);
        pasue.setScale(0.4f);
        pasue.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));

        resume.setAlignment(Align.center);
        resume.setColor(1f / 255f, 47f / 255f, 10f / 255f, 1);
        quit.setAlignment(Align.center);
        quit.setColor(11f / 255f, 48f / 255f, 133f / 255f, 1);

        // Nine-patch borders of 90 px left and right let the buttons stretch to 402×158 without
        // distorting their rounded ends.
        NinePatch nineredPatch = new NinePatch(Resource.gameui.findRegion("popups_button_03"), 90, 90, 1, 1);
        final Image redb = new Image(nineredPatch);
        redb.setSize(402, 158);
        final LabelButton resume_button = new LabelButton(resume, redb, 0, 10);
        resume_button.setPosition(getWidth() / 2, 110, Align.center);
        addActor(resume_button);
        resume_button.setScale(0.4f);
        resume_button.setVisible(false);
        resume_button.addAction(Actions.sequence(Actions.delay(0.2f), Actions.visible(true), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));

        NinePatch bluePatch = new NinePatch(Resource.gameui.findRegion("popups_button_02"), 90, 90, 1, 1);
        final Image blueb = new Image(bluePatch);
        blueb.setSize(402, 158);
        final LabelButton quit_button = new LabelButton(quit, blueb, 0, 10);
        quit_button.setPosition(getWidth() / 2, 220, Align.center);
        quit_button.setScale(0.4f);
        quit_button.setVisible(false);
        quit_button.addAction(Actions.sequence(Actions.delay(0.1f), Actions.visible(true), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
        addActor(quit_button);

        // Resume shrinks the menu away, then restarts the countdown time scale, the state, the
        // player and the notes, and removes the mask in the same runnable.
        resume_button.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event, x, y);
                resume_button.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f, 0.2f, Interpolation.swingIn), Actions.removeActor()));
                quit_button.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(0.2f, 0.2f, 0.2f, Interpolation.swingIn), Actions.removeActor()));
                pasue.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(0.2f, 0.2f, 0.2f, Interpolation.swingIn), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (daojishi != null) daojishi.getAnimationState().setTimeScale(1);
                        gameType = GameType.start;
                        player.start();
                        for (NodeBase nodeBase : nodeActorList) nodeBase.setMoving(true);
                        mask.remove();
                    }
                }), Actions.removeActor()));
            }
        });

        // Quitting from the pause menu stores the score as the new best when it is at least the
        // stored best, then stops play and shows results as a failed run.
        final ToEndDialog.ToEndListener toEndListener = new ToEndDialog.ToEndListener() {
            @Override
            public void ok() {
                boolean isNew = false;
                int before = 0;
                if (songData.isDaily()) {
                    if (nowScore >= UserData.getDailyBestScore()) {
                        before = UserData.getDailyBestScore();
                        UserData.setDailyBestScore(nowScore);
                        isNew = true;
                    } else {
                        before = UserData.getDailyBestScore();
                        isNew = false;
                    }
                } else {
                    if (nowScore >= UserData.getSongBestScore(songData.getMusicId())) {
                        before = UserData.getSongBestScore(songData.getMusicId());
                        UserData.setSongBestScore(songData.getMusicId(), nowScore);
                        isNew = true;
                    } else {
                        before = UserData.getSongBestScore(songData.getMusicId());
                        isNew = false;
                    }
                }

                closeAction();
                showEndDialog(isNew, before, false, 0);
            }

            // Cancelling the quit confirmation brings back the pause menu that Quit hid.
            @Override
            public void cancel() {
                resume_button.setVisible(true);
                mask.setVisible(true);
                quit_button.setVisible(true);
                pasue.setVisible(true);
            }
        };

        quit_button.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event, x, y);
                resume_button.setVisible(false);
                mask.setVisible(false);
                quit_button.setVisible(false);
                pasue.setVisible(false);
                showToEnd(toEndListener);
            }
        });

    }

    public void showToEnd(ToEndDialog.ToEndListener listener) {
        TextureAtlas.AtlasRegion pixel = Resource.gameui.findRegion("ninepatchall");
        final Image mask = new Image(pixel);
        mask.setSize(GameData.gameWidth, GameData.gameHeight);
        mask.setColor(80f / 255f, 91f / 255f, 110f / 255f, 0.8f);
        addActor(mask);
        ToEndDialog toEndDialog = new ToEndDialog(new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                mask.remove();
            }
        }, listener);
        getDialogStack().push(toEndDialog);
        addActor(toEndDialog);
    }

    /**
     * Keys are swallowed until the end dialog exists, and again while a load dialog is open; only
     * then does the base stage handle them.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (getRoot().findActor("endDialog") == null) {
            return true;
        }
        if (getRoot().findActor("loaddialog") != null) {
            return true;
        }
        return super.keyDown(keycode);
    }

    public Image getBeatLine() {
        return beatLine;
    }

    /**
     * Snaps the marker to the lane containing x, so x 250 gives 180. When x lies exactly on a lane
     * boundary that equals the note's own x, it is nudged 0.5 px left, so the lane left of the
     * note is marked.
     */
    public void createWrongNote(float x, float y, float h, float px) {
        wnode.setSize(180, h);
        if (x == 180 || x == 360 || x == 540) {
            if (x == px)
                x = x - 0.5f;
        }
        if (x < 180) x = 0;
        else if (x < 360) x = 180;
        else if (x < 540) x = 360;
        else x = 540;

        wnode.setOrigin(Align.center);
        wnode.setPosition(x, y);
        wnode.setVisible(true);
        wnode.setScaleX(GameData.scaleRadio);
    }

    /**
     * Places the marker at the exact x given, without lane snapping.
     */
    public void createWrongNote(float x, float y, float h) {
        wnode.setSize(180, h);
        wnode.setOrigin(Align.center);
        wnode.setPosition(x, y);
        wnode.setVisible(true);
        wnode.setScaleX(GameData.scaleRadio);
    }

    /**
     * Short-lived marker for wrong taps during protection. It scrolls down with the notes at
     * speedLength·speed pixels per second and removes itself after 0.3 s, leaving the shared wnode
     * untouched.
     */
    public void createProtectWrongNote(float x, float noteY, float h) {
        final Image wnode = new Image(Resource.gameui.findRegion("ninepatchall")) {
            @Override
            public void act(float delta) {
                super.act(delta);
                setY(getY() - speedLength * delta * speed);
            }
        };
        wnode.setColor(252f / 255f, 57f / 255f, 32f / 255f, 0.7f);
        addActor(wnode);
        wnode.setSize(180, h);
        wnode.setOrigin(Align.center);
        if (x < 180) x = 0;
        else if (x < 360) x = 180;
        else if (x < 540) x = 360;
        else x = 540;

        wnode.setPosition(x, noteY);
        wnode.setScaleX(GameData.scaleRadio);
        wnode.addAction(Actions.delay(0.3f, Actions.removeActor()));
    }

    public int getNowScore() {
        return nowScore;
    }

    /**
     * The progress cup only ever rises: a lower cup point from getCupPoint for the score and
     * difficulty leaves the bar as it was.
     */
    public void setNowScore(int nowScore) {
        this.nowScore = nowScore;
        int goalPoint = MethodUtil.getCupPoint(nowScore, songData.getDifficulty());
        if (goalPoint > progress.getNowProgress()) progress.setNowProgress(goalPoint);
    }

    /**
     * Stops the music and drops Timer tasks, then stores the beat-line height for next time. A
     * stored value at or below 290 becomes the default height, and one at or above two thirds of
     * the height becomes nineteen thirtieths (811 on a 1280-high stage).
     */
    @Override
    public void closeAction() {
        if (player != null)
            player.stop();
        Timer.instance().clear();
        float maxY = getHeight() * 20f / 30f;
        if (lastBeatLineY <= 290) lastBeatLineY = GameData.DefaultLineY;
        if (lastBeatLineY >= maxY) lastBeatLineY = getHeight() * 19f / 30f;
        UserData.setLastBeatLineY(lastBeatLineY);
        SoundPlayer.instance.stopSound("audio/FenShu.ogg");
    }

    @Override
    public void showAction() {

    }

    /**
     * On resume during play, the game enters resume with the music, notes and countdown frozen, so
     * the next touch, in touchDown below, continues rather than play running unattended.
     */
    @Override
    public void resume() {
        isvideoing = false;
        if (gameType == GameType.start) {
            if (daojishi != null) daojishi.getAnimationState().setTimeScale(0);
            gameType = GameType.resume;
            player.pause();
            for (NodeBase nodeBase : nodeActorList) nodeBase.setMoving(false);
        }

    }

    /**
     * The first touch after a resume restarts the music, the notes and the countdown before normal
     * touch handling.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (gameType == GameType.resume) {
            if (daojishi != null) daojishi.getAnimationState().setTimeScale(1);
            gameType = GameType.start;
            player.start();
            for (NodeBase nodeBase : nodeActorList) nodeBase.setMoving(true);
        }

        return super.touchDown(screenX, screenY, pointer, button);
    }

    public float getOriginRadio() {
        return originRadio;
    }

    public boolean isNewMc() {
        return newMc;
    }

    /**
     * start is live play, pause is stopped, wait counts down between rounds, end means results,
     * ready waits for a touch on the failed note after a continue, and resume waits for a touch
     * after the app returns.
     */
    public enum GameType {
        start, pause, wait, end, ready, resume
    }


    /**
     * The theme name prefixes texture and animation keys, such as theme3_bg1. The value is the
     * index that UserData stores for the saved choice and the unlock flags, matching the cases
     * that init reads back.
     */
    public enum Theme {
        original("theme0", 0), christmas("theme8", 8), theme1("theme1", 1), theme2("theme2", 2), theme3("theme3", 3),
        theme4("theme4", 4), theme5("theme5", 5), theme6("theme6", 6), theme7("theme7", 7);
        private final String themeName;
        private final int value;

        Theme(String themeName, int v) {
            this.themeName = themeName;
            value = v;
        }

        public String getThemeName() {
            return themeName;
        }

        public int getValue() {
            return value;
        }
    }
}
