/*
 * Album tile for the player's favourites, showing a cover, a title and a song count. Tapping it
 * resolves the stored favourite ids into songs and opens an AlbumListDialog on MainStage, pushing
 * it onto the dialog stack; when the dialog closes, the stage's album refreshes its favourite
 * count. updateSongNum recomputes the count the same way.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.SongData;
import game.fyy.core.dialog.AlbumListDialog;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.MainStage;

import java.util.ArrayList;
import java.util.List;

public class FavoriteOneAlbum extends OneBaseAlbum {
  
  private MainGame game;
  private Label songNum;
  
  public FavoriteOneAlbum(final MainGame game, final MainStage stage) {
    
    this.game = game;
    Image image = new Image(Resource.songimg.findRegion("favorite"));
    image.setSize(270, 270);
    image.setPosition(0, 110);
    addActor(image);
    
    Label labelFavoriteName = new Label("My Favorite", Resource.labelStyle_SemiBoldShadow48);
    labelFavoriteName.setFontScale(20f/30f);
    labelFavoriteName.setPosition(20, 30);
    addActor(labelFavoriteName);
    
    // The count comes from resolved songs, so favourite ids with no matching song are not counted.
    songNum = new Label(getFavorites().size() + " songs", Resource.labelStyle_RegularShadow36);
    songNum.setFontScale(26f/36f);
    songNum.setColor(240/255f, 244/255f, 1, 0.4f);
    songNum.setPosition(20, 2);
    addActor(songNum);
    
    addListener(new SoundButtonListener(this,0.92f){
      @Override
      public void clickEffect() {
        super.clickEffect();
        // The favourites are resolved again on each tap, so changes made since the tile was built
        // are shown.
        showFavotiteDialog(stage, getFavorites());
      }
    });

  }
  
  /**
   * Walks the favourite ids from last to first and takes the first song with each id; e.g. ids [5,
   * 9, 2] give songs 2, 9, 5. Ids without a song are skipped, a repeated id yields the song twice,
   * and the cost is ids times songs.
   */
  public List<SongData> getFavorites(){
    List<SongData> songDataList = game.getCsv().getAllSongData();
    List<Integer> favoriteList = FavoriteList.getInstance();
    
    // newest favorites first
    List<SongData> favoriteSongDatas = new ArrayList<SongData>();
    for(int i = favoriteList.size()-1 ; i >= 0 ; i--)
    {
      int id = favoriteList.get(i);
      for (SongData songData : songDataList) {
        if(songData.getMusicId() == id){
          favoriteSongDatas.add(songData);
          break;
        }
      }
    }
    return favoriteSongDatas;
    
  }
  
  public void showFavotiteDialog(final MainStage stage,List<SongData> favoriteSongDatas){
    AlbumListDialog dialog = new AlbumListDialog(new BaseDialog.BaseDialogListener() {
      
      @Override
      public void closed(BaseDialog dialog) {
        stage.getAlbum().updateAlbumFavoriteNum();
      }
    }, game, favoriteSongDatas, "My Favorite", "favorite");
    
    stage.addActor(dialog);
    // Pushed on the dialog stack after being added, so the stage can track it as the topmost
    // dialog.
    stage.getDialogStack().push(dialog);
  }
  
  public void updateSongNum(){
    songNum.setText(getFavorites().size() + " songs");
  }
}
