/*
 * Builds a 200×240 card for one artist, with a 200×200 cover on top and the name below. The
 * constructor collects every song whose singer name contains the artist name, ignoring case and
 * spaces, and keeps that list for the click. A click opens a MusicAlbumList of those songs, places
 * it before the song banner and pushes it on the stage's dialog stack; when it closes, the album
 * view's favourite count is refreshed.
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.NewMainStage;

/**
 * Suggested-artist card. A click opens the artist's songs (singer name match, as the search does)
 * as a MusicAlbumList.
 */
public class ArtistAlbum extends Group {

    public ArtistAlbum(final MainGame game, final NewMainStage stage, final String artist, String artistId) {
        setSize(200, 240);
        setOrigin(Align.center);
        final List<SongData> songDatas = new ArrayList<>();
        // The key and the singer names both drop case and spaces: artist "Foo Bar" gives key
        // "foobar", which matches singer "The Foo Bar Band" as "thefoobarband".
        String key = artist.toLowerCase().replace(" ", "");
        for (SongData songData : game.getCsv().getListSongDatas()) {
            if (songData.getSingerName().toLowerCase().replace(" ", "").contains(key)) {
                songDatas.add(songData);
            }
        }
        // The cover is the first matching song's image; with no match, or no region of that name,
        // a tinted plain panel is used instead.
        TextureRegion cover = songDatas.isEmpty() ? null : Resource.songimg.findRegion(songDatas.get(0).getImgName());
        Image img;
        if (cover != null) {
            img = new Image(cover);
        } else {
            img = new Image(Resource.gameui.findRegion("ninepatchall"));
            img.setColor(80f / 255f, 91f / 255f, 110f / 255f, 1f);
        }
        img.setSize(200, 200);
        img.setPosition(0, getHeight(), Align.topLeft);
        addActor(img);

        Label name = new Label(artist, Resource.labelStyle_regular40);
        name.setFontScale(0.6f);
        name.setAlignment(Align.center);
        name.setPosition(getWidth() / 2f, 18, Align.center);
        addActor(name);

        // The card itself, not the clicked child, shrinks to 0.92 while pressed.
        addListener(new SoundButtonListener(this, 0.92f) {
            @Override
            public void clickEffect() {
                super.clickEffect();
                MusicAlbumList dialog = new MusicAlbumList(new BaseDialog.BaseDialogListener() {
                    @Override
                    public void closed(BaseDialog dialog) {
                        stage.getAlbum().updateAlbumFavoriteNum();
                    }
                }, game, artist, songDatas);
                stage.addActorBeforeSongBaner(dialog);
                stage.getDialogStack().push(dialog);
            }
        });
    }
}
