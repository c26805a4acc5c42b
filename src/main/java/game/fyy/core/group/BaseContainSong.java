/*
 * Shows one song entry with a play button and a coin-unlock button, and drives the path from a tap
 * to the game screen. A tap goes through clickPlayGame or useCoinToPlayGame. These decide whether
 * the song must first be unlocked with a rewarded video or with coins, and whether its mp3 must be
 * downloaded. downMusic, downMusicWithAd and reDownMusic feed progress into the shared
 * MusicLoadingDialog held in loaddialog, and each successful path ends in enterGameScreen, which
 * picks the screen transition from position. Before leaving, the stage root is made untouchable
 * for two seconds and previews and background music are stopped; the dialog helpers rerun the same
 * flows when the player retries.
 */
package game.fyy.core.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;

import game.fyy.core.Configuration;
import game.fyy.core.DownFailListener;
import game.fyy.core.DownMusicListener;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.ButtonWithLabel;
import game.fyy.core.component.ButtonWithLabel2;
import game.fyy.core.component.MusicContainActor;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.GameData;
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.dialog.EndDialog;
import game.fyy.core.dialog.MusicLoadingDialog;
import game.fyy.core.dialog.NoADDialog;
import game.fyy.core.dialog.NoDiamondsDialog;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.BaseStage;
import game.fyy.core.stage.GameStage;
import game.fyy.core.stage.NewMainStage;
import game.fyy.core.util.MethodUtil;

import java.util.HashMap;
import java.util.List;

public class BaseContainSong extends BaseGroup implements DownFailListener {
    /**
     * Shared music player from mainGame, used for song previews and for stopping or resuming
     * background music around ads and screen changes.
     */
    protected MainMusicInstance audition;
    protected List<Integer> favoriteList;
    protected ButtonWithLabel button;
    protected ButtonWithLabel2 starButton;
    /**
     * Maps a music id to the file name used both for the local path dancingtile/music/<name>.mp3
     * and for the download request.
     */
    protected HashMap<Integer, String> fileurl;
    //歌曲数据
    protected SongData songData;
    protected int index;
    /**
     * Loading dialog shared by the download listeners, which touch it only when it is not null;
     * downMusic and the video branch of clickPlayGame replace it with a new instance.
     */
    protected MusicLoadingDialog loaddialog;
    /**
     * Set true when the chosen path had to start a download, false when the song file was already
     * present.
     */
    protected boolean needdownload;
    /**
     * Where this entry is shown: -1 selects the tutorial path in enterGameScreen, 6 changes the
     * play button, and the values also pick the analytics source there.
     */
    protected int position;
    protected MusicContainActor musicContainActor;

    Vector2 vector = new Vector2(0, 0);

    public BaseContainSong(MainGame mainGame, int index, SongData songData, int position) {
        super(mainGame);
        this.index = index;
        this.songData = songData;
        audition = mainGame.getMusic();
        favoriteList = FavoriteList.getInstance();
        this.position = position;
        fileurl = mainGame.getCsv().getMapMp3();
        // The second argument is true only for position 6.
        button = new ButtonWithLabel(this.songData, position == 6);
        starButton = new ButtonWithLabel2(this.songData.getUnlockCoin());
        button.setOrigin(Align.center);
        button.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                //1.如果需要打开多难度对话框，则打开
                if (songData.getMultiSongData().size() > 0 && BaseContainSong.this instanceof ContainStageSong) {
                    BaseStage stage = (BaseStage) getStage();
                    stage.showMultiDialog(songData);
                    return;
                } else {
                    //2.直接进入游戏
                    if (Configuration.countryJp && !MainGame.doodleHelper.checkNet()) {
                        showNoAdDialog(true);
                    } else {
                        // An untouchable root means an earlier tap is still in progress, so this
                        // tap is dropped; otherwise input is blocked and a delayed action unblocks
                        // it after 2 seconds, which stops a double tap from starting two games.
                        if (!getStage().getRoot().isTouchable()) {
                            return;
                        }
                        getStage().getRoot().setTouchable(Touchable.disabled);
                        getStage().getRoot().addAction(Actions.delay(2.0f, Actions.touchable(Touchable.enabled)));
                        if (UserData.getHapticTurnOn()) Gdx.input.vibrate(15);
                        clickPlayGame();
                    }
                }
            }
        });
        starButton.setOrigin(Align.center);
        starButton.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // Same network check as the play button, but the fallback dialog retries the coin
                // path instead of the video path.
                if (Configuration.countryJp && !MainGame.doodleHelper.checkNet()) {
                    showNoNetDialog();
                } else {
                    useCoinToPlayGame();
                }
            }
        });

    }

    /**
     * Spends star coins to unlock the song and then starts it, returning true only when the screen
     * change was started. For example, with 30 coins and a cost of 20, 10 are stored, the song is
     * flagged as unlocked and the unlock total rises by one; with 15 coins the no-diamonds dialog
     * opens and false is returned.
     */
    public boolean useCoinToPlayGame() {
        int starCoin = UserData.getCollectStarCoinNum();
        int cost = songData.getUnlockCoin();
        if (UserData.getHapticTurnOn()) Gdx.input.vibrate(15);
        if (starCoin < cost) {
            showNoDiamondsDialog();
        } else {
            starCoin = starCoin - cost;
            UserData.setCollectStarCoinNum(starCoin);
            UserData.setSongADunLock(songData.getMusicId(), true);
            UserData.setTotalUnlockSongNum(UserData.getTotalUnlockSongNum() + 1);
            MainGame.firebaseAnalyticsHelper.unlock_song(songData.getSongNmae(), songData.getMusicId() + "", UserData.getTotalUnlockSongNum(), "2", "2");
            MainGame.firebaseAnalyticsHelper.diamond_use(cost, songData.getSongNmae(), songData.getMusicId() + "");
            // Refreshes whichever coin display is on screen: the main stage counter, or the end
            // dialog found by the name endDialog in a game stage.
            Stage stage = getStage();
            if (stage instanceof NewMainStage) {
                ((NewMainStage) stage).updateStarCoinNum();
            }
            if (stage instanceof GameStage) {
                ((EndDialog) ((GameStage) stage).getRoot().findActor("endDialog")).updateOwnStarNum();
            }
            // The coins are already spent and the unlock stored when this check runs; it only
            // holds back the screen change while an earlier tap keeps the lock.
            if (!getStage().getRoot().isTouchable()) {
                return false;
            }
            getStage().getRoot().setTouchable(Touchable.disabled);
            getStage().getRoot().addAction(Actions.delay(2.0f, Actions.touchable(Touchable.enabled)));
            //没有下载过的歌曲需要下载并显示下载动画
            int musicid = songData.getMusicId();

            // A song counts as present when its mp3 exists in local storage or GameData.judgeLocal
            // accepts its id; otherwise it is downloaded and the game is started by the download
            // listener.
            if (!Gdx.files.local("dancingtile/music/" + fileurl.get(musicid) + ".mp3").exists() && !GameData.judgeLocal(musicid)) {
                downMusic();
                //如果需要下载
                needdownload = true;
            } else {
                // Passing true makes enterGameScreen play the transition animation for
                // non-tutorial positions.
                enterGameScreen(true);
                needdownload = false;
            }

            // Previews and background music stop, background music is kept off and the banner is
            // hidden before the game screen arrives.
            audition.stopAudition();
            audition.stopBgm();
            audition.setCanPlayBgm(false);
            MainGame.doodleHelper.showBanner(false);
            return true;
        }
        return false;
    }

    /**
     * 点击后进行的动作:如果文件没有下载则开始下载文件,如果已经下载过则直接进入游戏主界面
     *
     * @return 是否继续进入游戏流程（未因广告未就绪而中止）
     */
    public boolean clickPlayGame() {
        //没有下载过的歌曲需要下载并显示下载动画
        int musicid = songData.getMusicId();

        // Cleared only when a rewarded video is needed but not ready; then the no-ad dialog is
        // shown, audio is left alone and the root is made touchable again at the end.
        boolean canAddScreen = true;
        // Branch for a song whose file is missing: it must be downloaded, possibly behind a
        // rewarded video.
        if (!(Gdx.files.local("dancingtile/music/" + fileurl.get(musicid) + ".mp3").exists() || GameData.judgeLocal(musicid))) {
            // A video unlock is needed only when the song has an unlock count above zero, has
            // never been played, was not unlocked before and is not the daily song.
            if (songData.getUnLockNum() > 0 && !UserData.getSongPlayed(musicid) && !UserData.getSongADunLock(musicid) && !songData.isDaily()) {
                if (!MainGame.doodleHelper.isVideoAdsReady()) {
                    showNoAdDialog(false);
                    canAddScreen = false;
                } else {
                    // The loading dialog is created but not added yet; the download runs while the
                    // video plays, and the dialog is shown only if the file is still missing when
                    // the video closes.
                    loaddialog = new MusicLoadingDialog(mainGame, this, songData, getStage());
                    loaddialog.setName("loaddialog");
                    downMusicWithAd();
                    MainGame.doodleHelper.showVideoAds();
                    // The event name counts earlier video shows: 7 gives video_show_7, while 21 or
                    // more gives video_show_20+. It is logged only when MethodUtil.less3day()
                    // holds, and the counter rises on each show either way.
                    if (MethodUtil.less3day()) {
                        String value = "video_show_20+";
                        if (UserData.getTotalVideoShowTimes() <= 20) {
                            value = "video_show_" + UserData.getTotalVideoShowTimes();
                        }
                        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(value);
                        MainGame.doodleHelper.appsflyer_log_show_2(value);
                    }
                    UserData.setTotalVideoShowTimes(UserData.getTotalVideoShowTimes() + 1);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_open", "sub", "1");
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("unlock_video_open", "song_name", songData.getSongNmae(), "song_id", songData.getMusicId() + "");
                    // Closing the video grants the unlock. If the download already finished, the
                    // game starts at once; otherwise the loading dialog is added, and the
                    // completed listener in downMusicWithAd, which requires the dialog to have a
                    // parent, starts the game later.
                    MainGame.doodleHelper.setVideoClosedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            audition.stopAudition();
                            audition.stopBgm();
                            audition.setCanPlayBgm(false);
                            UserData.setSongADunLock(musicid, true);
                            UserData.setTotalUnlockSongNum(UserData.getTotalUnlockSongNum() + 1);
                            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_closed", "sub", "1");
                            MainGame.firebaseAnalyticsHelper.unlock_song(songData.getSongNmae(), songData.getMusicId() + "", UserData.getTotalUnlockSongNum(), "1", position == 2 ? "1" : "2");
                            if (MainGame.doodleHelper.isbaseDownload3Error()) MainGame.doodleHelper.puaseDownLoadTask();
                            if (Gdx.files.local("dancingtile/music/" + fileurl.get(musicid) + ".mp3").exists() && MainGame.doodleHelper.isbaseDownload3Null()) {
                                enterGameScreen(false);
                            } else {
                                getStage().addActor(loaddialog);
                            }

                        }
                    });
                    // Skipping the video pauses the download, grants nothing and brings background
                    // music back.
                    MainGame.doodleHelper.setVideoSkippedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            MainGame.doodleHelper.puaseDownLoadTask();
                            audition.setCanPlayBgm(true);
                            audition.resumeBgm();
                        }
                    });
                }

            } else {
                // No unlock needed: downMusic shows the loading dialog right away and starts the
                // game when the file arrives.
                downMusic();
            }
            needdownload = true;
        } else {
            //如果需要解锁
            if (songData.getUnLockNum() > 0 && !UserData.getSongPlayed(musicid) && !UserData.getSongADunLock(musicid) && !songData.isDaily()) {
                if (MainGame.doodleHelper.isVideoAdsReady()) {
                    MainGame.doodleHelper.showVideoAds();
                    if (MethodUtil.less3day()) {
                        String value = "video_show_20+";
                        if (UserData.getTotalVideoShowTimes() <= 20) {
                            value = "video_show_" + UserData.getTotalVideoShowTimes();
                        }
                        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(value);
                        MainGame.doodleHelper.appsflyer_log_show_2(value);
                    }
                    UserData.setTotalVideoShowTimes(UserData.getTotalVideoShowTimes() + 1);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_open", "sub", "1");
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("unlock_video_open", "song_name", songData.getSongNmae(), "song_id", songData.getMusicId() + "");
                    MainGame.doodleHelper.setVideoClosedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            audition.stopAudition();
                            audition.stopBgm();
                            audition.setCanPlayBgm(false);
                            UserData.setSongADunLock(musicid, true);
                            UserData.setTotalUnlockSongNum(UserData.getTotalUnlockSongNum() + 1);
                            MainGame.firebaseAnalyticsHelper.unlock_song(songData.getSongNmae(), songData.getMusicId() + "", UserData.getTotalUnlockSongNum(), "1", position == 2 ? "1" : "2");
                            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_closed", "sub", "1");
                            // False skips the transition animation after a video.
                            enterGameScreen(false);
                        }
                    });
                } else {
                    showNoAdDialog(false);
                    canAddScreen = false;
                }
            } else {
                // Nothing to unlock, so the game starts with the transition animation.
                enterGameScreen(true);
            }
            needdownload = false;
        }
        // Audio is shut down only when the flow goes on; when it stops for a missing ad, the lock
        // set by the button is lifted at once instead of after 2 seconds.
        if (canAddScreen) {
            audition.stopAudition();
            audition.stopBgm();
            audition.setCanPlayBgm(false);
            MainGame.doodleHelper.showBanner(false);
        } else {
            getStage().getRoot().setTouchable(Touchable.enabled);
        }
        return canAddScreen;
    }

    /**
     * Starts the chosen song: it sets the game mode in SongStatus, marks the song played, logs the
     * level start and swaps screens. With straightforward true, or on the tutorial position -1, a
     * full-screen spine transition plays first and the screens change when it completes; otherwise
     * the change is immediate.
     */
    public void enterGameScreen(boolean straightforward) {
        SoundPlayer.instance.playsound("audio/JinGuanQia.ogg");

        Gdx.input.setOnscreenKeyboardVisible(false);
        if (position == -1) {
            SongStatus.getInstance().setGameStaus(SongStatus.GameStaus.guide);
            int musicid = songData.getMusicId();
            // Maps the tutorial song's music id to a guide id from 1 to 4, while ids outside the
            // listed pairs leave 0. The guide id is stored, sent as a user property and, with
            // countryJp, passed to replaceFirstSong.
            int guideid = 0;
            if (musicid == 19998 || musicid == 31002) {
                guideid = 1;
            }
            if (musicid == 19996 || musicid == 30013) {
                guideid = 2;
            }
            if (musicid == 19214 || musicid == 30059) {
                guideid = 3;
            }
            if (musicid == 19002 || musicid == 30027) {
                guideid = 4;
            }

            GameData.GUIDEMUSIC = songData.getMusicId();
            MainGame.firebaseAnalyticsHelper.setUserProperty(guideid);
            UserData.setGuideSongId(guideid);

            if (Configuration.countryJp) {
                mainGame.getCsv().replaceFirstSong(guideid);
            }
        } else {
            SongStatus.getInstance().setGameStaus(SongStatus.GameStaus.normal);
        }
        SongStatus.getInstance().setSongData(songData);
        // Daily songs are not flagged as played here; other songs are flagged on their first
        // start.
        if (!songData.isDaily() && !UserData.getSongPlayed(songData.getMusicId())) {
            UserData.setSongPlayed(songData.getMusicId(), true);
        }
        String subSource;
        // Analytics source from position: 0 gives 0, 2 gives 2, 3 gives 5, 6 gives 6, and any
        // other value, -1 included, gives 4.
        if (position == 0) {
            subSource = "0";
        } else if (position == 2) {
            subSource = "2";
        } else if (position == 3) {
            subSource = "5";
        } else if (position == 6) {
            subSource = "6";
        } else {
            subSource = "4";
        }

        // Both play counts are sent plus one, so they include this start.
        MainGame.firebaseAnalyticsHelper.level_start(songData.getSongNmae(), songData.getMusicId() + "", subSource, UserData.getTotalPlayedTimes() + 1, UserData.getMusicPlayeedTimes(songData.getMusicId()) + 1);
        if (straightforward && position != -1) {
            MySpineActor zhuanchang = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/zhuanchang2.json")));
            // The animation is scaled from a 720 by 1280 layout to the game size; a 1080 by 1920
            // screen gives a factor of 1.5 on each axis.
            zhuanchang.setScale(GameData.gameWidth / 720f, GameData.gameHeight / 1280f);
            zhuanchang.setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f, Align.center);
            getStage().addActor(zhuanchang);
            zhuanchang.getAnimationState().setAnimation(0, "animation", false);
            zhuanchang.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    // Listeners are cleared before the actor is removed so the completion runs
                    // once; the current game screen is then popped and a fresh GameScreen pushed.
                    zhuanchang.getAnimationState().clearListeners();
                    zhuanchang.remove();
                    mainGame.popGameScreen();
                    mainGame.addScreen(new GameScreen(mainGame, straightforward));
                }
            });
        } else if (position == -1) {
            MySpineActor zhuanchang = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/zhuanchang2.json")));
            zhuanchang.setScale(GameData.gameWidth / 720f, GameData.gameHeight / 1280f);
            zhuanchang.setPosition(GameData.gameWidth / 2f, GameData.gameHeight / 2f, Align.center);
            getStage().addActor(zhuanchang);
            zhuanchang.getAnimationState().setAnimation(0, "animation", false);
            zhuanchang.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    zhuanchang.getAnimationState().clearListeners();
                    zhuanchang.remove();
                    // The tutorial path pops the tutorial screen instead, starts the game with
                    // straightforward true and records the login flag and its time; with countryUs
                    // it also stores a fixed last-played song id.
                    mainGame.poptTutorialScreen();
                    mainGame.addScreen(new GameScreen(mainGame, true));
                    UserData.setBoolean("Login", true);
                    UserData.setLoginTimes(System.currentTimeMillis());
                    if (Configuration.countryUs) {
                        UserData.setLastPlaySong(11998);
                    }
                }
            });
        } else {
            // No animation, so the screens are swapped immediately.
            mainGame.popGameScreen();
            mainGame.addScreen(new GameScreen(mainGame, straightforward));
        }
    }

    //下载歌曲
    public void downMusicWithAd() {
        // Download for the rewarded-video path. Completion starts the game only if the loading
        // dialog is already on the stage, because before that point the video's closed callback
        // starts the game itself.
        mainGame.downMusic(fileurl.get(songData.getMusicId()), new DownMusicListener() {
            @Override
            public void started() {

            }

            @Override
            public void completed() {
                if (loaddialog != null && loaddialog.hasParent()) {
                    enterGameScreen(false);
                    if (loaddialog != null) {
                        loaddialog.remove();
                    }
                }
            }

            @Override
            public void progress(int done, int total) {
                if (loaddialog != null) {
                    // Fraction for the progress bar; for example, 512 of 2048 gives 0.25.
                    loaddialog.setPercent(done * 1f / total);
                }
            }

            @Override
            public void error() {
                if (loaddialog != null) {
                    // A failure switches the dialog to its failed state instead of entering the
                    // game.
                    loaddialog.loadFail();
                }
            }
        }, false);
    }

    /**
     * Starts the download and shows a new loading dialog at once. The listener reads loaddialog
     * only when it is called, so it uses this new dialog even though the dialog is assigned after
     * the download call.
     */
    public void downMusic() {
        mainGame.downMusic(fileurl.get(songData.getMusicId()), new DownMusicListener() {
            @Override
            public void started() {

            }

            @Override
            public void completed() {
                enterGameScreen(false);
                if (loaddialog != null) {
                    loaddialog.remove();
                }
            }

            @Override
            public void progress(int done, int total) {
                if (loaddialog != null) {
                    loaddialog.setPercent(done * 1f / total);
                }
            }

            @Override
            public void error() {
                if (loaddialog != null) {
                    loaddialog.loadFail();
                }
            }
        }, false);
        loaddialog = new MusicLoadingDialog(mainGame, this, songData, getStage());
        loaddialog.setName("loaddialog");
        getStage().addActor(loaddialog);
    }

    /**
     * Restarts the download with the last argument true and reuses the existing dialog, which is
     * reset when the download starts.
     */
    @Override
    public void reDownMusic() {
        mainGame.downMusic(fileurl.get(songData.getMusicId()), new DownMusicListener() {
            @Override
            public void started() {
                if (loaddialog != null) {
                    loaddialog.resetLoad();
                }
            }

            @Override
            public void completed() {
                enterGameScreen(false);
                if (loaddialog != null) {
                    loaddialog.remove();
                }
            }

            @Override
            public void progress(int done, int total) {
                // Only positive progress is shown, so the freshly reset bar is not overwritten by
                // an empty report.
                if (loaddialog != null && done > 0) {
                    loaddialog.setPercent(done * 1f / total);
                }
            }

            @Override
            public void error() {
                if (loaddialog != null) {
                    loaddialog.loadFail();
                }
            }
        }, true);
    }

    /**
     * Opens a dimmed no-ad dialog unless one named PlayAdDialog is already on the stage;
     * showNoNetDialog uses the same name, so only one of the two shows at a time.
     */
    public void showNoAdDialog(boolean checknet) {
        BaseStage baseStage = (BaseStage) getStage();
        if (baseStage.getRoot().findActor("PlayAdDialog") == null) {
            Image black = new Image(Resource.gameui.findRegion("bg_black"));
            black.setSize(GameData.gameWidth, GameData.gameHeight);
            // Black backdrop at 75% opacity, removed when the dialog closes.
            black.getColor().a = 0.75f;
            NoADDialog noADDialog = new NoADDialog(mainGame, new BaseDialog.BaseDialogListener() {
                @Override
                public void closed(BaseDialog dialog) {
                    black.remove();
                }
            });
            noADDialog.setOkButtonListener(new NoADDialog.OkButtonListener() {
                @Override
                public boolean okTo(BaseDialog dialog) {
                    // OK retries clickPlayGame, after a fresh network check when checknet is set.
                    // The dialog is popped from the stack only when the retry went ahead, and the
                    // return value tells the dialog whether that happened.
                    boolean canAddScreen;
                    if (!checknet) {
                        canAddScreen = clickPlayGame();
                    } else {
                        if (MainGame.doodleHelper.checkNet()) {
                            canAddScreen = clickPlayGame();
                        } else {
                            canAddScreen = false;
                        }
                    }
                    if (canAddScreen) {
                        baseStage.getDialogStack().pop();
                    }
                    return canAddScreen;
                }
            });
            getStage().addActor(black);
            // The dialog is pushed on the stage's dialog stack and named before it is added, so
            // the name guard above finds it on the next call.
            baseStage.getDialogStack().push(noADDialog);
            noADDialog.setName("PlayAdDialog");
            getStage().addActor(noADDialog);
        }

    }

    /**
     * Same dialog as showNoAdDialog, but OK always checks the network and retries the coin unlock
     * through useCoinToPlayGame.
     */
    public void showNoNetDialog() {
        BaseStage baseStage = (BaseStage) getStage();
        if (baseStage.getRoot().findActor("PlayAdDialog") == null) {
            Image black = new Image(Resource.gameui.findRegion("bg_black"));
            black.setSize(GameData.gameWidth, GameData.gameHeight);
            black.getColor().a = 0.75f;
            NoADDialog noADDialog = new NoADDialog(mainGame, new BaseDialog.BaseDialogListener() {
                @Override
                public void closed(BaseDialog dialog) {
                    black.remove();
                }
            });
            noADDialog.setOkButtonListener(new NoADDialog.OkButtonListener() {
                @Override
                public boolean okTo(BaseDialog dialog) {
                    boolean canAddScreen;
                    if (MainGame.doodleHelper.checkNet()) {
                        canAddScreen = useCoinToPlayGame();
                    } else {
                        canAddScreen = false;
                    }
                    if (canAddScreen) {
                        baseStage.getDialogStack().pop();
                    }
                    return canAddScreen;
                }
            });
            getStage().addActor(black);
            baseStage.getDialogStack().push(noADDialog);
            noADDialog.setName("PlayAdDialog");
            getStage().addActor(noADDialog);
        }

    }

    /**
     * Shown when coins run short; its unlock action goes to clickPlayGame, the video path. Unlike
     * the no-ad dialog, this one has no duplicate check.
     */
    public void showNoDiamondsDialog() {
        NoDiamondsDialog.UnlockListener unlockListener = new NoDiamondsDialog.UnlockListener() {
            @Override
            public void unlockTo(BaseDialog dialog) {
                clickPlayGame();
            }
        };
        BaseStage baseStage = (BaseStage) getStage();
        Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        NoDiamondsDialog noDiamondsDialog = new NoDiamondsDialog(mainGame, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        }, unlockListener);
        getStage().addActor(black);
        baseStage.getDialogStack().push(noDiamondsDialog);
        getStage().addActor(noDiamondsDialog);
    }

    /**
     * 开始试听音乐
     */
    public void playToolStart() {
        // An entry that is not on a stage does nothing. When background music is disabled, as it
        // is once a game is starting, any preview is stopped instead of started.
        if (getStage() == null) {
            return;
        }
        if (!audition.isCanPlayBgm()) {
            audition.stopAudition();
            return;
        }
        BaseStage baseStage = (BaseStage) getStage();

        // The stage is told a preview is starting before the player switches to this song.
        baseStage.setStateStart();
        audition.setAudition(songData);
        audition.playAudition();
    }


    /**
     * 获取音乐文件位置索引
     */
    public int getIndex() {
        return index;
    }

    @Override
    public void updateInformation() {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public SongData getSongData() {
        return songData;
    }
}
