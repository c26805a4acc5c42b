/*
 * Builds one song row for a scrolling list: the cover animation, title and singer labels,
 * difficulty badges, the favourite toggle, the lock and unlock button, score cups and a preview
 * (audition) control. The constructor creates and positions every actor, then addActors attaches
 * them in drawing order, and initListener wires the taps. updateInformation re-reads unlock,
 * played and favourite state and must be called after user data changes. Each frame, act compares
 * the shared audition object with this row's song to switch between playing, downloading and idle
 * visuals, and draw restarts the rolling labels once they stop.
 */
package game.fyy.core.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;

import game.fyy.core.Configuration;
import game.fyy.core.DownMusicListener;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.ImageExpand;
import game.fyy.core.component.MusicContainActor;
import game.fyy.core.component.RollingLabel2;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.spine.SongSpineActor;
import game.fyy.core.stage.BaseStage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class ContainStageSong extends BaseContainSong {
    private Label bmpLabel;
    private Image musicbpm;
    private RollingLabel2 rollingLabelName;
    private RollingLabel2 rollingLabelSinger;
    private MySpineActor songImg;
    private Image playingSpine;
    private Image playingcover;
    private MySpineActor shiting;
    private Image starbg;
    private Image star;
    private Image unstar;
    private ImageExpand playTool;
    private Image playToolBg;
    private Image lisFrame;
    private Label loadpecent;
    private Image difficluty;
    private Image lock;
    private Image timebg;
    private Label timeLabel;
    private Image line;
    private BaseCupGroup threeCup;
    private Image songStateImg;
    private Label singerLabel;
    private Label songNameLabel;
    /**
     * Maps each SongData of a multi-difficulty song to its badge image so updateInformation can
     * swap a grey badge for the coloured one; it stays null for songs with no multi data.
     */
    private HashMap<SongData, Image> diffficultyImg;
    /**
     * Created only for multi-difficulty songs, so updateInformation null-checks it.
     */
    private StarNumOwn starNumOwn;
    /**
     * Null when the four-argument constructor is used; the favourite-removal listener reads it
     * only at tap time, so assigning it after construction is enough.
     */
    private MainMidGroup mainMidGroup;

    public ContainStageSong(MainGame mainGame, int index, SongData songData, int position, MainMidGroup mainMidGroup) {
        // The delegated constructor builds the whole row and its listeners; this field is set
        // afterwards because nothing reads it before the first tap.
        this(mainGame, index, songData, position);
        this.mainMidGroup = mainMidGroup;
    }

    public ContainStageSong(MainGame mainGame, int index, SongData songData, int position) {
        super(mainGame, index, songData, position);

        // The 160-pixel height is the base for the vertical centring of the cover, frame and
        // preview controls below.
        setSize(GameData.gameWidth, 160);

        // findRegion returns null when the atlas has no region of that name; both non-daily
        // branches build the same clip actor either way, and only daily songs get the clip2
        // animation and the extra background.
        TextureAtlas.AtlasRegion songimg = Resource.songimg.findRegion(songData.getImgName());

        if (songData.isDaily()) {
            Image bg = new Image(Resource.gameui.findRegion("1_daily_bg"));
            bg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            addActor(bg);
            songImg = new SongSpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/clip2.json")), songimg, "yy1", "yy1");
        } else if (songimg != null) {
            songImg = new SongSpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/clip.json")), songimg, "bbb", "bbb");
        } else {
            songImg = new SongSpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/clip.json")), songimg, "bbb", "bbb");
        }

        musicContainActor = new MusicContainActor(43);
        playingSpine = new Image(Resource.gameui.findRegion("1_songs_lisenbg"));
        playingSpine.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(playingSpine);
        playingSpine.setVisible(false);


        playingcover = new Image(Resource.gameui.findRegion("1_cover_mask"));

        shiting = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/shiting.json")));

        shiting.getAnimationState().setAnimation(0, "1", true);
        shiting.setScale(0.7f);


        starbg = new Image(Resource.gameui.findRegion("tool_favorite_bg"));
        star = new ImageExpand(Resource.gameui.findRegion("tool_favorite"), 5);
        unstar = new ImageExpand(Resource.gameui.findRegion("tool_favorite_no"), 5);
        unstar.setColor(0.53333336f, 0.5882353f, 0.87058824f, 1f);
        playTool = new ImageExpand(Resource.gameui.findRegion("song_play"), 62);
        playToolBg = new Image(Resource.gameui.findRegion("song_lisen_bg"));
        // The 35-pixel borders stay fixed while the centre stretches, so the frame can be sized to
        // 190 by 190 later without distorting its corners.
        NinePatch ninePatch = new NinePatch(Resource.gameui.findRegion("song_lisen_frame"), 35, 35, 35, 35);
        lisFrame = new Image(ninePatch);

        loadpecent = new Label("0%", Resource.labelStyle_medium40);

        difficluty = new Image(Resource.gameui.findRegion("1_difficult_" + songData.getDifficulty()));
        lock = new Image(Resource.gameui.findRegion("1_lock"));
        timebg = new Image(Resource.gameui.findRegion("1_cover_timebg"));


        timeLabel = new Label(songData.getTime(), Resource.labelStyle_regular40);
        line = new Image(Resource.gameui.findRegion("ninepatchall"));
        threeCup = new ScoreCup(songData, false, 0.83f);
        // Songs that are neither hot nor new get an empty Image, so songStateImg is never null and
        // can still be added and positioned.
        if (songData.getDataState() == SongData.SongDataState.hotMusic) {
            songStateImg = new Image(Resource.gameui.findRegion("tool_label_hot"));
        } else if (songData.getDataState() == SongData.SongDataState.newMusic) {
            songStateImg = new Image(Resource.gameui.findRegion("tool_label_new"));
        } else {
            songStateImg = new Image();
        }
        songImg.setOrigin(Align.center);
        songImg.setSize(170, 170);
        // The cover's left edge sits at x 9, vertically centred; the cups, the play controls, the
        // listening frame and the dim cover are all placed relative to its right edge or centre.
        songImg.setPosition(9, getHeight() / 2, Align.left);

        musicContainActor.setPosition(songImg.getRight() + 15, 0);


        // Anchored by its bottom-right corner 8 pixels past the row's right edge and 25 below its
        // bottom, so the button overhangs the row.
        button.setPosition(getWidth() + 8, -25, Align.bottomRight);


        starButton.setPosition(350, -25);
        lock.setPosition(307, 18);
        lock.getColor().a = 0.5f;
        // Cups start 166 pixels to the right of the cover's right edge.
        threeCup.setPosition(songImg.getRight() + 78 + 88, 10);

        timebg.setPosition(24, 9.5f);
        timeLabel.setAlignment(Align.center);
        timeLabel.setFontScale(0.55f);
        // The time text is centred 25 pixels left of the time background's centre.
        timeLabel.setPosition(timebg.getX(Align.center) - 25, timebg.getY(Align.center), Align.center);
        playToolBg.setPosition(songImg.getX() + songImg.getWidth() / 2, songImg.getY() + songImg.getHeight() / 2, Align.center);
        playTool.setSize(22.8f, 20.4f);
        // The play icon, the loading percentage and the listening animation all share the centre
        // of playToolBg, so act can swap them in the same spot.
        playTool.setPosition(playToolBg.getX() + playToolBg.getWidth() / 2, playToolBg.getY() + playToolBg.getHeight() / 2, Align.center);

        shiting.setSize(160, 160);
        shiting.setPosition(playToolBg.getX(Align.center), playToolBg.getY(Align.center), Align.center);

        loadpecent.setAlignment(Align.center);
        loadpecent.setFontScale(0.45f);
        loadpecent.setPosition(playToolBg.getX(Align.center), playToolBg.getY(Align.center), Align.center);



        lisFrame.setSize(190, 190);
        lisFrame.setPosition(songImg.getX(Align.center), songImg.getY(Align.center), Align.center);


        playingcover.setPosition(songImg.getX(Align.center), songImg.getY(Align.center), Align.center);
        playingcover.setColor(0, 0, 0, 0.3f);

        starbg.setPosition(122, 9);

        // On poor devices the favourite background shifts 2 pixels right, from 122 to 124.
        if (Configuration.device_state == Configuration.DeviceState.poor) {
            starbg.setPosition(124, 9);
        }

        // The outline star is centred 3 right of and 4 below the background's centre; the filled
        // star then copies its corner so the two icons overlap and the toggle only swaps
        // visibility.
        unstar.setPosition(starbg.getX(Align.center) + 3, starbg.getY(Align.center) - 4, Align.center);

        star.setPosition(unstar.getX(), unstar.getY());

        unstar.setOrigin(Align.center);
        star.setOrigin(Align.center);
        unstar.setColor(Color.WHITE);


        songStateImg.setPosition(getWidth(), getHeight() + 6, Align.topRight);


        // Japanese layout uses the jp label styles and sets the badges 1 pixel higher than the
        // other layout.
        if (Configuration.countryJp) {
            singerLabel = new Label(songData.getSingerName(), Resource.labelStyle_regular40_jp);
            songNameLabel = new Label(songData.getSongNmae(), Resource.labelStyle_medium28_jp);
            singerLabel.setFontScale(0.6f);

            difficluty.setPosition(188, 31);

        } else {
            singerLabel = new Label(songData.getSingerName(), Resource.labelStyle_regular40);
            songNameLabel = new Label(songData.getSongNmae(), Resource.labelStyle_medium40);
            songNameLabel.setFontScale(0.75f);
            singerLabel.setFontScale(0.65f);
            difficluty.setPosition(188, 30);
        }

        // With more than three entries the main badge is hidden and the row starts at its x;
        // otherwise the main badge stays first and is registered under this song. In both cases
        // the loop starts at index 1, so index 0 gets no new badge, and each badge sits 5 pixels
        // after the previous right edge.
        List<SongData> multiSongData = songData.getMultiSongData();
        if (multiSongData.size() > 0) {
            diffficultyImg = new HashMap<>();
            if (multiSongData.size() > 3) {
                difficluty.setVisible(false);
                Image image;
                float lx = difficluty.getX();
                for (int i = 1; i < multiSongData.size(); i++) {
                    SongData sd = multiSongData.get(i);
                    if (!isUnlock(sd)) {
                        image = new Image(Resource.gameui.findRegion("1_difficult_" + sd.getDifficulty() + "_grey"));
                    } else {
                        image = new Image(Resource.gameui.findRegion("1_difficult_" + sd.getDifficulty()));
                    }
                    image.setPosition(lx, difficluty.getY());
                    addActor(image);

                    diffficultyImg.put(sd, image);
                    // For example, a badge at x 188 that is 40 wide puts the next one at 233.
                    lx = image.getRight() + 5;
                }
            } else {
                float lx;
                Image image;
                // Registering the main badge lets updateInformation recolour it once the song
                // unlocks.
                diffficultyImg.put(songData, difficluty);
                if (!isUnlock(songData)) {
                    difficluty.setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("1_difficult_" + songData.getDifficulty() + "_grey")));
                }

                lx = difficluty.getRight() + 5;
                for (int i = 1; i < multiSongData.size(); i++) {
                    SongData sd = multiSongData.get(i);
                    if (!isUnlock(sd)) {
                        image = new Image(Resource.gameui.findRegion("1_difficult_" + sd.getDifficulty() + "_grey"));
                    } else {
                        image = new Image(Resource.gameui.findRegion("1_difficult_" + sd.getDifficulty()));
                    }
                    image.setPosition(lx, difficluty.getY());
                    addActor(image);

                    diffficultyImg.put(sd, image);
                    lx = image.getRight() + 5;
                }
            }

            // The star count sits at x 355, 27 pixels below the badge row.
            starNumOwn = new StarNumOwn(songData);
            starNumOwn.setPosition(355, difficluty.getY() - 27);
            addActor(starNumOwn);

        }

        // The labels were measured before their font scale was set, so width and height are
        // multiplied by the scale here; a 400-pixel title at 0.75 becomes 300 and fits the 350
        // limit used in addActors.
        songNameLabel.setSize(songNameLabel.getWidth() * songNameLabel.getFontScaleX(), songNameLabel.getHeight() * songNameLabel.getFontScaleY());
        singerLabel.getColor().a = 0.5f;
        singerLabel.setSize(singerLabel.getWidth() * singerLabel.getFontScaleX(), singerLabel.getHeight() * singerLabel.getFontScaleY());

        // A 1-pixel divider, 530 wide at 20% alpha, is right-aligned along the row's bottom edge.
        line.setSize(530f, 1);
        line.setColor(1, 1, 1, 0.2f);
        line.setPosition(getWidth(), 0, Align.right);

        // Order matters: addActors needs every actor created and positioned, and initListener
        // attaches listeners to those same actors.
        addActors();
        initListener();


    }

    @Override
    public void updateInformation() {

        // Cups are refreshed from the current song data before the lock state below decides
        // whether they show.
        threeCup.update(songData);


        star.setVisible(favoriteList.contains(songData.getMusicId()));
        // Without the favourite the outline icon shows again, whichever icon the row hid last.
        if (!star.isVisible()) {
            unstar.setVisible(true);
            // Alpha and touchability are reset too, because the outline star's own tap leaves it
            // faded to 0 and disabled.
            unstar.getColor().a = 1;
            unstar.setTouchable(Touchable.enabled);
        }

        button.setTouchable(Touchable.enabled);

        // Multi-difficulty rows always get button type 1; single songs pass their unlock count and
        // their played and ad-unlocked flags.
        if (songData.getMultiSongData().size() > 0) {
            button.setType(1, true, true);
            if (starNumOwn != null) {
                starNumOwn.update(songData);
            }

        } else {
            button.setType(songData.getUnLockNum(), UserData.getSongPlayed(songData.getMusicId()), UserData.getSongADunLock(songData.getMusicId()));
        }

        // Same rule as the second case of isUnlock; once it holds, the unlock button and lock icon
        // are detached for good, and the cups below become visible.
        if (songData.getUnLockNum() == 1 && (UserData.getSongPlayed(songData.getMusicId()) || UserData.getSongADunLock(songData.getMusicId()))) {
            starButton.remove();
            lock.remove();
        }


        // Badges only move from grey to coloured here; an unlocked badge is never greyed again.
        if (diffficultyImg != null) {
            for (Map.Entry<SongData, Image> entry : diffficultyImg.entrySet()) {
                SongData songData = entry.getKey();
                if (isUnlock(songData)) {
                    entry.getValue().setDrawable(new TextureRegionDrawable(Resource.gameui.findRegion("1_difficult_" + songData.getDifficulty())));
                }
            }
        }


        // Cups show only while the lock icon is not attached; multi-difficulty rows never add the
        // cups at all.
        threeCup.setVisible(!lock.hasParent());

    }

    /**
     * Actors are added in drawing order, so later ones sit on top and get touches first; the
     * favourite icons come last for that reason.
     */
    private void addActors() {

        addActor(line);
        addActor(songImg);
        addActor(timebg);
        addActor(difficluty);
        addActor(playingcover);
        addActor(timeLabel);

        addActor(lisFrame);
        // Only single-difficulty songs show score cups.
        if (songData.getMultiSongData().size() == 0) {
            addActor(threeCup);
        }
        addActor(playToolBg);
        addActor(loadpecent);

        loadpecent.setVisible(false);

        addActor(starbg);
        lisFrame.setVisible(false);


        playingcover.setVisible(false);


        // For hell songs the static badge is detached and replaced by a looping animation with the
        // same size and centre.
        if (songData.getDifficulty().equals("hell")) {
            difficluty.remove();
            MySpineActor spineActor = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/hellicon_s.json")));
            spineActor.getAnimationState().setAnimation(0, "animation", true);
            spineActor.setSize(difficluty.getWidth(), difficluty.getHeight());
            spineActor.setPosition(difficluty.getX(Align.center), difficluty.getY(Align.center), Align.center);
            addActor(spineActor);
        }


        // Daily rows push the text 55 pixels lower, under the daily title placed at y 95.
        float y = 0;
        if (songData.isDaily()) {
            y = 55;
        }


        // Text baseline is 145 for a normal row (160 − 15) and 90 for a daily row.
        float labely = getHeight() - 15 - y;
        // Titles wider than 350 pixels go into a 350-wide rolling label that starts scrolling at
        // once; shorter ones are placed as plain labels.
        if (songNameLabel.getWidth() > 350) {
            rollingLabelName = new RollingLabel2(songNameLabel, 350);
            rollingLabelName.setPosition(188, labely, Align.left);
            addActor(rollingLabelName);
            rollingLabelName.moving();
        } else {

            songNameLabel.setPosition(188, labely, Align.left);
            addActor(songNameLabel);
        }
        float singerofset = 0;
        // The Japanese layout adds a BPM icon and number under the title; daily songs show the BPM
        // scaled by their speed and truncated, so 120 at speed 1.25 shows 150.
        if (Configuration.countryJp) {
            musicbpm = new Image(Resource.gameui.findRegion("1_bpm"));
            if (songData.isDaily()) {
                bmpLabel = new Label(((int) (songData.getBmp() * songData.getSpeedMusic())) + "", Resource.labelStyle_medium40);
            } else {
                bmpLabel = new Label(songData.getBmp() + "", Resource.labelStyle_medium40);
            }
            bmpLabel.setFontScale(0.5f);
            musicbpm.setPosition(188, labely - 44, Align.left);
            bmpLabel.setPosition(musicbpm.getX() + 17, musicbpm.getY() - 13);

            addActor(musicbpm);
            addActor(bmpLabel);
            // The singer then starts at 188 + offset, which equals the icon's right edge plus 8,
            // and its allowed width shrinks by the same offset.
            singerofset = musicbpm.getRight() - 180;
        }



        float maxSingerWidth = 350 - singerofset;
        if (singerLabel.getWidth() > maxSingerWidth) {
            rollingLabelSinger = new RollingLabel2(singerLabel, maxSingerWidth);
            rollingLabelSinger.setPosition(188 + singerofset, labely - 39, Align.left);
            addActor(rollingLabelSinger);
            rollingLabelSinger.moving();
        } else {
            singerLabel.setPosition(188 + singerofset, labely - 39, Align.left);
            addActor(singerLabel);
        }

        addActor(songStateImg);


        // Exactly one of the two favourite icons starts visible, depending on whether the song id
        // is in the favourites list.
        if (!favoriteList.contains(songData.getMusicId())) {
            star.setVisible(false);
        } else {
            unstar.setVisible(false);
        }
        addActor(playTool);

        addActor(shiting);
        shiting.setVisible(false);

        addActor(button);
        // The unlock button and lock icon are attached only to locked single-difficulty songs.
        if (!isUnlock(songData) && songData.getMultiSongData().size() == 0) {
            addActor(starButton);
            addActor(lock);
        }

        // The filled star is added after the outline so it draws over it when both are visible
        // during the swap animation.
        addActor(unstar);
        addActor(star);


        // Set here for the first layout; updateInformation recomputes it each time.
        threeCup.setVisible(!lock.hasParent());


        if (songData.isDaily()) {

            Image dailyf_1;
            if (Configuration.countryJp) {
                dailyf_1 = new Image(Resource.gameui.findRegion("1_daily_title_jp"));
            } else {
                dailyf_1 = new Image(Resource.gameui.findRegion("1_daily_title"));
            }
            dailyf_1.setPosition(180, 95);
            addActor(dailyf_1);

            // Daily rows move the button 20 pixels left and 10 up to make room for the x2 badge.
            button.setPosition(button.getX() - 20, button.getY() + 10);

            if (songData.isDoubleReward()) {
                Image dailyx2;
                if (Configuration.countryJp) {
                    dailyx2 = new Image(Resource.gameui.findRegion("1_daily_x2_jp"));
                } else {
                    dailyx2 = new Image(Resource.gameui.findRegion("1_daily_x2"));
                }
                // The x2 badge's top-right corner sits 5 pixels beyond the button's top-right
                // corner.
                dailyx2.setPosition(button.getRight() + 5, button.getTop() + 5, Align.topRight);
                addActor(dailyx2);
                // Disabled touch lets taps on the badge reach the button under it.
                dailyx2.setTouchable(Touchable.disabled);
            }

            // Daily rows show no favourite, lock, time, difficulty or cups, so these actors are
            // detached after being added above.
            starButton.remove();
            lock.remove();
            starbg.remove();
            unstar.remove();
            star.remove();
            timebg.remove();
            timeLabel.remove();
            difficluty.remove();
            threeCup.remove();
        }
    }

    /**
     * A song is unlocked when it needs no unlock (0), or needs one (1) and was played or unlocked
     * by an ad; any other count, such as 2, counts as locked.
     */
    public boolean isUnlock(SongData songData) {
        return songData.getUnLockNum() == 0 ||
                (songData.getUnLockNum() == 1 && (UserData.getSongPlayed(songData.getMusicId()) || UserData.getSongADunLock(songData.getMusicId())));
    }

    private void initListener() {

        playTool.setOrigin(Align.center);
        playTool.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // A stopped event means a handler already handled this tap, so the preview is not
                // started.
                if (event.isStopped()) {
                    return;
                }
                // A preview is treated as downloaded when this local file exists; otherwise it is
                // fetched first.
                FileHandle fileHandle = Gdx.files.local("dancingtile/music/" + songData.getMusicId() + "/" + songData.getMusicId() + "_2.ogg");

                SoundPlayer.instance.playsound("audio/DianJi.ogg");
                if (UserData.getHapticTurnOn()) Gdx.input.vibrate(5);
                // The goal id is set before any download, so tapping another song meanwhile
                // changes the goal and this download will not start playing when it ends.
                audition.setGoalMusicId(songData.getMusicId());
                if (!fileHandle.exists()) {
                    audition.setLoadingMusicId(songData.getMusicId());
                    audition.setLoadingPecrnt(0);
                    mainGame.downAudition(songData.getMusicId(), new DownMusicListener() {
                        @Override
                        public void started() {


                        }

                        @Override
                        public void progress(int current, int total) {
                            // Progress is recorded only while this song is still the one loading;
                            // 512 of 2048 bytes stores 0.25, which act shows as 25%.
                            if (audition.getLoadingMusicId() == songData.getMusicId()) {
                                audition.setLoadingPecrnt(current * 1.0f / total);

                            }
                        }

                        @Override
                        public void completed() {
                            // The loading id is cleared once this song is in, even if another song
                            // was chosen meanwhile; it plays only if none was.
                            if (audition.getLoadingMusicId() == songData.getMusicId()) {
                                audition.setLoadingMusicId(0);
                            }
                            // Only the song the user last chose is played: any running preview is
                            // stopped, then this one starts.
                            if (audition.getGoalMusicId() == songData.getMusicId()) {
                                audition.setLoadingMusicId(0);
                                audition.setLoadingPecrnt(1);
                                audition.stopAudition();
                                playToolStart();
                            }

                        }

                        @Override
                        public void error() {
                            // On failure the loading mark is cleared and the play controls come
                            // back, so the row can be tapped again.
                            audition.setLoadingMusicId(0);
                            playToolBg.setVisible(true);
                            playTool.setVisible(true);
                        }
                    });
                } else {
                    // Already downloaded: stop whatever preview is playing and start this one at
                    // once.
                    audition.stopAudition();
                    playToolStart();
                }
            }
        });


        shiting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Tapping the listening animation stops the preview only when this row's song is
                // the one playing, then the background music resumes after a delay.
                if (audition.isAuditionPlaying()) {
                    if (audition.getMusicId() == songData.getMusicId()) {
                        SoundPlayer.instance.playsound("audio/DianJi.ogg");

                        audition.stopAudition();
                        audition.resumeBgmDelay();
                        if (UserData.getHapticTurnOn()) Gdx.input.vibrate(5);
                    }
                }

            }
        });


        // One Json instance is shared by both favourite listeners to save the favourites list into
        // UserData.
        final Json json = new Json();


        star.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                unstar.setVisible(true);
                unstar.getColor().a = 0;
                unstar.setScale(0.8f);
                // The outline pops from 0.8 to 1.2 in 0.17 s and back to 1 in 0.13 s while fading
                // in over 0.3 s; it becomes touchable only after the pop, so neither icon takes
                // taps mid-swap.
                unstar.addAction(parallel(sequence(scaleTo(1.2f, 1.2f, 0.17f, Interpolation.sineOut), scaleTo(1f, 1f, 0.13f, Interpolation.sineIn), Actions.touchable(Touchable.enabled)), fadeIn(0.3f)));
                // The filled star is disabled first, then fades for 0.2 s and is hidden.
                star.addAction(sequence(Actions.touchable(Touchable.disabled), fadeOut(0.2f), visible(false)));
                if (UserData.getHapticTurnOn()) Gdx.input.vibrate(5);
                // The cast to Integer selects remove(Object), so the id value 7 is removed rather
                // than the element at index 7.
                favoriteList.remove((Integer) songData.getMusicId());
                UserData.setFavorite(json.toJson(favoriteList));
                // Only removals notify the middle group, and only when one was supplied.
                if (mainMidGroup != null) {
                    mainMidGroup.updateFavoritelist();
                }
            }
        });


        unstar.addListener(new ButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                star.setVisible(true);
                star.getColor().a = 0;
                star.setScale(0.8f);
                star.addAction(parallel(sequence(scaleTo(1.2f, 1.2f, 0.17f, Interpolation.sineOut), scaleTo(1f, 1f, 0.13f, Interpolation.sineIn), Actions.touchable(Touchable.enabled)), fadeIn(0.3f)));
                unstar.addAction(sequence(Actions.touchable(Touchable.disabled), fadeOut(0.2f), visible(false)));
                if (UserData.getHapticTurnOn()) Gdx.input.vibrate(5);
                // The id is added only if absent, which keeps duplicates out of the list;
                // analytics, the sound and the first-time hint run only on a real add.
                if (!favoriteList.contains(songData.getMusicId())) {
                    favoriteList.add(songData.getMusicId());
                    // Analytics source by row position: 0 is home, 2 is settle recommend, and 1, 4
                    // and 5 are album; other positions send no event.
                    if (position == 0) {
                        MainGame.firebaseAnalyticsHelper.favorites("home", songData.getSongNmae() , "" + songData.getMusicId());
                    }
                    if (position == 2) {
                        MainGame.firebaseAnalyticsHelper.favorites("settleRecommend", songData.getSongNmae() , "" + songData.getMusicId());
                    }

                    if (position == 1 || position == 4 || position == 5) {
                        MainGame.firebaseAnalyticsHelper.favorites("album", songData.getSongNmae() , "" + songData.getMusicId());
                    }


                    SoundPlayer.instance.playsound("audio/ShouCang.ogg");

                    // The first-favourite hint appears once; if the row is not on a stage yet, the
                    // flag stays false and the hint is tried on the next add.
                    if (!UserData.getAddFavorite()) {
                        BaseStage baseStage = (BaseStage) getStage();
                        if (baseStage != null) {
                            baseStage.addFavoriteLabel(null);
                            UserData.setAddFavorite(true);
                        }
                    }
                }
                // The list is saved even when the id was already present.
                UserData.setFavorite(json.toJson(favoriteList));
            }
        });


    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // vector0 is reused each frame to hold the row's origin in stage coordinates.
        vector0.x = 0;
        vector0.y = 0;
        localToStageCoordinates(vector0);

        if (audition.isAuditionPlaying() && audition.getMusicId() == songData.getMusicId()) {
            if (position == 0) {
                // For home rows playing the preview, the banner flag is true only while the row is
                // fully inside the band from y 200 to 160 below the top; with a height of 1280,
                // the row's y must lie between 200 and 960.
                audition.setSongBannerStatus(!(vector0.y <= 200) && !(vector0.y + getHeight() >= (GameData.gameHeight - 160)));
            }
        }


        // Rows far outside the screen skip the visual updates below; the banner check above still
        // runs for them.
        if (vector0.y < -200 || vector0.y > GameData.gameHeight + 100) return;

         if (audition.isAuditionPlaying() && audition.getMusicId() == songData.getMusicId()) {

             playingSpine.setVisible(true);
             musicContainActor.setVisible(true);
             // The music player's FFT data feeds the playing visualiser each frame.
             musicContainActor.setFft(mainGame.getMusicPlayer().getFFtDst());

            lisFrame.setVisible(true);
            playingcover.setVisible(true);
            shiting.setVisible(true);


            Color c = lisFrame.getColor();
            // The fade-in steps by frame, not by delta: 0.03 per frame clamped at 1, so from 0 it
            // takes 34 frames.
            if (c.a < 1) {
                c.a += 0.03f;
                c.a = c.a > 1 ? 1 : c.a;
            }

            Color color = playingSpine.getColor();
            if (color.a < 1) {
                color.a += 0.03f;
                color.a = color.a > 1 ? 1 : color.a;
            }
           playToolBg.setVisible(false);
            playTool.setVisible(false);
            loadpecent.setVisible(false);

        } else {
            musicContainActor.setVisible(false);
            // While this song downloads, the percentage replaces the play icon: 0.456 loaded shows
            // 45%.
            if (audition.getLoadingMusicId() == songData.getMusicId()) {
                playToolBg.setVisible(true);
                playTool.setVisible(false);
                loadpecent.setVisible(true);
                loadpecent.setText((int) (audition.getLoadingPecrnt() * 100) + "%");
            } else {
                loadpecent.setVisible(false);
                playToolBg.setVisible(true);
                playTool.setVisible(true);
            }


            Color c = lisFrame.getColor();
            // The fade-out runs twice as fast, 0.06 per frame clamped at 0, so from 1 it takes 17
            // frames; the actors stay visible at alpha 0.
            c.a -= 0.06f;
            c.a = MathUtils.clamp(c.a, 0, 1);
            Color color = playingSpine.getColor();
            color.a -= 0.06f;
            color.a = MathUtils.clamp(color.a, 0, 1);

            playingcover.setVisible(false);
            shiting.setVisible(false);
        }


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // When both labels roll, they restart only after both have stopped, so they stay in step.
        if (rollingLabelSinger != null && rollingLabelName != null) {
            if (!rollingLabelName.isIsmoving() && !rollingLabelSinger.isIsmoving()) {
                rollingLabelSinger.moving();
                rollingLabelName.moving();
            }
        }

        // When only one label rolls, it restarts as soon as it stops.
        if (rollingLabelSinger == null) {
            if (rollingLabelName != null && !rollingLabelName.isIsmoving()) {
                rollingLabelName.moving();
            }
        }

        if (rollingLabelSinger != null && rollingLabelName == null) {
            if (!rollingLabelSinger.isIsmoving()) {
                rollingLabelSinger.moving();
            }
        }

    }
}
