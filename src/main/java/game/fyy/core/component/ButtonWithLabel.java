package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;

/**
 * The play button of a song row or card. setType shows an ad icon in front of the text while the
 * song still needs a video to unlock. Adds no listener: the caller's listener must be the first.
 */
public class ButtonWithLabel extends Group {
    private Image adIcon;
    private Label label;

    public ButtonWithLabel(SongData songData, boolean banner) {
        // The now-playing banner (position 6) has a narrower button.
        setSize(banner ? 182 : 200, 86);
        Image bg = new Image(new NinePatch(Resource.gameui.findRegion("popups_button_03"), 90, 90, 1, 1));
        bg.setSize(getWidth(), getHeight());
        addActor(bg);
        label = new Label("PLAY", Resource.labelStyle_semi66);
        label.setFontScale(36f / 66f);
        label.setSize(getWidth(), getHeight());
        label.setAlignment(Align.center);
        label.setColor(1f / 255f, 47f / 255f, 10f / 255f, 1);
        label.setY(5);
        addActor(label);
        adIcon = new Image(Resource.gameui.findRegion("tool_ad"));
        adIcon.setSize(36, 36);
        adIcon.setPosition(22, getHeight() / 2 + 5, Align.left);
        addActor(adIcon);
        setType(songData.getUnLockNum(), UserData.getSongPlayed(songData.getMusicId()), UserData.getSongADunLock(songData.getMusicId()));
    }

    /**
     * A song is locked while it needs unlocks and was neither played nor unlocked by ad or coins.
     */
    public void setType(int unLockNum, boolean played, boolean adUnlock) {
        boolean locked = unLockNum > 0 && !played && !adUnlock;
        adIcon.setVisible(locked);
        label.setX(locked ? 20 : 0);
    }
}
