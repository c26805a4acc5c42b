/*
 * Builds the results screen shown after a song ends, as one scene2d Group: the constructor lays
 * out the background, the star counter, the header, the song title, the score and stars, a list of
 * unplayed songs, and a bottom bar with replay, next and favorite buttons, then wires their
 * listeners. The next button leads to replay(), which either opens a new GameScreen at once or
 * calls downMusic(); that method shows a MusicLoadingDialog and calls enterGameScreen() when the
 * download completes. reDownMusic() reuses the same loaddialog for a retry. Pop-up dialogs are
 * pushed onto the BaseStage dialog stack above a 75% black image that their close callback
 * removes. Most methods after the constructor call getStage(), so the group must already be on a
 * BaseStage.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.esotericsoftware.spine.AnimationState;

import game.fyy.core.Configuration;
import game.fyy.core.DownFailListener;
import game.fyy.core.DownMusicListener;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.BestScoreGroup;
import game.fyy.core.component.EndStarGroupShow3;
import game.fyy.core.component.ImageExpand;
import game.fyy.core.component.PerformInfrom2;
import game.fyy.core.component.RollingLabel;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.GameData;
import game.fyy.core.data.MainMusicInstance;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.group.ContainStageSong;
import game.fyy.core.group.OwnStarNum;
import game.fyy.core.group.StarObtainAd;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.spine.MyParticleActor;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.BaseStage;
import game.fyy.core.util.MethodUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the DownFailListener handed to the MusicLoadingDialog in downMusic(), which gives
 * that dialog a way back to reDownMusic().
 */
public class EndDialog extends Group implements DownFailListener {

    private MainGame game;
    /**
     * Final score of the finished run; the counter in act() stops at this value.
     */
    private final int score;
    /**
     * Previous best before this run; together with score it decides whether act() reveals a
     * best-score element at all.
     */
    private final int beforeScore;
    /**
     * Value currently shown by nowScore while it counts up; starts at 0 because it is never
     * assigned in the constructor.
     */
    private int now;
    /**
     * Gates the count-up in act(); while false, act() does nothing beyond the default Group
     * behaviour.
     */
    private boolean addScore;
    /**
     * Amount added to now on each act() frame while counting up; the constructor forces it to at
     * least 1.
     */
    private int increasNum;
    private BestScoreGroup bestScoreGroup;
    private final Label nowScore;
    private SongData songData;
    /**
     * Maps a music id to the base file name used for the local path dancingtile/music/<name>.mp3
     * and for downloads.
     */
    protected HashMap<Integer, String> fileurl;
    protected MainMusicInstance audition;
    /**
     * Banner height taken from GameData; each header element is shifted down by it.
     */
    private float offsetY;
    private OwnStarNum ownStarNum;
    private StarObtainAd starObtainAd;
    /**
     * Set only by downMusic(); the download callbacks null-check it because they may fire before
     * the dialog is created.
     */
    protected MusicLoadingDialog loaddialog;
    private boolean newBest;
    private boolean needdownload;
    private Image ads;

    /**
     * shotCount2 must hold at least three entries, since indexes 0 to 2 are passed to
     * PerformInfrom2.
     */
    public EndDialog(final MainGame game, int score, int star, final boolean newBest, int beforeScore,
                     boolean isFirst, final SongData songData, int[] shotCount2, int starnum) {
        this.game = game;
        this.score = score;
        this.beforeScore = beforeScore;
        this.newBest = newBest;
        this.songData = songData;
        fileurl = game.getCsv().getMapMp3();
        audition = game.getMusic();
        // Copied once here, so later layout uses the banner height as it was when the dialog was
        // built.
        this.offsetY = GameData.bannerHeight;

        Image outside = new Image(Resource.loadui.findRegion("0_loading_bg"));
        outside.setSize(GameData.gameWidth, GameData.gameHeight);
        setSize(outside.getWidth(), outside.getHeight());
        addActor(outside);

        ownStarNum = new OwnStarNum();
        ownStarNum.setName("ownStarNum");
        // Starts 100 units above its resting spot; the action on the next line moves it down 110
        // and back up 10, a net drop of 100 with a small bounce.
        ownStarNum.setPosition(18, getHeight() - offsetY - 36 + 100, Align.left);
        ownStarNum.addAction(Actions.sequence(Actions.moveBy(0, -110, 0.2f, Interpolation.sineOut), Actions.moveBy(0, 10, 0.2f, Interpolation.sine)));
        // Both callbacks route back into this dialog: one opens the ad offer and the other plays
        // the star collect animation with isAd set to true.
        starObtainAd = new StarObtainAd(new StarObtainAd.BugStarListener() {
            @Override
            public void showNoad() {
                showNoAdDialog();
            }

            @Override
            public void showcollect() {
                showCollectAnimation(true);
            }
        });

        // Placed 36 units right of the star counter, at the same starting height, so the two drop
        // in side by side.
        starObtainAd.setPosition(ownStarNum.getRight() + 36, getHeight() - offsetY - 36 + 100, Align.left);

        starObtainAd.addAction(Actions.sequence(Actions.moveBy(0, -110, 0.2f, Interpolation.sineOut), Actions.moveBy(0, 10, 0.2f, Interpolation.sine)));

        addActor(ownStarNum);
        addActor(starObtainAd);


        Image banner;
        if (Configuration.countryJp) {
            banner = new Image(Resource.gameui.findRegion("1_banner_jp"));
        } else {
            banner = new Image(Resource.gameui.findRegion("ad_banner"));
        }
        banner.setPosition(getWidth() / 2, getHeight() - 35, Align.top);

        addActor(banner);


        Image repair;
        if (Configuration.countryJp) {
            repair = new Image(Resource.gameui.findRegion("4_6_repair_jp"));
        } else {
            repair = new Image(Resource.gameui.findRegion("4_6_repair"));
        }
        // Like the star counter, this starts 100 units above its final Y and drops in through the
        // same -110 and +10 sequence.
        repair.setPosition(getWidth() - 20, getHeight() - 36 - offsetY + 100, Align.right);
        addActor(repair);
        repair.setOrigin(Align.center);
        repair.addAction(Actions.sequence(Actions.moveBy(0, -110, 0.2f, Interpolation.sineOut), Actions.moveBy(0, 10, 0.2f, Interpolation.sine)));
        repair.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event, x, y);
                // Music ids that GameData.judgeLocal accepts are skipped, so only files under
                // dancingtile/music are ever deleted.
                if (GameData.judgeLocal(songData.getMusicId())) {
                    return;
                }
                // deleting the downloaded file forces a fresh download on the next replay
                FileHandle fileHandle = Gdx.files.local("dancingtile/music/" + fileurl.get(songData.getMusicId()) + ".mp3");
                if (fileHandle.exists()) {
                    // The confirmation dialog appears only when a file actually existed; a tap
                    // with nothing downloaded has no visible effect.
                    showRepairOkDialog();
                    fileHandle.delete();
                }
            }
        });


        // Restarts background music on the results screen; replay() and enterGameScreen() stop it
        // again before gameplay.
        final MainMusicInstance music = game.getMusic();
        music.setBgmStart(true);
        music.resumeBgmDelay();

        Label songName = null;

        if (Configuration.countryJp) {
            songName = new Label(songData.getSongNmae(), Resource.labelStyle_bold40_jp);
            songName.setAlignment(Align.center);
        } else {
            songName = new Label(songData.getSongNmae(), Resource.labelStyle_semi66);
            songName.setAlignment(Align.center);
            // Only the non-Jp style is scaled; 0.72727275 is 48/66, which renders the 66-size
            // style at about 48.
            songName.setFontScale(0.72727275f);
        }

        songName.setOrigin(Align.center);
        // The label's size was fixed before the font scale was set, so it is multiplied by the
        // scale here; the width test below then sees the drawn width, for example 800 units times
        // 0.727 is about 582.
        songName.setSize(songName.getWidth() * songName.getFontScaleX(), songName.getHeight() * songName.getFontScaleY());

        Image difficultyIcon = new Image(Resource.gameui.findRegion("4_6_difficult_" + songData.getDifficulty()));
        // Titles wider than 580 units are handed to a RollingLabel with 580 as its limit; narrower
        // titles are added as plain labels. Both branches use the same entry animation.
        if (songName.getWidth() > 580) {
            RollingLabel rollingLabel = new RollingLabel(songName, 580);
            addActor(rollingLabel);
            rollingLabel.setOrigin(Align.center);
            // Both conditions must hold for this layout: the title alone slides in to the centre
            // with no difficulty icon. In every other case the icon is added to the left of the
            // title.
            if (Configuration.countryUs && isFirst) {
                // Starts one full screen width to the right, then after 1.15 s moves to 10 units
                // left of centre and bounces 10 back.
                rollingLabel.setPosition(getWidth() / 2 + getWidth(), getHeight() - offsetY - 88, Align.top);
                rollingLabel.addAction(Actions.sequence(Actions.delay(1.15f), Actions.moveToAligned(getWidth() / 2 - 10, getHeight() - offsetY - 88, Align.top, 0.2f, Interpolation.sineOut), Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));
            } else {
                // Shifted right by half the icon width plus 7 so that title and icon together are
                // centred once the title has moved left by width+10 and back by 10.
                rollingLabel.setPosition(getWidth() / 2 + getWidth() + difficultyIcon.getWidth() / 2 + 7, getHeight() - offsetY - 88, Align.top);
                rollingLabel.addAction(Actions.sequence(Actions.delay(1.15f), Actions.moveBy(-getWidth() - 10, 0, 0.2f, Interpolation.sineOut), Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));

                // Placed 14 units left of the title at its vertical centre; its slide starts 0.05
                // s earlier (delay 1.1 instead of 1.15), so it arrives just ahead of the title.
                difficultyIcon.setPosition(rollingLabel.getX() - 14, rollingLabel.getY(Align.center), Align.right);
                difficultyIcon.addAction(Actions.sequence(Actions.delay(1.1f), Actions.moveBy(-getWidth() - 10, 0, 0.2f, Interpolation.sineOut), Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));
                addActor(difficultyIcon);
            }

        } else {
            addActor(songName);
            songName.setOrigin(Align.center);
            if (Configuration.countryUs && isFirst) {
                songName.setPosition(getWidth() / 2 + getWidth(), getHeight() - offsetY - 88, Align.top);
                songName.addAction(Actions.sequence(Actions.delay(1.15f), Actions.moveToAligned(getWidth() / 2 - 10, getHeight() - offsetY - 88, Align.top, 0.2f, Interpolation.sineOut), Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));
            } else {
                songName.setPosition(getWidth() / 2 + getWidth() + difficultyIcon.getWidth() / 2 + 7, getHeight() - offsetY - 88, Align.top);
                songName.addAction(Actions.sequence(Actions.delay(1.15f), Actions.moveBy(-getWidth() - 10, 0, 0.2f, Interpolation.sineOut), Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));

                difficultyIcon.setPosition(songName.getX() - 14, songName.getY(Align.center), Align.right);
                difficultyIcon.addAction(Actions.sequence(Actions.delay(1.1f), Actions.moveBy(-getWidth() - 10, 0, 0.2f, Interpolation.sineOut), Actions.moveBy(10, 0, 0.2f, Interpolation.sine)));
                addActor(difficultyIcon);
            }


        }

        // The clamp on the next line is what guarantees the step used by act() is at least 1.
        increasNum = (int) ((score - now) / 0f);
        increasNum = increasNum < 1 ? 1 : increasNum;
        // Starts at the current value of now and is hidden later in the constructor, after the
        // star group is added.
        nowScore = new Label(now + "", Resource.labelStyle_score);
        nowScore.setPosition(getWidth() / 2, getHeight() - 165 - offsetY, Align.center);
        nowScore.setAlignment(Align.center);
        addActor(nowScore);

        MySpineActor spineActor;
        if (Configuration.countryJp) {
            MySpineStatus status = new MySpineStatus(Resource.assetManager.get("animations/banner_japan.json"));
            spineActor = new MySpineActor(MainGame.getRenderer(), status);
        } else {
            MySpineStatus status = new MySpineStatus(Resource.assetManager.get("animations/banner.json"));
            spineActor = new MySpineActor(MainGame.getRenderer(), status);
        }
        spineActor.getAnimationState().setAnimation(0, "animation", true);
        // The offsets add up to 532, so the banner animation sits 532 units plus the banner height
        // below the top; the song list and the performance info are placed relative to it.
        spineActor.setPosition(getWidth() / 2, getHeight() - 335 - offsetY - 115 - 82);

        // Daily songs compare against the single daily best, while other songs use the best stored
        // for their music id.
        if (songData.isDaily()) {
            bestScoreGroup = new BestScoreGroup(UserData.getDailyBestScore());
        } else {
            bestScoreGroup = new BestScoreGroup(UserData.getSongBestScore(songData.getMusicId()));
        }
        bestScoreGroup.setPosition(getWidth() / 2, nowScore.getY() - 45, Align.bottom);
        addActor(bestScoreGroup);
        // Starts hidden, at 60% scale and fully transparent; act() later makes it visible and runs
        // a scale-to-1 and fade-in.
        bestScoreGroup.setScale(0.6f);
        bestScoreGroup.setVisible(false);
        bestScoreGroup.getColor().a = 0;

        PerformInfrom2 performInfrom = new PerformInfrom2(shotCount2[0], shotCount2[1], shotCount2[2]);
        performInfrom.setPosition(getWidth() / 2, spineActor.getY() + 40, Align.bottom);
        addActor(performInfrom);

        // The nine-patch stretches only the middle of bar_bg; the 18-unit left and right edges and
        // the 1-unit top and bottom borders keep their size.
        Image bottomTab = new Image(new NinePatch(Resource.gameui.findRegion("bar_bg"), 18, 18, 1, 1));
        bottomTab.setSize(getWidth(), 112);
        addActor(bottomTab);

        Image line1 = new Image(Resource.gameui.findRegion("finish_bar_line"));
        Image line2 = new Image(Resource.gameui.findRegion("finish_bar_line"));
        // The two dividers split the bar into thirds, at W/3 and 2W/3 for a group width W; the
        // buttons sit at the centres of those thirds, W/6, W/2 and 5W/6.
        line1.setPosition(getWidth() / 3, bottomTab.getHeight() / 2, Align.center);
        line2.setPosition(getWidth() * 2 / 3, bottomTab.getHeight() / 2, Align.center);

        addActor(line1);
        addActor(line2);

        // All three buttons share one skeleton file and differ only in the skin set just below.
        MySpineActor replay = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/finish_anniu.json")));
        MySpineActor next = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/finish_anniu.json")));
        MySpineActor favorite = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/finish_anniu.json")));
        replay.getSkeleton().setSkin("1");
        next.getSkeleton().setSkin("2");
        favorite.getSkeleton().setSkin("3");
        replay.getAnimationState().setAnimation(0, "animation2", true);
        next.getAnimationState().setAnimation(0, "animation2", true);
        favorite.getAnimationState().setAnimation(0, "animation2", true);
        replay.setSize(220, 100);
        next.setSize(220, 100);
        favorite.setSize(220, 100);
        // The outline button sits 3 units above the filled favorite button (offset -2 instead of
        // -5), and exactly one of the two is visible at a time.
        final Image favorite_no = new ImageExpand(Resource.gameui.findRegion("finish_bar_favorite_no"), 70, 45);
        replay.setPosition(getWidth() / 6, bottomTab.getY() + bottomTab.getHeight() / 2 - 5, Align.center);
        next.setPosition(getWidth() / 2, bottomTab.getY() + bottomTab.getHeight() / 2 - 5, Align.center);
        favorite_no.setPosition(getWidth() * 5 / 6, bottomTab.getY() + bottomTab.getHeight() / 2 - 2, Align.center);
        favorite.setPosition(getWidth() * 5 / 6, bottomTab.getY() + bottomTab.getHeight() / 2 - 5, Align.center);
        // Tints the filled favorite button to RGB (255, 220, 57).
        favorite.setColor(1, 220f / 255, 57f / 255, 1);
        replay.setOrigin(Align.center);
        next.setOrigin(Align.center);
        favorite.setOrigin(Align.center);
        favorite_no.setOrigin(Align.center);
        addActor(replay);
        addActor(next);

        // Daily songs get two buttons at W/4 and 3W/4 with a single divider at W/2, and neither
        // favorite button is added to the group.
        if (songData.isDaily()) {
            replay.setPosition(getWidth() / 4, bottomTab.getY() + bottomTab.getHeight() / 2 - 5, Align.center);
            next.setPosition(getWidth() * 3 / 4, bottomTab.getY() + bottomTab.getHeight() / 2 - 5, Align.center);
            line1.setPosition(getWidth() / 2, bottomTab.getHeight() / 2, Align.center);
            line2.setVisible(false);
        } else {
            addActor(favorite_no);
            addActor(favorite);
        }
        // The list is changed in place by the favorite buttons and then saved as JSON through
        // UserData.setFavorite.
        final List<Integer> favoriteList = FavoriteList.getInstance();
        // The starting visibility matches whether the song is already a favorite, which keeps the
        // two buttons mutually exclusive from the start.
        if (!favoriteList.contains(songData.getMusicId())) {
            favorite.setVisible(false);
            favorite_no.setVisible(true);
        } else {
            favorite.setVisible(true);
            favorite_no.setVisible(false);
        }

        List<SongData> songDatas = game.getCsv().getListSongDatas();
        Group songGroup = new Group();


        // s holds the variant chosen for each catalogue entry, j counts how many were listed, and
        // len sums the heights used to size the scroll pane.
        SongData s = null;
        ContainStageSong cs = null;
        List<ContainStageSong> containStageSongs = new ArrayList<>();
        int j = 0;
        songGroup.setWidth(getWidth());
        float len = 0;
        // list up to 10 songs that have not been played yet
        for (SongData song : songDatas) {
            s = null;
            boolean never = true;
            // Entries with variants go through them from last to first. Any played variant marks
            // the entry as played, and s ends as the lowest-index variant whose difficulty isn't
            // "easy". For [easy, normal, hard], s goes from hard to normal and then skips easy. If
            // every variant is easy, s stays null and the entry is skipped.
            if (song.getMultiSongData().size() > 0) {
                List<SongData> list = song.getMultiSongData();
                for (int i = list.size() - 1; i >= 0; i--) {
                    SongData s2 = list.get(i);
                    if (UserData.getSongPlayed(s2.getMusicId())) {
                        never = false;
                    }
                    if (!s2.getDifficulty().equals("easy")) {
                        s = s2;
                    }
                }
            } else {
                s = song;
            }
            if (never && s != null) {
                // This second check matters for entries without variants, where never is still
                // true; for entries with variants it repeats the played test on the chosen one.
                if (!UserData.getSongPlayed(s.getMusicId())) {
                    j++;
                    cs = new ContainStageSong(game, j, s, 2);
                    // Only the first listed song gets the extra highlight animation, pushed to
                    // z-index 0 so it draws behind the card's other children.
                    if (j == 1) {
                        MySpineActor xuanzhong = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/xuanzhong.json")));
                        xuanzhong.getAnimationState().setAnimation(0, "animation", true);
                        xuanzhong.setPosition(cs.getWidth() / 2, cs.getHeight() / 2 - 4);
                        cs.addActor(xuanzhong);
                        xuanzhong.setZIndex(0);
                    }
                    // The group height gets 15 extra units for the first card and 30 for the
                    // tenth, but len counts only the 30. With three cards of height h, the group
                    // is 3h+15 tall and len is 3h.
                    if (j == 10) {
                        songGroup.setHeight(songGroup.getHeight() + cs.getHeight() + 30);
                        len += cs.getHeight() + 30;
                    } else if (j == 1) {
                        songGroup.setHeight(songGroup.getHeight() + cs.getHeight() + 15);
                        len += cs.getHeight();
                    } else {
                        songGroup.setHeight(songGroup.getHeight() + cs.getHeight());
                        len += cs.getHeight();
                    }
                    songGroup.addActor(cs);
                    containStageSongs.add(cs);
                    // Stops the scan once ten songs are listed; shorter catalogues just end with
                    // fewer cards.
                    if (j == 10) {
                        break;
                    }
                }
            }
        }

        ScrollPane.ScrollPaneStyle slideStyle = new ScrollPane.ScrollPaneStyle();
        slideStyle.vScrollKnob = new TextureRegionDrawable(Resource.gameui.findRegion("2_1_sliding"));
        ScrollPane scrollPane = new ScrollPane(songGroup, slideStyle);
        // The pane height is the smaller of len and the room above the banner animation (its Y
        // minus 130), and the pane scrolls whenever the cards need more.
        scrollPane.setSize(getWidth(), len > spineActor.getY() - 130 ? spineActor.getY() - 130 : len);
        scrollPane.setY(spineActor.getY() - 17, Align.top);

        addActor(scrollPane);
        addActor(spineActor);

        cs = null;
        // Cards are stacked downward from 15 units below the group top, which matches the 15 extra
        // units added for the first card.
        for (int i = 0; i < containStageSongs.size(); i++) {
            cs = containStageSongs.get(i);
            cs.setPosition(getWidth() / 2, songGroup.getHeight() - cs.getHeight() * i - 15, Align.top);
            cs.setVisible(false);
            // Each card first jumps down by 100+30i, waits 0.1 s, becomes visible and swings back
            // in 0.25+0.05i s, so later cards start lower and arrive later. For i=2 that is 160
            // units over 0.35 s.
            cs.addAction(Actions.sequence(Actions.moveBy(0, -100 - 30 * i, 0), Actions.delay(0.1f), Actions.visible(true), Actions.moveBy(0, 100 + 30 * i, 0.25f + i * 0.05f, Interpolation.swingOut)));
        }

        // One is subtracted and the result clamped to 0 to 5, so the celebration runs only when
        // MethodUtil.getCupPoint returns at least 2. A value of 1 gives cup 0 and no effect, while
        // 3 gives 2 and triggers it.
        int cup = MathUtils.clamp(MethodUtil.getCupPoint(score, songData.getDifficulty()) - 1, 0, 5);
        if (cup > 0) {
            showFireAnimation();
        }

        // Deferred through an action because the constructor runs before this group is on a stage,
        // where getStage() is null. The rate dialog is shown once in total, only after more than
        // one play, and the ShowRateOver flag stops it appearing again.
        addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (!UserData.isShowRateOver() && UserData.getTotalPlayedTimes() > 1) {
                    showRate();
                    UserData.setBoolean("ShowRateOver", true);
                }
            }
        })));

        // When the star group finishes, the collect animation plays with isAd set to false.
        EndStarGroupShow3.OverShowListener overShowListener = new EndStarGroupShow3.OverShowListener() {
            @Override
            public void over() {
                showCollectAnimation(false);
            }
        };
        EndStarGroupShow3 endStarGroupShow3 = new EndStarGroupShow3(game, score, beforeScore, songData, overShowListener, starnum);
        endStarGroupShow3.setPosition(getWidth() / 2, getHeight() - 420 - offsetY, Align.top);
        addActor(endStarGroupShow3);
        // The score label is hidden here, so the star group added above is what shows the result
        // at first.
        nowScore.setVisible(false);
        replay.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                if (UserData.getHapticTurnOn()) {
                    Gdx.input.vibrate(10);
                }
                // Leaves the results screen through game.popScreen2 without loading any music.
                game.popScreen2();
            }
        });
        next.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // Ignores the tap while the stage root isn't touchable, so input that has been
                // blocked can't start a second replay.
                if (!getStage().getRoot().isTouchable()) {
                    return;
                }
                // Only the Jp configuration checks the network first and shows the no-network
                // dialog instead of replaying.
                if (Configuration.countryJp) {
                    if (MainGame.doodleHelper.checkNet()) {
                        replay();
                    } else {
                        showNoNetDialog();
                    }
                } else {
                    replay();
                }
            }
        });
        favorite.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                if (UserData.getHapticTurnOn()) {
                    Gdx.input.vibrate(5);
                }
                // List.remove(int) would remove by index, so the id is boxed to remove the
                // matching element instead.
                favoriteList.remove(Integer.valueOf(songData.getMusicId()));
                // Saved right after the removal so that the stored favorites match the in-memory
                // list.
                UserData.setFavorite(new Json().toJson(favoriteList));
                favorite_no.setVisible(true);
                favorite_no.getColor().a = 0;
                favorite_no.setScale(0.8f);
                // The outline button fades in over 0.3 s while it scales 0.8 to 1.2 to 1, and it
                // only becomes touchable after the 0.3 s scale sequence ends. This stops a quick
                // second tap from landing mid-swap.
                favorite_no.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.17f, Interpolation.sineOut), Actions.scaleTo(1f, 1f, 0.13f, Interpolation.sineIn), Actions.touchable(Touchable.enabled)), Actions.fadeIn(0.3f)));
                // The filled button stops taking touches before its 0.2 s fade, then hides.
                favorite.addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.fadeOut(0.2f), Actions.visible(false)));
            }
        });
        favorite_no.addListener(new ButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                SoundPlayer.instance.playsound("audio/ShouCang.ogg");
                if (UserData.getHapticTurnOn()) {
                    Gdx.input.vibrate(5);
                }
                // The id is added only if absent, so repeated taps never store duplicates.
                if (!favoriteList.contains(songData.getMusicId())) {
                    favoriteList.add(songData.getMusicId());
                    MainGame.firebaseAnalyticsHelper.favorites("settle", songData.getSongNmae(), songData.getMusicId() + "");

                    // The favorite label is shown only the first time any song is added, after
                    // which the AddFavorite flag suppresses it.
                    if (!UserData.getAddFavorite()) {
                        ((BaseStage) getStage()).addFavoriteLabel(null);
                        UserData.setAddFavorite(true);
                    }


                }
                favorite.setVisible(true);
                favorite.getColor().a = 0;
                favorite.setScale(0.8f);
                favorite.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.17f, Interpolation.sineOut), Actions.scaleTo(1f, 1f, 0.13f, Interpolation.sineIn), Actions.touchable(Touchable.enabled)), Actions.fadeIn(0.3f)));
                favorite_no.addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.fadeOut(0.2f), Actions.visible(false)));
                // Saved after the list change and the animations have been set up, so the stored
                // JSON includes the new id.
                UserData.setFavorite(new Json().toJson(favoriteList));
            }
        });
        // A single particle actor is shared by every touch on the dialog and is restarted at each
        // touch point.
        final MyParticleActor particleActor = new MyParticleActor(Resource.assetManager.get("particle/dianji"));
        addActor(particleActor);
        addListener(new InputListener() {
            private long preClickTime;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                particleActor.setPosition(x, y);
                particleActor.start();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                particleActor.setPosition(x, y);
                particleActor.start();
            }

        });
    }


    /**
     * A black overlay fades in over 0.3 s before anything is torn down, so the switch to gameplay
     * happens behind a black screen.
     */
    public void replay() {
        Image image = new Image(Resource.gameui.findRegion("ninepatchall"));
        image.setSize(getWidth(), getHeight());
        image.setColor(Color.BLACK);
        image.getColor().a = 0;

        addActor(image);
        image.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The song counts as ready when its downloaded mp3 exists or when
                // GameData.judgeLocal accepts its id. In either case a new GameScreen is pushed at
                // once, and otherwise the download path takes over.
                if (Gdx.files.local("dancingtile/music/" + fileurl.get(songData.getMusicId()) + ".mp3").exists() || GameData.judgeLocal(songData.getMusicId())) {
                    if (UserData.getHapticTurnOn()) {
                        Gdx.input.vibrate(15);
                    }
                    game.popGameScreen();
                    MainGame.doodleHelper.showBanner(false);
                    MainGame.firebaseAnalyticsHelper.level_start(songData.getSongNmae(), songData.getMusicId() + "", "3"
                            , UserData.getTotalPlayedTimes() + 1, UserData.getMusicPlayeedTimes(songData.getMusicId()) + 1);
                    // Audition and background music are stopped and blocked before gameplay
                    // starts, so neither plays over the new GameScreen.
                    audition.stopAudition();
                    audition.stopBgm();
                    audition.setCanPlayBgm(false);
                    game.addScreen(new GameScreen(game, false));
                } else {
                    // On the download path the same audio shutdown happens first, and the game
                    // screen is only opened later by enterGameScreen().
                    MainGame.doodleHelper.showBanner(false);
                    audition.stopAudition();
                    audition.stopBgm();
                    audition.setCanPlayBgm(false);
                    downMusic();
                }
            }
        })));

    }


    /**
     * isAd is accepted but not read; both callers get the same animation, star increment and
     * vibration.
     */
    public void showCollectAnimation(boolean isAd) {
        SoundPlayer.instance.playsound("audio/zhuanshifei.ogg");
        MySpineStatus status = new MySpineStatus(Resource.assetManager.get("animations_new/collect_star.json"));
        final MySpineActor spineActor = new MySpineActor(MainGame.getRenderer(), status);
        spineActor.setPosition(getWidth() / 2, getHeight() - offsetY - 540, Align.top);
        // Plays once without looping, and the listener below clears all listeners on the animation
        // state when it completes.
        spineActor.getAnimationState().setAnimation(0, "animation", false);
        spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                spineActor.getAnimationState().clearListeners();
            }
        });
        // The on-screen star count goes up 1.5 s in, 0.2 s after the haptic burst starts at 1.3 s.
        spineActor.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                ownStarNum.addStarNum();
            }
        })));

        if (UserData.getHapticTurnOn()) {
            spineActor.addAction(Actions.delay(1.3f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The -1 repeat index plays the pattern once: no initial wait, then nine 50 ms
                    // pulses separated by 10 ms gaps, about 530 ms in total.
                    Gdx.input.vibrate(new long[]{0, 50, 10, 50, 10, 50, 10, 50, 10, 50, 10, 50, 10, 50, 10, 50, 10, 50}, -1);
                }
            })));
        }
        addActor(spineActor);
    }

    /**
     * Called from the constructor only when the cup value is above 0, so it runs during
     * construction and uses sizes already set there.
     */
    public void showFireAnimation() {
        MySpineActor award = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/light_finish.json")));
        award.getAnimationState().setAnimation(0, "animation", false);
        // Unlike the header elements, this Y is measured from the top without offsetY.
        award.setPosition(getWidth() / 2, getHeight() - 700, Align.top);
        addActor(award);
        SoundPlayer.instance.playsound("audio/JieSuan.ogg");
        // Three identical particle bursts start at once at 1/5, 4/5 and 3/5 of the width, at
        // different heights below the banner.
        MyParticleActor myParticleActor = new MyParticleActor(Resource.assetManager.get("particle/bao"));
        addActor(myParticleActor);
        myParticleActor.start();
        myParticleActor.setPosition(getWidth() / 5, getHeight() - 150 - offsetY);

        MyParticleActor myParticleActor2 = new MyParticleActor(Resource.assetManager.get("particle/bao"));
        addActor(myParticleActor2);
        myParticleActor2.start();
        myParticleActor2.setPosition(getWidth() * 4 / 5, getHeight() - 200 - offsetY);


        MyParticleActor myParticleActor3 = new MyParticleActor(Resource.assetManager.get("particle/bao"));
        addActor(myParticleActor3);
        myParticleActor3.start();
        myParticleActor3.setPosition(getWidth() * 3 / 5, getHeight() - 80 - offsetY);

        // A fourth particle effect is added 0.4 s later at the top centre of the group.
        addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
            @Override
            public void run() {
                MyParticleActor bao_caidai = new MyParticleActor(Resource.assetManager.get("particle/luo_caidai"));
                bao_caidai.setPosition(getWidth() / 2, getHeight());
                addActor(bao_caidai);
            }
        })));


    }


    public void showRate() {
        BaseStage stage = (BaseStage) getStage();
        // Returns without showing anything when the dialog is not on a stage yet.
        if (stage == null) {
            return;
        }

        // The dimmed image is added before the dialog so it draws under it, and the dialog's
        // closed callback removes it.
        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;


        RateDialog dialog = new RateDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        }, true);


        stage.addActor(black);
        stage.getDialogStack().push(dialog);
        stage.addActor(dialog);

    }


    /**
     * Retry path called through DownFailListener. It reuses the existing loaddialog instead of
     * creating a new one and resets it when the download starts again.
     */
    @Override
    public void reDownMusic() {
        game.downMusic(fileurl.get(songData.getMusicId()), new DownMusicListener() {
            @Override
            public void started() {
                if (loaddialog != null) {
                    loaddialog.resetLoad();
                }
            }

            @Override
            public void completed() {
                enterGameScreen();
                if (loaddialog != null) {
                    loaddialog.remove();
                }
            }

            @Override
            public void progress(int done, int len) {
                // Progress of 0 is ignored here, so a restarted download doesn't show 0% before
                // the first data arrives.
                if (loaddialog != null && done > 0) {
                    loaddialog.setPercent(done * 1f / len);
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
     * Required by DownFailListener; this dialog has nothing to refresh.
     */
    @Override
    public void updateInformation() {
    }

    /**
     * Starts the download first and creates the loading dialog afterwards, so callbacks that
     * arrive before then skip the dialog through their null checks. getStage() must be non-null
     * here.
     */
    public void downMusic() {
        game.downMusic(fileurl.get(songData.getMusicId()), new DownMusicListener() {
            @Override
            public void started() {

            }

            @Override
            public void completed() {
                enterGameScreen();
                if (loaddialog != null) {
                    loaddialog.remove();
                }
            }

            @Override
            public void progress(int done, int len) {
                // The ratio uses float division, so a len of 0 gives a non-finite value instead of
                // throwing.
                if (loaddialog != null) {
                    loaddialog.setPercent(done * 1f / len);
                }
            }

            @Override
            public void error() {
                if (loaddialog != null) {
                    loaddialog.loadFail();
                }
            }
        }, false);
        // The dialog receives this EndDialog as its listener, which is how a failed download can
        // reach reDownMusic().
        loaddialog = new MusicLoadingDialog(this.game, this, songData,getStage());
        loaddialog.setName("loaddialog");
        getStage().addActor(loaddialog);

    }

    /**
     * Called from both download listeners on completion. It sets SongStatus to the normal state
     * with this song before replacing the screen, so the new GameScreen is built after both are
     * set.
     */
    public void enterGameScreen() {
        SoundPlayer.instance.playsound("audio/JinGuanQia.ogg");
        SongStatus.getInstance().setGameStaus(SongStatus.GameStaus.normal);
        SongStatus.getInstance().setSongData(songData);
        MainGame.doodleHelper.showBanner(false);
        // The audio shutdown and screen swap follow the same order as the direct path in replay().
        game.popGameScreen();
        audition.stopAudition();
        audition.stopBgm();
        audition.setCanPlayBgm(false);
        game.addScreen(new GameScreen(game, false));
        // Logged after the new screen is added; the played-time values are incremented by one to
        // count the run that is starting.
        MainGame.firebaseAnalyticsHelper.level_start(songData.getSongNmae(), songData.getMusicId() + "", "7"
                , UserData.getTotalPlayedTimes() + 1, UserData.getMusicPlayeedTimes(songData.getMusicId()) + 1);
    }

    /**
     * Shares the PlayAdDialog name with showNoNetDialog, so at most one of these two dialogs
     * exists at once, and a second call returns early.
     */
    public void showNoAdDialog() {
        final BaseStage baseStage = (BaseStage) getStage();
        Actor actor = baseStage.getRoot().findActor("PlayAdDialog");
        if (actor != null) {
            return;
        }


        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        NoADDialog noADDialog = new NoADDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });

        noADDialog.setOkButtonListener(new NoADDialog.OkButtonListener() {
            @Override
            public boolean okTo(BaseDialog dialog) {
                // The dialog is popped only when starObtainAd.clickObtainAd() reports success, and
                // its result is passed back to the dialog.
                boolean ok = starObtainAd.clickObtainAd();
                if (ok) {
                    baseStage.getDialogStack().pop();
                }
                return ok;
            }
        });


        // The black image is added first so it sits under the dialog, and the closed callback
        // removes it.
        getStage().addActor(black);
        baseStage.getDialogStack().push(noADDialog);
        noADDialog.setName("PlayAdDialog");
        getStage().addActor(noADDialog);

    }

    /**
     * Reuses NoADDialog under the same PlayAdDialog name, so the name guard also blocks it while
     * the ad offer is open.
     */
    public void showNoNetDialog() {
        final BaseStage baseStage = (BaseStage) getStage();
        Actor actor = baseStage.getRoot().findActor("PlayAdDialog");
        if (actor != null) {
            return;
        }


        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        NoADDialog noADDialog = new NoADDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });


        noADDialog.setOkButtonListener(new NoADDialog.OkButtonListener() {
            @Override
            public boolean okTo(BaseDialog dialog) {
                boolean ok = false;
                // The network is checked again when OK is pressed; only on success does it call
                // replay() and pop the dialog, otherwise it returns false.
                if (MainGame.doodleHelper.checkNet()) {
                    ok = true;
                    replay();
                    baseStage.getDialogStack().pop();
                }
                return ok;
            }
        });


        getStage().addActor(black);
        baseStage.getDialogStack().push(noADDialog);
        noADDialog.setName("PlayAdDialog");
        getStage().addActor(noADDialog);
    }

    /**
     * Has no name guard, so each repair that deletes a file pushes a separate confirmation dialog
     * and its black image.
     */
    public void showRepairOkDialog() {
        BaseStage baseStage = (BaseStage) getStage();
        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;

        RepairOkDialog repairOkDialog = new RepairOkDialog(game, new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                black.remove();
            }
        });
        getStage().addActor(black);
        baseStage.getDialogStack().push(repairOkDialog);
        getStage().addActor(repairOkDialog);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Count-up step: each frame adds increasNum to now until it reaches score, then clamps to
        // the score. With a step of 1 and a score of 1000, that takes 1000 frames.
        if (addScore) {
            now += increasNum;
            // On the final frame the counter stops, the scoring sound is stopped and one
            // best-score element is revealed.
            if (now >= score) {
                now = score;
                addScore = false;
                SoundPlayer.instance.stopSound("audio/FenShu.ogg");

                // When both the new and previous scores are 0, neither the best badge nor the
                // best-score group is shown.
                if (score != 0 || beforeScore != 0) {
                    // A new best shows the best badge instead; otherwise the hidden best-score
                    // group scales and fades in over 0.2 s.
                    if (newBest) {
                        showbest();
                    } else {
                        bestScoreGroup.setVisible(true);
                        bestScoreGroup.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut), Actions.fadeIn(0.2f)));

                    }
                }
            }
            nowScore.setText(now + "");
        }

    }

    /**
     * The badge sits 50 units below the score label, starts at 60% scale and grows to full size
     * over 0.2 s.
     */
    private void showbest() {
        Image best;
        if (Configuration.countryJp) {
            best = new Image(Resource.gameui.findRegion("4_6_best"));
        } else {
            best = new Image(Resource.gameui.findRegion("finish_best"));
        }
        best.setPosition(getWidth() / 2, nowScore.getY() - 50, Align.bottom);
        best.setOrigin(Align.center);
        best.setScale(0.6f);

        addActor(best);
        best.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.sineOut));
        // Moved to index 2 among this group's children, so it draws after the background and the
        // star counter and behind everything added later.
        best.setZIndex(2);
    }

    /**
     * Refreshes the star counter from outside this dialog without running the collect animation.
     */
    public void updateOwnStarNum() {
        ownStarNum.updateStarNum();
    }
}
