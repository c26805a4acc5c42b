/*
 * Builds the home stage and switches among its three panels: a scrolling album list (left), the
 * main song list group (mid) and a scrolling settings dialog (right). The constructor lays out
 * fixed bars, a banner image, the panels and a bottom song banner, then shows the mid panel and
 * scrolls it to the last played song. showSection fades the old panel out for 0.1 s and then calls
 * updateMode, which sets which panel and bar is visible and resets alpha and positions. initAction
 * refreshes music, data and the banner's song on each call, and plays a one-time transition
 * animation the first time it runs.
 */
package game.fyy.core.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.ToTopClip;
import game.fyy.core.data.GameData;
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.MultiDialog;
import game.fyy.core.dialog.SettingDialog;
import game.fyy.core.group.Album;
import game.fyy.core.group.ContainSongBanner;
import game.fyy.core.group.MainMidGroup;
import game.fyy.core.group.MainStageBottomBar;
import game.fyy.core.group.MainStageTopBar;
import game.fyy.core.group.TopStarGroup;
import game.fyy.core.spine.MyParticleActor;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.util.MyScrollPane;

import java.util.List;

/**
 *
 *  主页,主要地图的舞台
 */
public class NewMainStage extends BaseStage {

    /**
     *层级的变量
     */
    private MainStageTopBar topBar;
    private MainStageBottomBar bottomBar;
    /**
     * Section ids used by showSection, updateMode and getSec; sec stays at the int default 0 until
     * the constructor calls showSection(mid, false).
     */
    public static final int left = 1;
    public static final int mid = 2;
    public static final int right = 3;
    private int sec;
    private MainGame game;
    //各个面板的最小高度
    private float minHeight;
    private MainMidGroup mainMidGroup;
    private SettingDialog settingDialog;
    private ScrollPane scrollPaneRight;//右侧设置面板
    private Album album;
    private MyScrollPane scrollPaneLeft;
    /**
     * Vertical gap kept below the banner area for the mid group and the star group; showSection
     * and updateMode reuse it, so the mid group's resting top is stage height minus bannerHeight
     * minus 72.
     */
    private float offsetTopY;
    private ContainSongBanner containSongBanner;//底部音乐情况的显示面板
    private TopStarGroup topStarGroup;
    /**
     * True until the first initAction finishes, so the transition animation plays only once per
     * stage instance.
     */
    private boolean firstshow;
    private ToTopClip toTop;

    //构造方法
    public NewMainStage(MainGame game, Viewport viewport, Batch batch) {
        super(game, viewport, batch);
        this.game = game;
        //背景
        Image bg = new Image(Resource.loadui.findRegion("0_loading_bg"));
        bg.setSize(GameData.gameWidth, GameData.gameHeight);
        addActor(bg);
        //背景中部的粒子效果
        MyParticleActor particle = new MyParticleActor(Resource.assetManager.get("particle/zhubeijing", ParticleEffect.class));
        particle.setPosition(getWidth() / 2f, getHeight() / 2f);
        addActor(particle);

        offsetTopY = 72f;
        //topstargroup内容的添加
        topStarGroup = new TopStarGroup(game, this, offsetTopY);
        topStarGroup.setY(getHeight() - GameData.bannerHeight, Align.top);
        firstshow = true;
        //设置顶部操作按钮和底部操作按钮
        topBar = new MainStageTopBar(mainGame, this);
        topBar.setPosition(getWidth() / 2f, getHeight(), Align.top);
        bottomBar = new MainStageBottomBar(mainGame, this);
        bottomBar.setPosition(getWidth() / 2f, 0, Align.bottom);
        //广告位置，判断是否输出日文
        Image ad;
        if (Configuration.countryJp)
            ad = new Image(Resource.gameui.findRegion("1_banner_jp"));
        else
            ad = new Image(Resource.gameui.findRegion("ad_banner"));
        ad.setPosition(getWidth() / 2f, getHeight() - 35f, Align.top);
        addActor(ad);
        //整个面板的轮廓获取
        //预留出topBar和bottomBar的高度
        minHeight = topBar.getY(Align.bottom) - bottomBar.getY(Align.top) - 200f;
        //获取中部内容的高度
        float groupHeight = getHeight() - GameData.bannerHeight - (bottomBar.getY(Align.top) + 170 + offsetTopY);
        //中部内容的引用
        mainMidGroup = new MainMidGroup(mainGame, this, groupHeight);
        mainMidGroup.setPosition(getWidth() / 2f, GameData.gameHeight - GameData.bannerHeight - offsetTopY, Align.top);
        topBar.setContainStage(mainMidGroup);
        //右边设置面板的引用
        settingDialog = new SettingDialog(game, this);
        settingDialog.setPosition(getWidth() / 2f, getHeight() - GameData.bannerHeight, Align.top);
        //右侧滑动版
        scrollPaneRight = new ScrollPane(settingDialog);
        float minY = getHeight() - GameData.bannerHeight - (bottomBar.getY(Align.top)) - 100f;
        // Clamps the settings pane to the smaller of the dialog's own height and minY, so a short
        // dialog is not stretched and a tall one scrolls.
        float height = settingDialog.getHeight() < minY ? settingDialog.getHeight() : minY;
        scrollPaneRight.setSize(getWidth(), height);
        scrollPaneRight.setPosition(getWidth() / 2f, getHeight() - GameData.bannerHeight, Align.top);
        //左侧音乐选曲面板
        album = new Album(game, minHeight, this);
        scrollPaneLeft = new MyScrollPane(album);
        //获取面板高度
        float h = album.getHeight() < minHeight ? album.getHeight() : minHeight + 100f;
        h = h > album.getHeight() ? album.getHeight() : h;
        scrollPaneLeft.setSize(getWidth(), h);
        scrollPaneLeft.setPosition(getWidth() / 2f, topBar.getY(Align.bottom), Align.top);
        //触摸拉动实现移动操作
        addCaptureListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                if (Math.abs(deltaX) > Math.abs(deltaY) + 5) {
                    scrollPaneLeft.setFlag(false);
                    album.setScrollEnable(true);
                    album.setTouchable(Touchable.enabled);
                } else {
                    scrollPaneLeft.setFlag(true);
                    album.setScrollEnable(false);
                }
            }
        });
        addActor(mainMidGroup);
        addActor(scrollPaneRight);
        addActor(scrollPaneLeft);
        addActor(topBar);
        addActor(topStarGroup);
        topBar.setTransform(false);
        bottomBar.setTransform(false);
        //bottom底部的控制button
        containSongBanner = new ContainSongBanner(game, 1, game.getCsv().getListSongDatas().get(0), 6, mainMidGroup, this);
        containSongBanner.setTransform(false);
        containSongBanner.setY(bottomBar.getTop());
        //如果是低端机的话,出现资源始终位置微调
        if (Configuration.device_state == Configuration.DeviceState.poor) {
            containSongBanner.setY(containSongBanner.getY() - 3);
        }
        // Gives the music instance a reference to this banner; it must happen after the banner
        // exists and before initAction uses the music.
        mainGame.getMusic().setContainSongBanner(containSongBanner);
        //底部回向顶部设置
        toTop = new ToTopClip();
        toTop.setPosition(getWidth() / 2f, containSongBanner.getTop() - 23f, Align.bottom);
        // Returning super.touchDown, which for InputListener is false, means this listener acts on
        // the press alone and gets no touchUp or drag for it.
        toTop.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Vibrates for 10 ms only when haptics are on in UserData, then scrolls the mid
                // group to its top.
                if (UserData.getHapticTurnOn())
                    Gdx.input.vibrate(10);
                mainMidGroup.goToTop();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        addActor(containSongBanner);
        addActor(bottomBar);
        addActor(toTop);
        // Called without animation so updateMode sets the visibility for the mid panel and sec
        // becomes mid before the scroll below.
        this.showSection(NewMainStage.mid, false);
        // Finds the last played song id. A song with multi-difficulty entries matches when any of
        // its entries has that id, but the scroll uses the parent song's id. Other songs match on
        // their own id. The first match wins, and if nothing matches the mid group keeps its
        // scroll position. find only lets the inner match break the outer loop too.
        List<SongData> songDatas = game.getCsv().getListSongDatas();
        int lastId = UserData.getLastPlaySong();
        boolean find = false;
        for (int i = 0; i < songDatas.size(); i++) {
          SongData songData = songDatas.get(i);
          if (songData.getMultiSongData().size()>0)
          {
              List<SongData> list = songData.getMultiSongData();
              //先找到多难度歌
              for (int j = 0; j < list.size(); j++) {
                  if (list.get(j).getMusicId()==lastId)
                  {
                      // The offset passed is the mid group's top minus the song banner's top minus
                      // 60, so it depends on the banner already being positioned.
                      mainMidGroup.scrollToListen(songData.getMusicId(),mainMidGroup.getTop()-containSongBanner.getTop()-60f,false);
                      find = true;
                      break;
                  }
              }
              if (find)
                  break;

          }else
          {
              if (songData.getMusicId()==lastId)
              {
                  mainMidGroup.scrollToListen(songData.getMusicId(),mainMidGroup.getTop()-containSongBanner.getTop()-60f,false);
                  break;
              }
          }
        }
        // When unLockAll() is true, every song from getAllSongData gets setUnLockNum(0) and theme
        // indices 0 to 8 are set unlocked.
        if (MainGame.doodleHelper.unLockAll())
        {
            for (SongData songData : game.getCsv().getAllSongData()) {
                songData.setUnLockNum(0);
            }

            for (int i = 0; i < 9; i++) {
                UserData.setThemeUnlock(i,true);
            }

        }
    }
    //显示不同的面板层级
    public void showSection(int sec, boolean showaction) {
        // The previous section is saved before sec is overwritten; it picks which panel fades out
        // and, for mid, which moveLineByLine direction is used.
        int befor = this.sec;
        this.sec = sec;
        if (showaction) {
            // Each panel slides to 30 units below its resting top while fading out over 0.1 s. The
            // else branch covers both mid and the initial 0, and updateMode later restores alpha
            // and position.
            if (befor == NewMainStage.left) {
                scrollPaneLeft.addAction(Actions.parallel(Actions.moveToAligned(getWidth() / 2f, topBar.getY(Align.bottom) - 30, Align.top, 0.1f), Actions.fadeOut(0.1f)));
            } else if (befor == NewMainStage.right) {
                scrollPaneRight.addAction(Actions.parallel(Actions.moveToAligned(getWidth() / 2f, getHeight() - GameData.bannerHeight - 30, Align.top, 0.1f), Actions.fadeOut(0.1f)));
            } else {
                mainMidGroup.addAction(Actions.parallel(Actions.moveToAligned(getWidth() / 2f, getHeight() - GameData.bannerHeight - 30 - offsetTopY, Align.top, 0.1f), Actions.fadeOut(0.1f)));
            }
        }
        if (sec == NewMainStage.left) {
            if (showaction) {
                // The switch waits 0.1 s so the fade-out finishes first. Here sec and showaction
                // are the method parameters, which the anonymous Runnable captures.
                addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        updateMode(sec, showaction);
                        album.addLineMove(true);
                    }
                })));
            } else
                updateMode(this.sec, showaction);
        } else if (sec == NewMainStage.right) {
            if (showaction) {
                addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        updateMode(sec, showaction);
                        settingDialog.addLineMove(false);
                    }
                })));
            } else
                updateMode(this.sec, showaction);
        } else {
            if (showaction) {
                addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        updateMode(sec, showaction);
                        // Entering mid from left calls moveLineByLine(false, 0) and entering from
                        // right calls moveLineByLine(true, 0); coming from mid or 0 makes no call.
                        if (befor == left)
                            mainMidGroup.moveLineByLine(false,0);
                        if (befor == right)
                            mainMidGroup.moveLineByLine(true,0);
                    }
                })));
            } else
                updateMode(this.sec, showaction);
        }
        // Runs at once, not after the delay, so the bottom bar's selection changes before the
        // panel does.
        bottomBar.clearAllSelect(this.sec);

    }

    /**
     * Any value other than left or right is treated as mid. Each branch also refreshes the shown
     * panel's data: album.update, settingDialog.updateData or updateSongInformation.
     */
    public void updateMode(int sec, boolean showaction) {
        if (sec == left) {
            mainMidGroup.setVisible(false);
            scrollPaneRight.setVisible(false);
            scrollPaneLeft.setVisible(true);
            topBar.setVisible(true);
            toTop.showTop(false);
            topStarGroup.setVisible(false);
            album.update();
        } else if (sec == right) {
            mainMidGroup.setVisible(false);
            scrollPaneRight.setVisible(true);
            scrollPaneLeft.setVisible(false);
            // The top bar is shown only for the left panel; in right and mid it is hidden.
            topBar.setVisible(false);
            toTop.showTop(false);
            topStarGroup.setVisible(false);
            settingDialog.updateData();
        } else {
            mainMidGroup.setVisible(true);
            scrollPaneRight.setVisible(false);
            scrollPaneLeft.setVisible(false);
            topBar.setVisible(false);
            toTop.setVisible(true);
            // The to-top button is made visible in mid, but showTop(true) is called only while the
            // mid group is not at its top edge.
            if (!mainMidGroup.isTopEdge())
                toTop.showTop(true);
            topStarGroup.setVisible(true);
            mainMidGroup.updateSongInformation();
        }
        //恢复透明度,有动画时把面板放回初始位置
        mainMidGroup.getColor().a = 1;
        scrollPaneRight.getColor().a = 1;
        scrollPaneLeft.getColor().a = 1;
        if (showaction) {
            mainMidGroup.setPosition(getWidth() / 2f, getHeight() - GameData.bannerHeight - offsetTopY, Align.top);
            scrollPaneRight.setPosition(getWidth() / 2f, getHeight() - GameData.bannerHeight, Align.top);
            scrollPaneLeft.setPosition(getWidth() / 2f, topBar.getY(Align.bottom), Align.top);
        }
        // Whenever the mid group is hidden, the song banner is told it is not in screen.
        if (!mainMidGroup.isVisible())
            containSongBanner.setInscreen(false);
    }


    /**
     * 显示搜索结果
     *
     * @param scrollPane
     */
    public void showSearchResult(ScrollPane scrollPane) {
        // Inserted just before the top bar in the root, so the results draw beneath it, with their
        // top placed one top-bar height below the stage top.
        getRoot().addActorBefore(topBar, scrollPane);
        scrollPane.setPosition(getWidth() / 2f, getHeight() - topBar.getHeight(), Align.top);
    }

    /**
     * 主菜单是否可见的切换
     *
     * @param vis
     */
    public void visInMain(final boolean vis) {
        // The show branch re-runs showSection(sec, false) so only the current panel stays visible.
        // The panels then rise 40 units while fading in over 0.2 s. The hide branch moves them
        // down 40, so positions return only when hide and show calls alternate.
        if (vis) {
            mainMidGroup.setVisible(vis);
            scrollPaneRight.setVisible(vis);
            scrollPaneLeft.setVisible(vis);
            bottomBar.setVisible(vis);
            if (containSongBanner != null)
                containSongBanner.setVisible(vis);
            showSection(sec, false);
            mainMidGroup.getColor().a = 0;
            scrollPaneLeft.getColor().a = 0;
            scrollPaneRight.getColor().a = 0;
            mainMidGroup.addAction(Actions.parallel(Actions.moveBy(0, 40, 0.2f, Interpolation.swingOut), Actions.fadeIn(0.2f)));
            scrollPaneRight.addAction(Actions.parallel(Actions.moveBy(0, 40, 0.2f, Interpolation.swingOut), Actions.fadeIn(0.2f)));
            scrollPaneLeft.addAction(Actions.parallel(Actions.moveBy(0, 40, 0.2f, Interpolation.swingOut), Actions.fadeIn(0.2f)));
        } else {
            mainMidGroup.addAction(Actions.parallel(Actions.moveBy(0, -40, 0.2f, Interpolation.swingIn), Actions.fadeOut(0.2f)));
            scrollPaneRight.addAction(Actions.parallel(Actions.moveBy(0, -40, 0.2f, Interpolation.swingIn), Actions.fadeOut(0.2f)));
            scrollPaneLeft.addAction(Actions.parallel(Actions.moveBy(0, -40, 0.2f, Interpolation.swingIn), Actions.fadeOut(0.2f)));
            // Visibility is cleared only after the 0.2 s fade-out, so the panels stay drawn while
            // they animate.
            addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    mainMidGroup.setVisible(vis);
                    scrollPaneRight.setVisible(vis);
                    scrollPaneLeft.setVisible(vis);
                    bottomBar.setVisible(vis);
                    if (containSongBanner != null)
                        containSongBanner.setVisible(vis);
                }
            })));
        }
    }

    @Override
    public boolean keyDown(int keyCode) {

        // Only BACK is altered. recoverMainPage runs before the key is replaced, and any other key
        // reaches the base stage unchanged.
        if (keyCode == Input.Keys.BACK) {
            if (topBar.isSearching()) {
                topBar.recoverMainPage();
                // Turning the key into UNKNOWN stops the base stage from handling BACK while
                // searching or while a "loaddialog" actor exists.
                keyCode = Input.Keys.UNKNOWN;
            }
            if (getRoot().findActor("loaddialog") != null)
                keyCode = Input.Keys.UNKNOWN;
        }
        return super.keyDown(keyCode);
    }

    @Override
    public void initAction() {

        // The banner ad is shown only for a logged-in user; the root is made touchable again
        // before data refreshes.
        if (UserData.isLogin()) {
            MainGame.doodleHelper.showBanner(true);
        }
        getRoot().setTouchable(Touchable.enabled);
        topStarGroup.updateStarCoin();
        // An open "multiDialog" actor, found by name in the root, is refreshed if present.
        MultiDialog dialog = getRoot().findActor("multiDialog");
        if (dialog != null) {
            dialog.updateUI();
        }
        MainMusicInstance music = game.getMusic();
        music.playBgm(false);
        music.setCanPlayBgm(true);
        // When no audition is playing, the background music resumes. Otherwise the audition's
        // sound state and volume are copied into soundState and volume.
        if (!music.isAuditionPlaying()) {
            music.resumeBgm();
        } else {
            soundState = audition.getSoundState();
            volume = audition.getAuditionVolume();
        }

        // Same last-played lookup as the constructor, with the same parent-id rule, but here the
        // matched parent song is started in the song banner instead of being scrolled to.
        List<SongData> songDatas = game.getCsv().getListSongDatas();
        int lastId = UserData.getLastPlaySong();
        boolean find = false;
        for (int i = 0; i < songDatas.size(); i++) {
            SongData songData = songDatas.get(i);
            if (songData.getMultiSongData().size()>0)
            {
                List<SongData> list = songData.getMultiSongData();
                //先找到多难度歌
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getMusicId()==lastId)
                    {
                        containSongBanner.startPlaying(songData);
                        find = true;
                        break;
                    }
                }
                if (find)
                    break;
            }else
            {
                if (songData.getMusicId()==lastId)
                {
                    containSongBanner.startPlaying(songData);
                    break;
                }
            }
        }
        // Only the current section's content is refreshed; any sec other than left or mid
        // refreshes the settings dialog.
        if (sec == left) {
            album.update();
        } else if (sec == mid) {
            mainMidGroup.updateSongInformation();
        } else {
            settingDialog.updateData();
        }
        topBar.updateSearchResult();
        //首次显示时播放转场动画
        if (firstshow) {

            MySpineActor spineActor = new MySpineActor(MainGame.getRenderer(),new MySpineStatus(Resource.assetManager.get("animations_new/zhuanchang1.json", SkeletonData.class)));
            // Scales from a 720 x 1280 layout to the game size; a 1080 x 1920 game gives 1.5 on
            // both axes.
            spineActor.setScale(GameData.gameWidth / 720f, GameData.gameHeight / 1280f);
            spineActor.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
            addActor(spineActor);
            spineActor.getAnimationState().setAnimation(0, "animation2", false);

            // The mid group stays transparent for the first 0.1 s of the transition, then becomes
            // opaque and visible, and replays its line-by-line move only when the current section
            // is mid.
            mainMidGroup.getColor().a = 0;
            topStarGroup.showIn();
            addAction(Actions.delay(0.1f,Actions.run(new Runnable() {
                @Override
                public void run() {

                    mainMidGroup.getColor().a=1;
                    topStarGroup.showOut();
                    mainMidGroup.setVisible(true);
                    if (sec == NewMainStage.mid)
                    {
                        mainMidGroup.moveLineByLine(false,0);

                    }
                }
            })));
            // On completion the listeners are cleared before the actor is removed, so the handler
            // runs only once.
            spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    spineActor.getAnimationState().clearListeners();
                    spineActor.remove();
                }
            });
        }else {
            // Later calls replay moveLineByLine(false, 0) only when the mid panel is current.
            if (this.sec == mid)
            {
                mainMidGroup.moveLineByLine(false,0);

            }
        }
        firstshow = false;
    }

    /**
     * 把歌曲控制bar添加到演奏界面的下部
     *
     * @param actor
     */
    public void addActorBeforeSongBaner(Actor actor) {
        // Puts the actor just below the song banner in draw order and drops the banner to y 0.
        // resetSongBanner undoes the banner, bar and button changes but does not remove the actor.
        getRoot().addActorBefore(containSongBanner, actor);
        containSongBanner.setY(0);
        bottomBar.setVisible(false);
        toTop.setVisible(false);
    }

    public void resetSongBanner() {
        // Returns the banner to the bottom bar's top and the mid group to its resting top; the
        // bars are shown again whatever section is current.
        containSongBanner.setY(bottomBar.getTop());
        mainMidGroup.setPosition(getWidth() / 2f, getHeight() - GameData.bannerHeight - offsetTopY, Align.top);
        bottomBar.setVisible(true);
        toTop.setVisible(true);
    }

    public void removeBootomBarCircle() {

    }

    public MainStageTopBar getTopBar() {
        return topBar;
    }

    public MainStageBottomBar getBottomBar() {
        return bottomBar;
    }

    public ContainSongBanner getContainSongBanner() {
        return containSongBanner;
    }

    public Album getAlbum() {
        return album;
    }

    public void updateStarCoinNum() {
        topStarGroup.updateStarCoin();
    }

    public void showSearch() {
        // Opens the search view with mode 1 on the top bar and hides the star group and to-top
        // button that the mid panel normally shows.
        topBar.showSearchView(1);
        topBar.setVisible(true);
        topStarGroup.setVisible(false);
        toTop.setVisible(false);
    }

    public void showToTop(boolean show) {
        toTop.showTop(show);
    }

    /**
     * Returns left, mid or right once the constructor has run.
     */
    public int getSec() {
        return sec;
    }

    @Override
    public void closeAction() {

    }

    @Override
    public void resume() {
        // When the stage resumes, only the main game's music player is restarted; panel state is
        // left unchanged.
        mainGame.getMusicPlayer().start();
    }

    @Override
    public void showAction() {
    }
}
