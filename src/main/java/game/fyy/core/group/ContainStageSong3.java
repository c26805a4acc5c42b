/*
 * Builds one song card in a scrollable list: the cover animation, difficulty and duration badges,
 * score cup, best score, a favorite toggle, a preview-listening control and the lock and unlock
 * buttons. The constructor creates and lays out every actor, then calls addActors, initListener
 * and updateInformation in that order, because the later steps depend on the actors and parents
 * set up by the earlier ones. Each frame, act reads the shared audition object to switch the
 * preview overlay between idle, loading and playing. A tap on play either starts the local preview
 * file or downloads it first, with the download callbacks writing progress back into audition. The
 * favorite toggle edits the shared favoriteList and saves it as JSON through UserData.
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;

import game.fyy.core.Configuration;
import game.fyy.core.DownMusicListener;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.ImageExpand;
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

/**
 * button, starButton, favoriteList, audition, vector0, songData, position and mainGame are not
 * declared here, so they come from BaseContainSong.
 */
public class ContainStageSong3 extends BaseContainSong {

    private Image line;
    private MainMidGroup mainMidGroup;
    private RollingLabel2 rollingLabelName;
    private RollingLabel2 rollingLabelSinger;
    private Label singerLabel;
    private Label songNameLabel;
    /**
     * Copied from the isAdUnlock argument. While the song is still locked with a nonzero unlock
     * number, true hides both unlock buttons in updateInformation.
     */
    private boolean canUnlock;
    private MySpineActor songImg;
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
    private Image premiumImg;
    private BaseCupGroup threeCup;
    private Image songStateImg;
    private Label highscore;
    private Label bestScore;

    public ContainStageSong3(MainGame mainGame, int index, SongData songData, int position, boolean isAdUnlock) {
        super(mainGame, index, songData, position);

        canUnlock = isAdUnlock;

        // The card takes the background's size, so every later position is measured inside this
        // rectangle.
        Image one_bg = new Image(Resource.gameui.findRegion("1_difficulty_songbg"));
        addActor(one_bg);
        setSize(one_bg.getWidth(), one_bg.getHeight());

        // The lookup uses the song's image name and can return null. The region is passed to the
        // cover actor either way.
        TextureAtlas.AtlasRegion atlasRegion = Resource.songimg.findRegion(songData.getImgName());

        if (atlasRegion != null) {
            songImg = new SongSpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/clip1.json")),
                    atlasRegion, "bbb", "bbb1");
        } else {
            songImg = new SongSpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/clip1.json")),
                    atlasRegion, "bbb", "bbb1");
        }

        playingcover = new Image(Resource.gameui.findRegion("1_cover_mask"));

        shiting = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/shiting.json")));
        shiting.getAnimationState().setAnimation(0, "1", true);
        shiting.setScale(0.7f);

        starbg = new Image(Resource.gameui.findRegion("tool_favorite_bg"));
        star = new ImageExpand(Resource.gameui.findRegion("tool_favorite"), 5);
        unstar = new ImageExpand(Resource.gameui.findRegion("tool_favorite_no"), 5);
        unstar.setColor(136f / 255f, 150f / 255f, 222f / 255f, 1);

        playTool = new ImageExpand(Resource.gameui.findRegion("song_play"), 62);
        playToolBg = new Image(Resource.gameui.findRegion("song_lisen_bg"));

        // The 35-pixel borders keep the frame's corners unscaled when it is stretched to 190 by
        // 190 below.
        NinePatch ninePatch = new NinePatch(Resource.gameui.findRegion("song_lisen_frame"), 35, 35, 35, 35);
        lisFrame = new Image(ninePatch);

        loadpecent = new Label("0%",Resource.labelStyle_medium40);

        // The region name is built from the difficulty value, so a difficulty of 3 looks up
        // "4_6_difficult_3".
        difficluty = new Image(Resource.gameui.findRegion("4_6_difficult_" + songData.getDifficulty()));
        difficluty.setScale(0.85f);

        lock = new Image(Resource.gameui.findRegion("1_lock"));

        timebg = new Image(Resource.gameui.findRegion("1_cover_timebg"));
        timeLabel = new Label(songData.getTime(), Resource.labelStyle_regular40);

        if (Configuration.countryJp)
            premiumImg = new Image(Resource.gameui.findRegion("1_difficulty_advanced"));
        else
            premiumImg = new Image(Resource.gameui.findRegion("1_difficulty_premium"));

        threeCup = new ScoreCup(songData, false, 0.73f);

        threeCup.setScale(0.85f);

        // Songs that are neither hot nor new get an empty Image, so songStateImg is never null
        // when it is positioned and added later.
        if (songData.getDataState() == SongData.SongDataState.hotMusic)
            songStateImg = new Image(Resource.gameui.findRegion("tool_label_hot"));
        else if (songData.getDataState() == SongData.SongDataState.newMusic)
            songStateImg = new Image(Resource.gameui.findRegion("tool_label_new"));
        else
            songStateImg = new Image();

        // The centered origin makes the 0.78 scale shrink the 170-pixel cover around its middle,
        // to about 132.6 pixels on screen, without moving it.
        songImg.setOrigin(Align.center);
        songImg.setSize(170,170);
        songImg.setScale(0.78f);
        button.setOrigin(Align.center);
        starButton.setOrigin(Align.center);
        button.setScale(0.9f);
        starButton.setScale(0.9f);

        songImg.setPosition(20, getHeight() / 2f, Align.left);
        button.setPosition(410, -21);
        starButton.setPosition(260, -21);
        lock.setPosition(530, 35);
        lock.getColor().a = 0.5f;


        // getRight ignores scale, so with the cover at x 20 and width 170 the cup starts at 190 +
        // 78 = 268.
        threeCup.setPosition(songImg.getRight() + 78, 18);

        timebg.setPosition(19f, 14.5f);
        timeLabel.setAlignment(Align.center);
        timeLabel.setFontScale(0.55f);
        // The duration text sits centered 25 pixels left of the time badge's center.
        timeLabel.setPosition(timebg.getX(Align.center) - 25, timebg.getY(Align.center), Align.center);



        premiumImg.setPosition(getWidth(), getHeight() - 20,  Align.topRight);
        // The listen background is centered on the cover's unscaled center. shiting, loadpecent,
        // lisFrame and playingcover reuse that center, so all the preview overlays stack on the
        // cover.
        playToolBg.setPosition(songImg.getX() + songImg.getWidth() / 2,
                songImg.getY() + songImg.getHeight() / 2, Align.center);
        playTool.setSize(22.8f,20.4f);
        playTool.setPosition(playToolBg.getX() + playToolBg.getWidth() / 2,
                playToolBg.getY() + playToolBg.getHeight() / 2, Align.center);

        shiting.setSize(160,160);
        shiting.setPosition(playToolBg.getX(Align.center),
                playToolBg.getY(Align.center), Align.center);

        loadpecent.setAlignment(Align.center);
        loadpecent.setFontScale(0.45f);
        loadpecent.setPosition(playToolBg.getX(Align.center),
                playToolBg.getY(Align.center), Align.center);

        lisFrame.setSize(190, 190);
        lisFrame.setPosition(songImg.getX(Align.center),
                songImg.getY(Align.center), Align.center);

        difficluty.setPosition(210, 80);

        playingcover.setPosition(songImg.getX(Align.center),
                songImg.getY(Align.center), Align.center);
        // A black tint at 0.3 alpha darkens the cover while its preview plays.
        playingcover.setColor(0, 0, 0, 0.3f);

        starbg.setPosition(122, 9);

        // On devices flagged as poor, the favorite background moves 2 pixels to the right.
        if (Configuration.device_state == Configuration.DeviceState.poor)
            starbg.setPosition(124, 9);

        // unstar is centered 3 pixels right of and 4 pixels below the background's center. star
        // then takes unstar's lower-left corner, so the two toggle states share one spot.
        unstar.setPosition(starbg.getX(Align.center) + 3,
                starbg.getY(Align.center) - 4, Align.center);
        star.setPosition(unstar.getX(), unstar.getY());

        // A centered origin lets the favorite pop animations grow and shrink around the icon's
        // middle.
        unstar.setOrigin(Align.center);
        star.setOrigin(Align.center);
        unstar.setColor(Color.WHITE);


        songStateImg.setPosition(getWidth(), getHeight() + 6, Align.topRight);

        // The Japanese caption uses its own label style and a slightly smaller font scale.
        if (Configuration.countryJp)
        {
            highscore = new Label("最高スコア:", Resource.labelStyle_medium40_jp);
            highscore.setFontScale(0.65f);
        }
        else
        {
            highscore = new Label("HIGHSCORE:", Resource.labelStyle_medium40);
            highscore.setFontScale(0.7f);
        }


        // Sizing the label to its preferred size makes getRight reflect the text width, which
        // places bestScore 10 pixels after the caption.
        highscore.setSize(highscore.getPrefWidth(), highscore.getPrefHeight());
        highscore.setPosition(210, 145);
        highscore.getColor().a = 0.5f;

        bestScore = new Label(""+ UserData.getSongBestScore(songData.getMusicId()), Resource.labelStyle_semi66);
        bestScore.setAlignment(Align.left);
        // The 66-point style is scaled by 28/66, so the score renders at roughly 28 points.
        bestScore.setFontScale(28f/66f);
        bestScore.setSize(bestScore.getPrefWidth(), bestScore.getPrefHeight());
        bestScore.setPosition(highscore.getRight() + 10, highscore.getY());

        addActor(highscore);
        addActor(bestScore);

        // updateInformation runs last because its visibility rules check which buttons addActors
        // attached.
        addActors();
        initListener();

        updateInformation();
    }

    /**
     * Refreshes the card from current user data. It updates the cup, shows star only for
     * favorites, and sets the unlock button type. It also resolves the lock state, rewrites the
     * best score, and decides whether the cup or the unlock controls show.
     */
    @Override
    public void updateInformation() {
        threeCup.update(songData);
        if (favoriteList.contains(songData.getMusicId()))
            star.setVisible(true);
        else
            star.setVisible(false);

        button.setTouchable(Touchable.enabled);
        button.setType(songData.getUnLockNum(), UserData.getSongPlayed(songData.getMusicId()), UserData.getSongADunLock(songData.getMusicId()));

        boolean isUnlock = false;

        // With an unlock number of 1, a song that has been played or unlocked by ad loses
        // starButton and lock from the group. Later calls cannot reattach them.
        if (songData.getUnLockNum() == 1) {
            if (UserData.getSongPlayed(songData.getMusicId()) || UserData.getSongADunLock(songData.getMusicId())) {
                starButton.remove();
                lock.remove();
                isUnlock = true;
            }
        }

        // Still locked with a nonzero unlock number and canUnlock true hides both buttons. Every
        // other case shows both buttons.
        if (!isUnlock && songData.getUnLockNum() != 0) {
            if (canUnlock) {
                starButton.setVisible(false);
                button.setVisible(false);
            } else {
                starButton.setVisible(true);
                button.setVisible(true);
            }
        } else {
            starButton.setVisible(true);
            button.setVisible(true);
        }

        bestScore.setText(""+UserData.getSongBestScore(songData.getMusicId()));

        // A visible starButton that is attached hides both the cup and the lock. A lock that is
        // still attached hides the cup alone. For a song with unlock number 0 neither is attached,
        // so the cup shows.
        if (starButton.hasParent() && starButton.isVisible()){
            threeCup.setVisible(false);
            lock.setVisible(false);
        }
        else if (lock.hasParent()){
            threeCup.setVisible(false);
        }
        else {
            threeCup.setVisible(true);
        }
    }

    /**
     * Actors are drawn in the order they are added, so the preview overlays sit above the cover
     * and the favorite icons and state label sit above everything else. The overlays start hidden
     * until act sees a preview.
     */
    private void addActors() {
        addActor(songImg);
        addActor(timebg);
        addActor(difficluty);
        addActor(timeLabel);
        addActor(threeCup);
        addActor(playingcover);
        addActor(lisFrame);
        addActor(playToolBg);
        addActor(loadpecent);
        addActor(playTool);
        addActor(shiting);
        addActor(starbg);

        lisFrame.setVisible(false);
        playingcover.setVisible(false);
        loadpecent.setVisible(false);
        shiting.setVisible(false);

        // The premium or advanced badge is attached only when the song's premium value is above 0.
        if (songData.getPremium() > 0) {
            addActor(premiumImg);
        }
        // Exactly one of star and unstar starts visible, matching whether the song is already a
        // favorite.
        if (!favoriteList.contains(songData.getMusicId())) {
            star.setVisible(false);
        } else {
            unstar.setVisible(false);
        }
        addActor(button);

        // starButton and lock are attached only when the unlock number is nonzero. With an unlock
        // number of 1, they are attached only if the song has been neither played nor unlocked by
        // ad.
        if (songData.getUnLockNum() != 0) {
            if (songData.getUnLockNum() != 1) {
                addActor(starButton);
                addActor(lock);
            } else {
                if (!UserData.getSongPlayed(songData.getMusicId()) && !UserData.getSongADunLock(songData.getMusicId())) {
                    addActor(starButton);
                    addActor(lock);
                }
            }
        }
        addActor(unstar);
        addActor(star);
        addActor(songStateImg);
        // Sets the first cup visibility. updateInformation then refines it with the lock rule.
        if (starButton.hasParent() && starButton.isVisible())
            threeCup.setVisible(false);
        else
            threeCup.setVisible(true);
    }

    private void initListener() {
        playTool.setOrigin(Align.center);
        playTool.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Skips the tap when another listener has already stopped the event.
                if (event.isStopped())
                    return;
                // The preview is looked up in local storage per song, so an id of 12 gives
                // dancingtile/music/12/12_2.ogg.
                FileHandle fileHandle = Gdx.files.local("dancingtile/music/" + songData.getMusicId() + "/" + songData.getMusicId() + "_2.ogg");
                SoundPlayer.instance.playsound("audio/DianJi.ogg");
                if(UserData.getHapticTurnOn())
                    Gdx.input.vibrate(5);

                // The goal id is set before any download, so a later tap on another song changes
                // the goal. completed then starts playback only if this song is still the goal.
                audition.setGoalMusicId(songData.getMusicId());
                // A missing file marks this song as loading at 0, which makes act show "0%" over
                // the cover while mainGame downloads it.
                if (!fileHandle.exists()) {
                    audition.setLoadingMusicId(songData.getMusicId());
                    audition.setLoadingPecrnt(0);
                    mainGame.downAudition(songData.getMusicId(), new DownMusicListener() {
                        @Override
                        public void started() {

                        }

                        @Override
                        public void completed() {
                            // Only the still-requested song switches from loading to playing; the
                            // loading id is cleared for this song either way.
                            if (audition.getLoadingMusicId() == songData.getMusicId()) {
                                audition.setLoadingMusicId(0);
                            }
                            if (audition.getGoalMusicId() == songData.getMusicId()) {
                                audition.setLoadingMusicId(0);
                                // Before this card starts its preview, the percent is set to full
                                // and any running preview is stopped.
                                audition.setLoadingPecrnt(1);
                                audition.stopAudition();
                                playToolStart();
                            }
                        }

                        @Override
                        public void progress(int current, int total) {
                            // Progress is applied only while this song is the one loading. The
                            // division is in float, so a total of 0 gives Infinity or NaN
                            // instead of throwing.
                            if (audition.getLoadingMusicId() == songData.getMusicId())
                                audition.setLoadingPecrnt(current * 1.0f / total);

                        }

                        @Override
                        public void error() {
                            // Clearing the loading id makes act fall back to the idle play button
                            // on the next frame.
                            audition.setLoadingMusicId(0);
                            playToolBg.setVisible(true);

                            playTool.setVisible(true);
                        }
                    });
                } else {
                    // With the file already local, any current preview is stopped and this song's
                    // preview starts at once.
                    audition.stopAudition();
                    playToolStart();
                }
            }
        });

        // Tapping the playing animation stops the preview only when the preview belongs to this
        // song, then asks audition to resume background music after a delay.
        shiting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (audition.isAuditionPlaying() && audition.getMusicId() == songData.getMusicId()) {
                    SoundPlayer.instance.playsound("audio/DianJi.ogg");
                    audition.stopAudition();
                    audition.resumeBgmDelay();
                    if (UserData.getHapticTurnOn())
                        Gdx.input.vibrate(5);
                }
            }
        });

        // One Json instance, shared by both favorite listeners, serializes the whole favoriteList
        // each time it changes.
        final Json json = new Json();
        star.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();

                // unstar pops in by scaling from 0.8 to 1.2 over 0.17 s and back to 1 over 0.13 s
                // while fading in over 0.3 s. It becomes touchable only after the pop, so it
                // cannot be tapped mid-animation.
                unstar.setVisible(true);
                unstar.getColor().a = 0;
                unstar.setScale(0.8f);
                unstar.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.17f, Interpolation.sineOut),
                        Actions.scaleTo(1f, 1f, 0.13f, Interpolation.sineIn), Actions.touchable(Touchable.enabled)),
                        Actions.fadeIn(0.3f)));

                // star stops taking touches at once, fades out over 0.2 s, then hides.
                star.addAction(Actions.sequence(Actions.touchable(Touchable.disabled),
                        Actions.fadeOut(0.2f), Actions.visible(false)));

                if (UserData.getHapticTurnOn())
                    Gdx.input.vibrate(5);
                // The boxed id makes this a removal by value rather than by position.
                favoriteList.remove(Integer.valueOf(songData.getMusicId()));

                UserData.setFavorite(json.toJson(favoriteList));

                if (mainMidGroup != null)
                    mainMidGroup.updateFavoritelist();
            }
        });

        unstar.addListener(new ButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                star.setVisible(true);
                star.getColor().a = 0;
                star.setScale(0.8f);
                star.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.17f, Interpolation.sineOut),
                        Actions.scaleTo(1f, 1f, 0.13f, Interpolation.sineIn), Actions.touchable(Touchable.enabled)),
                        Actions.fadeIn(0.3f)));
                unstar.addAction(Actions.sequence(Actions.touchable(Touchable.disabled),
                        Actions.fadeOut(0.2f), Actions.visible(false)));

                if (UserData.getHapticTurnOn())
                    Gdx.input.vibrate(5);
                // The id is added only when absent, so repeated taps never duplicate it. The
                // analytics source follows position: 0 is home, 2 is settleRecommend, and 1, 4 or
                // 5 is album. Other positions send nothing.
                if (!favoriteList.contains(songData.getMusicId())) {
                    favoriteList.add(songData.getMusicId());

                    if (position == 0) {
                        MainGame.firebaseAnalyticsHelper.favorites("home", songData.getSongNmae(), songData.getMusicId() + "");
                    }
                    if (position == 2) {
                        MainGame.firebaseAnalyticsHelper.favorites("settleRecommend", songData.getSongNmae(), songData.getMusicId() + "");
                    }
                    if (position == 1 || position == 4 || position == 5) {
                        MainGame.firebaseAnalyticsHelper.favorites("album", songData.getSongNmae(), songData.getMusicId() + "");
                    }

                    SoundPlayer.instance.playsound("audio/ShouCang.ogg");

                    // The first-favorite hint shows once. The flag is set only when the card is on
                    // a stage, so a card off stage leaves the hint for a later tap.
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

    /**
     * Each frame, the card's local origin is converted to stage coordinates in the shared vector0,
     * which drives both the banner status and the off-screen skip.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        vector0.x = 0;
        vector0.y = 0;
        localToStageCoordinates(vector0);

        if (audition.isAuditionPlaying() &&
                audition.getMusicId() == songData.getMusicId()) {
            // Only cards at position 0 that own the playing preview report banner status. The else
            // pairs with the inner if, so other positions change nothing. Status is true only when
            // the card sits more than 200 above the bottom and its top stays 160 below the screen
            // top. With a height of 1280 that means y > 200 and y + height < 1120. This runs
            // before the off-screen return.
            if (position == 0)
                if (vector0.y > 200 && vector0.y + getHeight() < GameData.gameHeight - 160)
                    audition.setSongBannerStatus(true);
                else
                    audition.setSongBannerStatus(false);
        }

        // skip visual updates while this item is far off screen
        if (vector0.y < -200 || vector0.y > GameData.gameHeight + 100)
            return;
        // While this song's preview plays, the frame, dark cover and animation show, and lisFrame
        // fades in by 0.03 per frame up to 1, about 34 frames from 0.
        if (audition.isAuditionPlaying() &&
                audition.getMusicId() == songData.getMusicId()) {

            lisFrame.setVisible(true);
            playingcover.setVisible(true);
            shiting.setVisible(true);
            Color color = lisFrame.getColor();
            if (color.a < 1f) {
                color.a += 0.03f;
                color.a = color.a > 1 ? 1 : color.a;
            }
            playToolBg.setVisible(false);
            playTool.setVisible(false);
            loadpecent.setVisible(false);
        } else {
            // While this song downloads, the percent is truncated to a whole number, so 0.456
            // shows "45%".
            if (audition.getLoadingMusicId() == songData.getMusicId()) {
                playToolBg.setVisible(true);

                playTool.setVisible(false);
                loadpecent.setVisible(true);
                loadpecent.setText((int)(audition.getLoadingPecrnt() *100) + "%");
            } else {
                loadpecent.setVisible(false);
                playToolBg.setVisible(true);
                playTool.setVisible(true);
            }
            // Otherwise lisFrame fades out by 0.06 per frame. The clamp stops its alpha from going
            // below 0 while the card stays idle.
            Color color = lisFrame.getColor();
            color.a -= 0.06f;
            color.a = MathUtils.clamp(color.a, 0, 1);
            playingcover.setVisible(false);
            shiting.setVisible(false);
        }
    }

    /**
     * After the children draw, each rolling label that has stopped is started again. When both
     * exist, they restart together only once both have stopped, and a null label is simply
     * skipped.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (rollingLabelSinger != null && rollingLabelName != null)
            if (!rollingLabelName.isIsmoving() && !rollingLabelSinger.isIsmoving()) {
                rollingLabelSinger.moving();
                rollingLabelName.moving();
            }

        if (rollingLabelSinger == null && rollingLabelName != null)
            if (!rollingLabelName.isIsmoving())
                rollingLabelName.moving();

        if (rollingLabelSinger != null && rollingLabelName == null)
            if (!rollingLabelSinger.isIsmoving())
                rollingLabelSinger.moving();

    }
}
