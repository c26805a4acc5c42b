/*
 * Builds the song rows of one songbook stacked top to bottom, numbering each row by its position
 * across all songbooks, and can play a rising entry animation. The parent songbook uses it to
 * refresh row details and to gather rows that overlap the screen for the sideways slide.
 */
package game.fyy.core.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.data.Csv;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.SongbookData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainStageSongCollection extends BaseGroup{
  
  List<ContainStageSong> elementList;
  final float elementGapHeight = 0;
   
  public ContainStageSongCollection(MainGame mainGame,int id, boolean isAnim) {
    super(mainGame);
    
    Csv csv = mainGame.getCsv();
    
    // songs in earlier songbooks come first in the global numbering
    int addNum = 0;
    // Example: if songbooks 1 and 2 hold 12 and 10 songs, songbook 3's first row is numbered 12 +
    // 10 + 1 = 23.
    for (int i = 1; i < id; i++) {
      addNum += csv.getSongbookDataMap().get(i).getSongDataList().size();
    }
    
    List<SongData> songDataList = csv.getSongbookDataMap().get(id).getSongDataList();
    
    elementList = new ArrayList<ContainStageSong>();
    for (int i = 0; i < songDataList.size(); i++) {
      ContainStageSong sItem = new ContainStageSong(mainGame, addNum + i + 1, songDataList.get(i), 0);
      addActor(sItem);
      elementList.add(sItem);
    }
    
    int stageItemSize = elementList.size();
    float elementHeight = 0;
    // An empty songbook keeps elementHeight at 0; as the gap is 0 the size becomes just the 4 px
    // margin.
    if (stageItemSize > 0) {
      elementHeight = elementList.get(0).getHeight();
    }
    setSize(GameData.gameWidth, elementHeight * stageItemSize + (stageItemSize-1) * elementGapHeight + 4);
    
    for (int i = 0; i < stageItemSize; i++) {
      ContainStageSong item = elementList.get(i);
      // Row i's top sits i row heights plus the 4 px margin below the top, matching the 4 px added
      // to the size.
      item.setPosition(getWidth()/2, getHeight() - i * (item.getHeight() + elementGapHeight) - 4, Align.top);
      
      // Only the first ten rows animate: row i starts 70 + 15 * i px lower and rises over 0.3 +
      // 0.1 * i s, so row 9 starts 205 px low and takes 1.2 s.
      if (i < 10 && isAnim) {
        item.addAction(Actions.sequence(
            Actions.moveBy(0, -70 - i*15, 0),
            Actions.moveBy(0, 70 + i*15, 0.3f + i*0.1f, Interpolation.sineOut)
            ));
      }
      
    }
  }
  
  public List<ContainStageSong> getStageSongList(){
    return elementList;
  }
  
  public void updateInformation(){
    if(elementList == null) return;
    
    Iterator<ContainStageSong> iterator = elementList.iterator();
    while(iterator.hasNext()){
      ContainStageSong containStageSong = iterator.next();
      containStageSong.updateInformation();
    }
  }
  
  public void addMoveItem(List<Actor> list) {
    if (elementList == null) {
      return;
    }

    for (int i = 0; i < elementList.size(); i++) {
      ContainStageSong item = elementList.get(i);
      // Row coordinates are in this group's space, so they are converted to stage space before
      // testing overlap with the screen height.
      Vector2 localToStageCoordinates = localToStageCoordinates(new Vector2(item.getX(), item.getY()));
      if (localToStageCoordinates.y + item.getHeight() > 0 && localToStageCoordinates.y < GameData.gameHeight) {
        list.add(item);
      }
    }
  }
}
