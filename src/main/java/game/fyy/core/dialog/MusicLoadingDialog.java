/*
 * Shows a full-screen overlay while a song's level file downloads. It has a Spine bar revealed by
 * clip percent, a percentage label, song and singer titles, and hidden retry and close controls.
 * The constructor lays out and animates every piece, then calls resetLoad to enter the downloading
 * layout. The owner reports progress through setPercent and switches to the failure layout with
 * loadFail. Retry only asks the listener to download again, so the dialog stays in the failure
 * layout until resetLoad is called.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;

import game.fyy.core.Configuration;
import game.fyy.core.DownFailListener;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.LabelButton;
import game.fyy.core.component.RollingLabel;
import game.fyy.core.component.SkinStatus;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActorClip;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.NewMainStage;

public class MusicLoadingDialog extends Group {

    /**
     * Progress bar whose clip percent mirrors download progress. Its Y is the anchor for the
     * titles, the percentage and the detail text, and resetLoad and loadFail recompute the detail
     * text's Y from it.
     */
    MySpineActorClip loadAnimBgBar;
    Label loading;
    Label detail;
    LabelButton retry;
    Image back;
    Image bg;

    private Stage stage;


    /**
     * The game parameter is captured by the close listener below, so it must stay effectively
     * final.
     */
    public MusicLoadingDialog(MainGame game, final DownFailListener baseContainSong, final SongData data, Stage stage) {
        this.stage = stage;

        // The background is stretched to the game size, and the group takes that size, so every
        // later getWidth and getHeight gives the screen dimensions.
        Image image = new Image(Resource.loadui.findRegion("0_loading_bg"));
        image.setSize(GameData.gameWidth, GameData.gameHeight);
        setSize(image.getWidth(), image.getHeight());
        addActor(image);

        Image subBg = new Image(Resource.gameui.findRegion("loading_bg_circle"));
        subBg.setPosition(getWidth() / 2, 0, Align.bottom);
        subBg.setOrigin(Align.center);
        // Rotated half a turn about its own center after being anchored at the bottom middle, so
        // the flipped image keeps the same footprint.
        subBg.setRotation(180);
        addActor(subBg);

        Label songName, singerName;
        Image songImage;
        if (Configuration.countryJp) {
            songImage = new Image(Resource.gameui.findRegion("4_0_images"));
            songName = new Label(data.getSongNmae(), Resource.labelStyle_bold40_jp);
            songName.setAlignment(Align.center);
            singerName = new Label(data.getSingerName(), Resource.labelStyle_regular40_jp);
            singerName.setAlignment(Align.center);
            singerName.setFontScale(0.75f);
        } else {
            songImage = new Image(Resource.gameui.findRegion("loading_images"));
            songName = new Label(data.getSongNmae(), Resource.labelStyle_semi66);
            songName.setAlignment(Align.center);
            // 48/66 scales the 66-point font down to roughly a 48-point size.
            songName.setFontScale(0.72727272727272727272727272727273f);
            singerName = new Label(data.getSingerName(), Resource.labelStyle_regular40);
            singerName.setAlignment(Align.center);
            singerName.setFontScale(0.8f);
        }
        // The image starts with its top 100 pixels above the screen and the moveBy below slides it
        // down until its top meets the edge over 0.2 s.
        songImage.setPosition(getWidth() / 2, getHeight() + 100, Align.top);
        addActor(songImage);
        songImage.addAction(Actions.moveBy(0, -100, 0.2f, Interpolation.swingOut));

        loadAnimBgBar = new MySpineActorClip(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations/loading_yf.json", SkeletonData.class)));
        // getY is read before the slide runs, so this tests the starting bottom edge, which is 100
        // higher than where it ends. With height 1280 and a 500-high image, Y is 880, which is
        // above 620, so the bar centers at 440. Shorter space drops it to a third of the height.
        if (songImage.getY() > 620) {
            loadAnimBgBar.setPosition(getWidth() / 2, songImage.getY() / 2, Align.center);
        } else {
            loadAnimBgBar.setPosition(getWidth() / 2, getHeight() / 3, Align.center);
        }
        loadAnimBgBar.getAnimationState().setAnimation(0, "1", true);
        addActor(loadAnimBgBar);
        // A clip of 0 reveals nothing of the bar until setPercent is called.
        loadAnimBgBar.setPecentClip(0f);
        loadAnimBgBar.setScale(0.6f);
        loadAnimBgBar.setVisible(false);
        loadAnimBgBar.addAction(Actions.sequence(
                Actions.delay(0.05f),
                Actions.visible(true),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
        ));

        // The label keeps the size it had before the font scale was applied, so its size is
        // multiplied by the scale and the 630 test compares the scaled text.
        songName.setSize(songName.getWidth() * songName.getFontScaleX(), songName.getHeight() * songName.getFontScaleY());
        // Titles wider than 630 go inside a RollingLabel limited to 630. Shorter ones are added
        // directly. Both get the same position and pop-in.
        if (songName.getWidth() > 630) {
            RollingLabel rollingLabel = new RollingLabel(songName, 630);
            rollingLabel.setPosition(getWidth() / 2, loadAnimBgBar.getY() + 120, Align.bottom);
            addActor(rollingLabel);
            rollingLabel.setOrigin(Align.center);
            rollingLabel.setScale(0.6f);
            rollingLabel.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
        } else {
            addActor(songName);
            songName.setPosition(getWidth() / 2, loadAnimBgBar.getY() + 120, Align.bottom);
            songName.setOrigin(Align.center);
            songName.setScale(0.6f);
            songName.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
        }

        // The singer line is drawn at half opacity under the song title.
        singerName.getColor().a = 0.5f;
        singerName.setPosition(getWidth() / 2, loadAnimBgBar.getY() + 80, Align.bottom);
        addActor(singerName);
        singerName.setOrigin(Align.center);
        singerName.setScale(0.6f);
        singerName.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));

        // Starts at "0%" and appears after 0.1 s. The entrances are staggered: bar at 0.05, icon
        // at 0.15, hint at 0.2.
        loading = new Label("0%", Resource.labelStyle_semi66);
        loading.setAlignment(Align.center);
        loading.setFontScale(0.72727272727272727272727272727273f);
        loading.setColor(41f / 255f, 207f / 255f, 236f / 255f, 1f);
        loading.setPosition(getWidth() / 2, loadAnimBgBar.getY() - 130, Align.bottom);
        addActor(loading);
        loading.setOrigin(Align.center);
        loading.setScale(0.6f);
        loading.setVisible(false);
        loading.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.visible(true),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
        ));

        final Label retryLable;
        Label headPhones;

        if (Configuration.countryJp) {
            detail = new Label("データをダウンロード中...", Resource.labelStyle_regular40_jp);
            detail.setFontScale(0.7f);
            retryLable = new Label("リトライ", Resource.labelStyle_bold40_jp);
            retryLable.setFontScale(0.8f);
            headPhones = new Label("有線イヤホンをすすめ", Resource.labelStyle_regular40_jp);
            headPhones.setFontScale(0.65f);

        } else {
            detail = new Label("Download level file...", Resource.labelStyle_regular40);
            detail.setFontScale(0.75f);
            retryLable = new Label("Retry", Resource.labelStyle_bold48);
            headPhones = new Label("Headphones recommended", Resource.labelStyle_regular40);
            headPhones.setFontScale(0.7f);
        }

        detail.setColor(75 / 255f, 113 / 255f, 216 / 255f, 1);
        detail.setAlignment(Align.center);
        detail.setPosition(getWidth() / 2, loadAnimBgBar.getY() - 170, Align.bottom);
        addActor(detail);
        // Alpha is zeroed so the fadeIn action brings the text in from transparent.
        detail.getColor().a = 0;
        detail.addAction(Actions.fadeIn(0.2f));

        retryLable.setAlignment(Align.center);
        retryLable.setColor(11 / 255f, 48 / 255f, 133 / 255f, 1);

        Image buttonBg = new Image(Resource.gameui.findRegion("loading_button_bg"));

        retry = new LabelButton(retryLable, buttonBg, 0, 18);
        retry.setPosition(getWidth() / 2, GameData.gameHeight / 8f, Align.bottom);
        addActor(retry);
        retry.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                baseContainSong.reDownMusic();
            }
        });
        addActor(retry);
        retry.setVisible(false);

        // The close button stays hidden until loadFail and is placed 20 pixels in from the
        // top-right corner.
        back = new Image(Resource.gameui.findRegion("tool_close"));
        back.setOrigin(Align.center);
        back.setScale(0.6f);
        back.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
        back.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                // Steps run in order: refresh the owner, allow BGM, detach the overlay, pause the
                // download, and only then decide whether to resume BGM.
                baseContainSong.updateInformation();

                game.getMusic().setCanPlayBgm(true);
                MusicLoadingDialog.this.remove();
                MainGame.doodleHelper.puaseDownLoadTask();
                //  如果在 主界面 可以播放 主界面音频
                if (stage != null && stage instanceof NewMainStage)
                    return;

                game.getMusic().resumeBgm();
            }
        });
        addActor(back);
        back.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);
        back.setVisible(false);

        headPhones.setAlignment(Align.center);
        Image headPhonesImage = new Image(Resource.gameui.findRegion("loading_headphones"));
        headPhones.setColor(75 / 255f, 113 / 255f, 216 / 255f, 1);
        headPhones.setPosition(getWidth() / 2, 35, Align.bottom);
        headPhonesImage.setPosition(getWidth() / 2, headPhones.getY() + 50, Align.bottom);
        addActor(headPhones);
        addActor(headPhonesImage);
        headPhonesImage.setOrigin(Align.center);
        headPhonesImage.setScale(0.6f);
        headPhonesImage.setVisible(false);
        headPhonesImage.addAction(Actions.sequence(
                Actions.delay(0.15f),
                Actions.visible(true),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
        ));
        headPhones.setOrigin(Align.center);
        headPhones.setScale(0.6f);
        headPhones.setVisible(false);
        headPhones.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.visible(true),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
        ));

        // Must run last, because it touches retry, back, loading and detail, and any of those
        // still null would throw.
        resetLoad();

        // With the Christmas skin, the hint and detail text turn white at half alpha. Clearing
        // detail's fadeIn keeps it at that 0.5 alpha instead of fading from 0 to 1.
        if (GameData.skinStatus == SkinStatus.Christmas) {
            headPhones.setColor(1, 1, 1, 0.5f);
            detail.setColor(1, 1, 1, 0.5f);
            detail.clearActions();
        }
    }

    /**
     * Takes progress as a fraction. For example, 0.456 shows "45%" because the int cast truncates,
     * and it sets the clip to 0.456. No clamping is done.
     */
    public void setPercent(float v) {
        loading.setText((int) (v * 100) + "%");
        loadAnimBgBar.setPecentClip(v);
    }

    /**
     * Restores the downloading layout: controls hidden, bar and percentage shown, detail text back
     * to its download message 170 pixels under the bar.
     */
    public void resetLoad() {
        retry.setVisible(false);
        back.setVisible(false);
        loadAnimBgBar.setVisible(true);
        loading.setVisible(true);
        if (Configuration.countryJp) {
            detail.setText("データをダウンロード中...");
        } else {
            detail.setText("Download level file...");
        }

        detail.setY(loadAnimBgBar.getY() - 170);
    }

    /**
     * Clearing the pending entrance actions and forcing scale 1 matters if a failure lands during
     * the pop-in. Otherwise a queued visible(true) would show the hidden bar again, or a later
     * resetLoad would show it half-scaled. The two-line message moves up to the bar's Y to fill
     * the freed space.
     */
    public void loadFail() {
        retry.setVisible(true);
        back.setVisible(true);
        loadAnimBgBar.setVisible(false);
        loadAnimBgBar.setScale(1);
        loading.setScale(1);
        loadAnimBgBar.clearActions();
        loading.clearActions();
        loading.setVisible(false);
        if (Configuration.countryJp) {
            detail.setText("接続がてきません。\n後ほど再度お試しください");
        } else {
            detail.setText("Net-connection failed\nplease refresh and try again.");
        }
        detail.setY(loadAnimBgBar.getY());
    }
}
