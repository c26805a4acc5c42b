/*
 * Builds one album tile for the song book: the album background with an animated spine mask over
 * the first song's cover, plus a tap that opens the album's song list. The click handler calls
 * showSongBookDialog, which builds a MusicAlbumList for the album's name and songs, inserts it
 * into the stage and pushes it on the stage's dialog stack; closing it refreshes the album
 * favourite count.
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.SongData;
import game.fyy.core.data.SongbookDataLeft;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.spine.SongSpineActor;
import game.fyy.core.stage.NewMainStage;

import java.util.List;

public class SongBookOneAlbum extends Group {
    private String img;
    private MainGame game;

    public SongBookOneAlbum(final MainGame game, final NewMainStage stage, final SongbookDataLeft d) {

        this.game=game;
        img = d.getImg();
        Image bg = new Image(Resource.gameui.findRegion(img));

        bg.setSize(bg.getWidth(), bg.getHeight());

        this.setSize(bg.getWidth(), bg.getHeight());
        this.setOrigin(Align.center);
        addActor(bg);

        // Requires a non-empty song list: get(0) throws IndexOutOfBoundsException otherwise, and
        // the first song's image name picks the cover region.
        SongData data=d.getSongDataList().get(0);

        TextureAtlas.AtlasRegion atlasRegion=Resource.songimg.findRegion(data.getImgName());

        // Spine actor built from the zhezhao animation data and drawn with the cover region,
        // passing bdzz for both string arguments.
        SongSpineActor zhezhao=new SongSpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/zhezhao.json")),atlasRegion,"bdzz","bdzz");

        zhezhao.setPosition(247,71.5f);

        addActor(zhezhao);

        List<SongData> songDatas=d.getSongDataList();

        // Passes this group and 0.92 to the listener; each tap opens a new dialog for this album.
        addListener(new SoundButtonListener(this,0.92f) {
            @Override
            public void clickEffect() {
                super.clickEffect();
                showSongBookDialog(stage,songDatas,d.getName());
            }
        });

    }

    public void showSongBookDialog(final NewMainStage stage, List<SongData> songDatas, String name){
        MusicAlbumList dailog=new MusicAlbumList(new BaseDialog.BaseDialogListener() {
            @Override
            public void closed(BaseDialog dialog) {
                stage.getAlbum().updateAlbumFavoriteNum();
            }
        },game,name,songDatas);

        // The dialog is inserted before the song banner in the stage's actor order, then pushed so
        // the stage's dialog stack holds it.
        stage.addActorBeforeSongBaner(dailog);

        stage.getDialogStack().push(dailog);
    }

}
