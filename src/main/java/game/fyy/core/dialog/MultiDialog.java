/*
 * A popup for a song with several difficulty variants. It shows the song and singer titles, a
 * scrollable column with one ContainStageSong3 row per variant, a hint label and a close button,
 * and slides up from below when built. A rewarded video marks every variant ad-unlocked and
 * refreshes the rows. When no video is ready, or when the no-diamonds dialog asks for an unlock,
 * secondary dialogs are stacked on the stage over a dimming image. Each frame, draw restarts idle
 * rolling titles and toggles the edge lines, and close animates the dialog out before removing it.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.RollingLabel2;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.group.ContainStageSong3;
import game.fyy.core.group.OwnStarNum;
import game.fyy.core.label.Label4;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;
import game.fyy.core.util.MethodUtil;

import java.util.ArrayList;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MultiDialog extends BaseDialog {
    private Group buttonCoin, videoCoin;
    private int totalcoin = 0;
    private MainGame mainGame;
    private Label singerLabel, songNameLabel;
    /**
     * Non-null only when the matching title is wider than 540 px; draw uses which of them are null
     * to decide what to restart.
     */
    private RollingLabel2 rollingLabelName, rollingLabelSinger;
    /**
     * Built in the same order as multisongdate, so close and the unlock callback can address both
     * lists with the same index i.
     */
    private List<ContainStageSong3> containStageSong3s;
    private List<SongData> multisongdate;
    private ScrollPane scrollPane;
    /**
     * Only added to the dialog when there are more than three variants; draw shows them only while
     * the list is scrolled away from both ends.
     */
    private Image bottomline, topline;

    public MultiDialog(final MainGame mainGame, BaseDialogListener listener, SongData songData, OwnStarNum ownStarNum) {
        super(listener);
        this.mainGame = mainGame;
        Image bgImage = new Image(Resource.gameui.findRegion("1_difficulty_bg"));
        this.setSize(bgImage.getWidth(), bgImage.getHeight());
        this.addActor(bgImage);
        singerLabel = new Label(songData.getSingerName(), Resource.labelStyle_regular40);
        songNameLabel = new Label(songData.getSongNmae(), Resource.labelStyle_medium40);
        singerLabel.setFontScale(0.75f);
        // Stores the size multiplied by the font scale, so the later 540 px test uses the scaled
        // width; the singer label is scaled to 0.75 first, so an 800 px singer name becomes 600
        // and still rolls.
        songNameLabel.setSize(songNameLabel.getWidth() * songNameLabel.getFontScaleX(), songNameLabel.getHeight() * songNameLabel.getFontScaleY());
        singerLabel.getColor().a = 0.5f;
        singerLabel.setSize(singerLabel.getWidth() * singerLabel.getFontScaleX(), singerLabel.getHeight() * singerLabel.getFontScaleY());
        // A wide title is wrapped in a RollingLabel2 clipped to 540 px and started scrolling; a
        // narrow one is placed as is. Both get the same 10 px bounce after 0.1 s.
        if (songNameLabel.getWidth() > 540) {
            rollingLabelName = new RollingLabel2(songNameLabel, 540);
            rollingLabelName.setPosition(getWidth() / 2, getHeight() - 47, Align.top);
            addActor(rollingLabelName);
            rollingLabelName.moving();
            rollingLabelName.addAction(sequence(delay(0.1f), Actions.moveBy(0, 10, 0.1f, Interpolation.sineOut), Actions.moveBy(0, -10, 0.1f, Interpolation.sine)));
        } else {
            songNameLabel.setPosition(getWidth() / 2, getHeight() - 47, Align.top);
            addActor(songNameLabel);
            songNameLabel.addAction(sequence(delay(0.1f), Actions.moveBy(0, 10, 0.1f, Interpolation.sineOut), Actions.moveBy(0, -10, 0.1f, Interpolation.sine)));
        }


        if (singerLabel.getWidth() > 540) {
            rollingLabelSinger = new RollingLabel2(singerLabel, 540);
            rollingLabelSinger.setPosition(getWidth() / 2, getHeight() - 103, Align.top);
            addActor(rollingLabelSinger);
            rollingLabelSinger.moving();
            rollingLabelSinger.addAction(sequence(delay(0.1f), Actions.moveBy(0, 10, 0.1f, Interpolation.sineOut), Actions.moveBy(0, -10, 0.1f, Interpolation.sine)));
        } else {
            singerLabel.setPosition(getWidth() / 2, getHeight() - 103, Align.top);
            addActor(singerLabel);
            singerLabel.addAction(sequence(delay(0.1f), Actions.moveBy(0, 10, 0.1f, Interpolation.sineOut), Actions.moveBy(0, -10, 0.1f, Interpolation.sine)));
        }


        containStageSong3s = new ArrayList<>();
        Group songGroup = new Group();
        multisongdate = songData.getMultiSongData();
        // Reserves 230 px per row and drops the final 30 px gap, so three variants give 660.
        songGroup.setSize(GameData.gameWidth, multisongdate.size() * 230 - 30);
        for (int i = 0; i < multisongdate.size(); i++) {
            ContainStageSong3 containStageSong3 = new ContainStageSong3(mainGame, i, multisongdate.get(i), 7, false);
            songGroup.addActor(containStageSong3);//Y轴按照从上到下排列
            containStageSong3s.add(containStageSong3);
            // Rows are top-aligned, and row i sits (row height + 30) * i below the group top,
            // which places the first row at the very top.
            containStageSong3.setPosition(songGroup.getWidth() / 2, songGroup.getHeight() - (containStageSong3.getHeight() + 30) * i, Align.top);
            containStageSong3.getColor().a = 0;

            // Bounces are staggered by 0.05 s per row and fades by 0.1 s per row; each row starts
            // fully transparent.
            containStageSong3.addAction(sequence(delay(0.1f + i * 0.05f),
                    Actions.moveBy(0, 10, 0.15f, Interpolation.sineOut),
                    Actions.moveBy(0, -10, 0.15f, Interpolation.sine)));
            containStageSong3.addAction(delay(i*0.1f,fadeIn(0.3f)));
        }

        scrollPane = new ScrollPane(songGroup);
        scrollPane.setSize(GameData.gameWidth, 720);
        // The viewport is capped at 720 px; a shorter list shrinks the pane, so three rows (660)
        // leave no empty space.
        if (songGroup.getHeight() < 720) {
            scrollPane.setHeight(songGroup.getHeight());
        }
        scrollPane.setPosition(getWidth() / 2, getHeight() - 188, Align.top);
        addActor(scrollPane);
        bottomline = new Image(Resource.gameui.findRegion("1_difficulty_line"));
        bottomline.setPosition(46, scrollPane.getY(), Align.bottom);
        bottomline.setSize(600, 20);
        topline = new Image(Resource.gameui.findRegion("1_difficulty_line"));
        topline.setPosition(46, scrollPane.getTop(), Align.bottom);
        topline.setSize(600, 20);
        // With three or fewer variants the lines never reach the dialog, so the toggling in draw
        // has no visible effect.
        if (multisongdate.size() > 3) {
            addActor(bottomline);
            addActor(topline);
            bottomline.setVisible(false);
            topline.setVisible(false);
        }

        Label4 label = new Label4("Pass or consume diamonds\nto unlock next difficulty", Resource.labelStyle_regular40);
        label.setAlignment(Align.center);
        label.setFontScale(0.875f);
        addActor(label);
        label.setModLineHeight(-11f);
        label.setPosition(getWidth() / 2, 40, Align.bottom);
        // Starts transparent and fades in at 0.4 s, after its own bounce at 0.3 s, so it appears
        // after the rows begin animating.
        label.getColor().a = 0;
        label.addAction(sequence(delay(0.3f), Actions.moveBy(0, 10, 0.1f, Interpolation.sineOut), Actions.moveBy(0, -10, 0.1f, Interpolation.sine)));
        label.addAction(delay(0.4f,fadeIn(0.3f)));

        Image close = new Image(Resource.gameui.findRegion("popups_close"));
        close.setPosition(getWidth() - 5, getHeight() - 5, Align.topRight);
        close.setOrigin(Align.center);
        addActor(close);
        // Pops this dialog off the stage's dialog stack before the exit animation starts.
        close.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) MultiDialog.this.getStage()).getDialogStack().pop();
                MultiDialog.this.close();
            }
        });

        this.setOrigin(Align.center);
        // Starts 250 px below the screen bottom; show then slides the bottom edge up to y = 0.
        this.setPosition(GameData.gameWidth / 2f, -250, Align.bottom);
        this.show();
    }

    /**
     * Returns false at the first variant whose unlock number is 1 and that is neither played nor
     * ad-unlocked; other unlock numbers count as unlocked, and an empty list returns true.
     */
    public boolean isUnlockAll() {
        for (SongData songData : multisongdate) {
            if (songData.getUnLockNum() == 1) {
                if (!UserData.getSongPlayed(songData.getMusicId())) {
                    if (!UserData.getSongADunLock(songData.getMusicId())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Both groups are only hidden when they have been assigned, so calling this repeatedly is
     * harmless.
     */
    public void hideLockButton() {
        if (buttonCoin != null) {
            buttonCoin.setVisible(false);
        }
        if (videoCoin != null) {
            videoCoin.setVisible(false);
        }
    }

    @Override
    public void show() {
        // Plays the popup sound, then moves the dialog up and fades it in together over 0.2 s.
        SoundPlayer.instance.playsound("audio/TanChuang1.ogg");
        this.addAction(parallel(Actions.moveToAligned(GameData.gameWidth / 2f, 0, Align.bottom, 0.2f, Interpolation.sineOut),
                Actions.fadeIn(0.2f)));
    }

    @Override
    public void close() {
        // Inside the anonymous Runnable, MultiDialog.super calls BaseDialog's close rather than
        // this override, which would start the exit animation again.
        RunnableAction runnableAction = run(new Runnable() {
            @Override
            public void run() {
                MultiDialog.super.close();
                MultiDialog.this.remove();
            }
        });
        // Touch is disabled first, so nothing in the dialog can be clicked during the 0.3 s exit.
        this.setTouchable(Touchable.disabled);
        this.addAction(parallel(Actions.moveToAligned(GameData.gameWidth / 2f, -400, Align.bottom, 0.3f, Interpolation.sineOut),
                Actions.fadeOut(0.3f)));
        // Each row drops 100 px, starting 0.05 s after the previous row.
        for (int i=0;i<containStageSong3s.size();i++){
            containStageSong3s.get(i).addAction(delay(i*0.05f,Actions.moveBy(0,-100,0.2f,Interpolation.sineOut)));
        }
        // The delay matches the 0.3 s slide, so the base close and removal happen once the dialog
        // is off screen.
        this.addAction(delay(0.3f, runnableAction));


    }


    /**
     * Shows the video only when one is ready; otherwise it falls back to the no-ad dialog.
     */
    public void clickToUnlock() {
        if (MainGame.doodleHelper.isVideoAdsReady()) {
            MainGame.doodleHelper.showVideoAds();
            // The count is read before the increment below, so the first show logs "video_show_0";
            // any count above 20 shares the bucket "video_show_20+".
            if (MethodUtil.less3day()) {
                String event;
                if (UserData.getTotalVideoShowTimes() > 20) {
                    event = "video_show_20+";
                } else {
                    event = "video_show_" + UserData.getTotalVideoShowTimes();
                }
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(event);
                MainGame.doodleHelper.appsflyer_log_show_2(event);
            }
            UserData.setTotalVideoShowTimes(UserData.getTotalVideoShowTimes() + 1);
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_open", "sub", "1");
            // The reward runs when the video is closed. It marks every variant ad-unlocked, adds
            // one to the total unlock count per variant and refreshes that variant's row.
            MainGame.doodleHelper.setVideoClosedRunnable(new Runnable() {
                @Override
                public void run() {
                    MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_closed", "sub", "1");
                    for (int i = 0; i < multisongdate.size(); i++) {
                        UserData.setSongADunLock(multisongdate.get(i).getMusicId(), true);
                        UserData.setTotalUnlockSongNum(UserData.getTotalUnlockSongNum() + 1);
                        containStageSong3s.get(i).updateInformation();
                        hideLockButton();
                    }
                }
            });
        } else {
            showNoAdDialog();
    }
    }
    /**
     * Routes the no-diamonds dialog's unlock request back into clickToUnlock. The dialog must
     * already be on a BaseStage, because the stage is cast.
     */
    public void showNoDiamondsDialog() {
        NoDiamondsDialog.UnlockListener unlockListener = new NoDiamondsDialog.UnlockListener() {
            @Override
            public void unlockTo(BaseDialog baseDialog) {
                clickToUnlock();
            }
        };
        final BaseStage baseStage = (BaseStage) getStage();
        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        NoDiamondsDialog noDiamondsDialog = new NoDiamondsDialog(mainGame, new BaseDialogListener() {
            @Override
            public void closed(BaseDialog baseDialog) {
                black.remove();
            }
        }, unlockListener);
        // The dimming image is added before the dialog, so it is drawn beneath it; the closed
        // listener removes it again.
        getStage().addActor(black);
        baseStage.getDialogStack().push(noDiamondsDialog);
        getStage().addActor(noDiamondsDialog);
    }

    /**
     * Lock buttons are hidden only once every variant counts as unlocked, but all rows are
     * refreshed in every case.
     */
    public void updateUI() {
        if (isUnlockAll()) {
            hideLockButton();
        }
        for (ContainStageSong3 containStageSong3 : containStageSong3s) {
            containStageSong3.updateInformation();
        }
    }

    /**
     * Same layering as showNoDiamondsDialog: a 75 % black full-screen image, then a dialog pushed
     * onto the stack that removes the image when it closes.
     */
    public void showNoAdDialog() {
        final BaseStage baseStage = (BaseStage) getStage();
        final Image black = new Image(Resource.gameui.findRegion("bg_black"));
        black.setSize(GameData.gameWidth, GameData.gameHeight);
        black.getColor().a = 0.75f;
        NoADDialog noADDialog = new NoADDialog(mainGame, new BaseDialogListener() {
            @Override
            public void closed(BaseDialog baseDialog) {
                black.remove();
            }
        });
        getStage().addActor(black);
        baseStage.getDialogStack().push(noADDialog);
        getStage().addActor(noADDialog);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (rollingLabelSinger!=null&&rollingLabelName!=null){
            // When both titles roll, they restart only once both are idle, so they keep scrolling
            // in step.
            if (!rollingLabelName.isIsmoving()&&!rollingLabelSinger.isIsmoving()){
                rollingLabelSinger.moving();
                rollingLabelName.moving();
            }
        }else if (rollingLabelSinger==null&&rollingLabelName!=null){
            if (!rollingLabelName.isIsmoving()){
                rollingLabelName.moving();
            }
        }else if (rollingLabelSinger!=null&&rollingLabelName==null){
            if (!rollingLabelSinger.isIsmoving()){
                rollingLabelSinger.moving();
            }
        }
        // A pane whose content fits is at both edges at once, so the lines stay hidden; they
        // appear only mid-scroll.
        if (!scrollPane.isTopEdge()&&!scrollPane.isBottomEdge()){
            topline.setVisible(true);
            bottomline.setVisible(true);
        }else {
            topline.setVisible(false);
            bottomline.setVisible(false);
        }
    }
}
