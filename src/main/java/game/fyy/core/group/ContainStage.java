/*
 * Lays out the songbook banners as a vertical column, one ContainStageSongbook per songbook id
 * from 1 upward with an animated curve arrow between neighbours, and keeps the column's height in
 * step when a songbook opens or closes. Each songbook gets a ChangeStageHeightLis callback; when
 * it reports a height change this group resizes with its top edge fixed, lifts the affected
 * children so they keep their screen place, and tells MainStage to resize and refresh its scroll
 * pane. It also provides a sideways slide-in of visible rows, a scroll offset estimate, a song
 * search and bulk open or refresh of all songbooks.
 */
package game.fyy.core.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.Csv;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.SongbookData;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.MainStage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainStage extends BaseGroup {
  
  private final float offsetHeight = 9;
  private float offsetY;
  
  /**
   * List position j holds songbook id j + 1; arrowImgList has one entry fewer, and arrow j sits
   * below songbook j.
   */
  List<ContainStageSongbook> itemList;
  List<Actor> arrowImgList;
  
  private final float arrowImgHeight = 42;
  
  private Csv csv;
  private MainStage mainStage;
  
  public ContainStage(MainGame mainGame, MainStage mainStage, float offsetY) {
    super(mainGame);
    
    csv = mainGame.getCsv();
    this.mainStage = mainStage;
    this.offsetY = offsetY;
  
    arrowImgList = new ArrayList<Actor>();
    itemList = new ArrayList<ContainStageSongbook>();

    float stageHeight = 70;

    // Songbooks are fetched by ids 1 through the map's size, so the ids are expected to run
    // consecutively from 1.
    for (int i = 1; i <= csv.getSongbookDataMap().size(); i++) {

      // Copied into a loop-local variable so the anonymous listener can capture the songbook's id.
      int index = i;
      SongbookData songbookData = csv.getSongbookDataMap().get(index);
      ContainStageSongbook item = new ContainStageSongbook(mainGame, this, i, songbookData, new ChangeStageHeightLis() {
        @Override
        public void addStageHeight(float height) {
          float lastPreY = getY(Align.top);

          // With the top pinned, growing moves the group's bottom, the origin of every child's
          // local y, down by height; e.g. height 300 drops every child 300 px on screen unless its
          // local y is raised, which the loops below do for the resized songbook (list position
          // index - 1) and all above it, while later songbooks ride down to make room.
          setHeight(getHeight() + height);
          setY(lastPreY, Align.top);

          // only the songbooks above the resized one (and their arrows) shift up
          for (int j = 0; j < index; j++) {
            ContainStageSongbook item = itemList.get(j);
            item.setY(item.getY(Align.top) + height, Align.top);
          }

          for (int j = 0; j < index - 1; j++) {
            Actor arrow = arrowImgList.get(j);
            arrow.setY(arrow.getY(Align.top) + height, Align.top);
          }
          
          // MainStage is told after the local relayout so its scroll pane measures the final
          // height.
          mainStage.updateMidScrollPaneGeight(getHeight());
          mainStage.updateScrollPane();
        }
      });
      
      addActor(item);
      itemList.add(item);
    }
    
    int songbookSize = itemList.size();
    
    // Requires at least one songbook, as the banner height is read from the first; with 3
    // songbooks of height 190 the total is 70 + 570 + 2 * 42 + 2 * 18 = 760.
    stageHeight += songbookSize * itemList.get(0).getHeight();
    stageHeight += (songbookSize-1)*arrowImgHeight + (songbookSize-1) * 2 * offsetHeight;
    setSize(getWidth(), stageHeight);
    
    for (int i = 0; i < itemList.size(); i++) {
      ContainStageSongbook item = itemList.get(i);
      // Each step down is banner height plus arrow height plus two margins; with 760 total and
      // 190-tall banners the tops land at 750, 500 and 250.
      item.setY(getHeight() - i * (item.getHeight() + arrowImgHeight + 2 * offsetHeight) - 10, Align.top);
    
      if (i != itemList.size() - 1) {
        MySpineActor arrowImg = new MySpineActor(MainGame.getRenderer(),new MySpineStatus(Resource.assetManager.get("animations/curve.json")));
        arrowImg.getAnimationState().setAnimation(0, "animation", true);
        arrowImg.getAnimationState().setTimeScale(0.5f);
        addActor(arrowImg);
        arrowImg.setX(GameData.gameWidth/2f);
        // The arrow's top sits 26 px under the banner's bottom, e.g. 750 - 190 - 26 = 534 for the
        // first one.
        arrowImg.setY(item.getY(Align.bottom) - 26, Align.top);
        arrowImgList.add(arrowImg);
      }
    }

  }

  /**
   * Collects every songbook banner, the song rows of open songbooks that overlap the screen, and
   * the visible arrows, then slides them in from the side. Each actor jumps one screen width out
   * (to the right when right is true), waits a delay staggered by its list position, slides back
   * 10 px past its spot and settles, so its net movement is zero.
   */
  public void moveLineByLine(boolean right) {
    List<Actor> moveList = new ArrayList<Actor>();
    for (int i = 0; i < itemList.size(); i++) {
      itemList.get(i).addMoveList(moveList);
      if (i < itemList.size() - 1) {
        Actor img = arrowImgList.get(i);
        // An arrow counts as visible when its vertical span in stage coordinates overlaps 0 to
        // gameHeight.
        Vector2 localToStageCoordinates = localToStageCoordinates(new Vector2(img.getX(), img.getY()));
        if (localToStageCoordinates.y + img.getHeight() > 0 && localToStageCoordinates.y < GameData.gameHeight) {
          moveList.add(img);
        }
      }
    }
    
    int direction = right ? 1 : -1;
    
    for (int i = 0; i < moveList.size(); i++) {
      Actor item = moveList.get(i);
      // The delay grows 0.05 s per actor, e.g. the eighth actor starts 0.35 s after the first,
      // giving a cascading sweep.
      item.addAction(Actions.sequence(
          Actions.moveBy(direction * GameData.gameWidth, 0),
          Actions.delay(i*0.05f),
          Actions.moveBy(-direction *GameData.gameWidth - direction*10, 0, 0.15f, Interpolation.sineOut),
          Actions.moveBy(direction * 10, 0, 0.05f)
          ));
    }
  }

  /**
   * Estimates a scroll offset as 280 px per songbook plus 180 px per song, minus 100 and clamped
   * at 0; e.g. (2, 3) gives 560 + 540 - 100 = 1000, while (0, 0) gives -100 and returns 0.
   */
  public float initLastPosition(int songbookId, int songId) {
    float y = 0;
    
    for (int i = 0; i < songbookId; i++) {
      y += 280;
    }
    
    for (int i = 0; i < songId; i++) {
      y += 180;
    }
    
    y = y - 100;
    if (y < 0) {
      y = 0;
    }
    
    return y;
  }
  
  /**
   * Opens each songbook without the row animation; every opening reports its height through the
   * callback, so the column and scroll pane are resized once per songbook.
   */
  public void openAllSongBook() {
    Iterator<ContainStageSongbook> iterator = itemList.iterator();
    while (iterator.hasNext()) {
      ContainStageSongbook item = iterator.next();
      item.openSongbook(false);
    }
  }

  public float getOffsetY() {
    return offsetY;
  }
  
  /**
   * Returns songs whose name or singer contains the query, case-insensitively and with space
   * characters removed from both sides, in CSV order; each song is added at most once, and a null
   * or blank query gives an empty Array.
   */
  public Array<SongData> searchSong(String text) {
     List<SongData> list = csv.getAllSongData();
     
     Array<SongData> searchSongNames = new Array<SongData>();
     
     if (text == null || text.trim().length() == 0) {
    }else {
      Iterator<SongData> iterator = list.iterator();
      while (iterator.hasNext()) {
        SongData next = iterator.next();
        String songName = next.getSongNmae().toLowerCase().replace(" ", "");
        String singerName = next.getSingerName().toLowerCase().replace(" ", "");
        if (songName.contains(text.toLowerCase().replace(" ", ""))) {
          searchSongNames.add(next);
        }else if (singerName.contains(text.toLowerCase().replace(" ", ""))) {
          searchSongNames.add(next);
        }
      }
    }

    return searchSongNames;
  }
  
  /**
   * Guards against calls before the constructor has created the list.
   */
  public void updateSongInformation(){
    if(itemList == null) return;
    
    Iterator<ContainStageSongbook> iterator = itemList.iterator();
    while(iterator.hasNext()){
      ContainStageSongbook item = iterator.next();
      item.updateInformation();
    }
  }
  
  /**
   * Callback a songbook uses to report by how much its height changed, positive when opening and
   * negative when closing.
   */
  public interface ChangeStageHeightLis{
    public void addStageHeight(float height);
  }
}
