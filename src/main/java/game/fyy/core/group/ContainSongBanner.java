/*
 * Builds the last-played bar: a full-width, 110-high strip with cover, song name, singer and the
 * play button inherited from BaseContainSong. startPlaying swaps in a new song and sets the
 * button's state, and the constructor calls it once for the first song. setInscreen fades the bar
 * out and blocks touches while the playing song's row is in view, and brings the bar back when the
 * row leaves.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.stage.NewMainStage;

/**
 * Bar above the bottom tabs with the last played song (cover, name, singer) and its play button.
 * Position 6 marks it to BaseContainSong and the analytics.
 */
public class ContainSongBanner extends BaseContainSong {

    private Image cover;
    private Label songNameLabel;
    private Label singerLabel;
    private boolean inscreen;

    public ContainSongBanner(MainGame mainGame, int index, SongData songData, int position, MainMidGroup mainMidGroup, NewMainStage stage) {
        super(mainGame, index, songData, position);
        // Width follows the game width so the bar spans the screen.
        setSize(GameData.gameWidth, 110);

        Image bg = new Image(Resource.gameui.findRegion("ninepatchall"));
        bg.setColor(35f / 255, 38f / 255, 56f / 255, 1f);
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        cover = new Image();
        cover.setSize(90, 90);
        cover.setPosition(15, getHeight() / 2f, Align.left);
        addActor(cover);

        if (Configuration.countryJp) {
            songNameLabel = new Label("", Resource.labelStyle_medium28_jp);
            singerLabel = new Label("", Resource.labelStyle_regular40_jp);
            singerLabel.setFontScale(0.55f);
        } else {
            songNameLabel = new Label("", Resource.labelStyle_medium40);
            songNameLabel.setFontScale(0.7f);
            singerLabel = new Label("", Resource.labelStyle_regular40);
            singerLabel.setFontScale(0.6f);
        }
        songNameLabel.setPosition(125, getHeight() / 2f + 20, Align.left);
        singerLabel.setPosition(125, getHeight() / 2f - 20, Align.left);
        singerLabel.getColor().a = 0.5f;
        addActor(songNameLabel);
        addActor(singerLabel);

        // The button's right edge lands 8 units past the bar's width, centred vertically.
        button.setPosition(getWidth() + 8, getHeight() / 2f, Align.right);
        addActor(button);

        // Called last because startPlaying writes to the cover, both labels and the button, which
        // must already exist.
        startPlaying(songData);
    }

    /**
     * Shows data in the bar; its button then starts this song.
     */
    public void startPlaying(SongData data) {
        songData = data;
        cover.setDrawable(new TextureRegionDrawable(Resource.songimg.findRegion(data.getImgName())));
        songNameLabel.setText(data.getSongNmae());
        singerLabel.setText(data.getSingerName());
        // A song with several difficulties always gets type 1 with both flags true; a single song
        // passes its unlock number, whether it has been played and whether an ad unlocked it.
        if (data.getMultiSongData().size() > 0) {
            button.setType(1, true, true);
        } else {
            button.setType(data.getUnLockNum(), UserData.getSongPlayed(data.getMusicId()), UserData.getSongADunLock(data.getMusicId()));
        }
    }

    /**
     * True while the playing song's row is in view in the list: the bar then fades out.
     */
    public void setInscreen(boolean inscreen) {
        // Repeated calls with the same value return early, so a running fade is not restarted.
        if (this.inscreen == inscreen) {
            return;
        }
        this.inscreen = inscreen;
        // Clears a fade that is still running in the other direction before starting the new one.
        clearActions();
        addAction(inscreen ? Actions.fadeOut(0.2f) : Actions.fadeIn(0.2f));
        // Touch follows the new state at once, not when the fade ends.
        setTouchable(inscreen ? Touchable.disabled : Touchable.enabled);
    }
}
