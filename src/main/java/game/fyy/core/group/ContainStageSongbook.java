/*
 * A songbook banner: a fixed 720 by 190 area with the songbook's spine art and a toggle arrow,
 * with a ContainStageSongCollection hung below it while open. Tapping the banner toggles it;
 * opening builds a new collection and closing removes it, and both go through addItemHeight, which
 * resizes with the top edge fixed, re-anchors the children to the new top and reports the change
 * to ContainStage so the whole column reflows. closeSongbook and addItemHeight use the collection,
 * so they depend on a prior openSongbook.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.SongbookData;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;

import java.util.List;

public class ContainStageSongbook extends BaseGroup {
  
  private Image containImg;
  private MySpineActor containSpineImg;
  private Image banner_shadow;
  private SongbookData songbookData;
  private ContainStage.ChangeStageHeightLis lis;
  private MySpineActor arrow;
  private Image arrowBg;
  private ContainStageSongCollection containStageElements;
  
  private int id;
  private ContainStage containStage;
  
  /**
   * Open state; it drives the click toggle and decides whether addMoveList includes song rows.
   */
  private boolean elementsShow = false;
  
  public ContainStageSongbook(MainGame mainGame, ContainStage containStage, int id, SongbookData songbookData, ContainStage.ChangeStageHeightLis lis) {
    super(mainGame);
    
    this.containStage = containStage;
    this.id = id;
    this.songbookData = songbookData;
    this.lis = lis;
    
    arrow = new MySpineActor(MainGame.getRenderer(),new MySpineStatus(Resource.assetManager.get("animations/banner_jiantou.json")));
    arrow.getAnimationState().setAnimation(0, "1", true);
    arrowBg = new Image(Resource.gameui.findRegion("banner_arrow_bg"));
    containImg = new Image();
    
    banner_shadow = new Image(Resource.gameui.findRegion("song_banner_black"));
    
    addActor(containImg);
    // The spine file is picked by the songbook's type, so each type needs a matching animation
    // asset.
    containSpineImg = new MySpineActor(MainGame.getRenderer(),new MySpineStatus(Resource.assetManager.get("animations/" + this.songbookData.getType() +".json")));
    containSpineImg.getAnimationState().setAnimation(0, "1", true);
    containSpineImg.setScale(0.67f);
    addActor(containSpineImg);
    addActor(arrowBg);
    addActor(arrow);
    
    float width = 720;
    float height = 190;
    
    containImg.setSize(width, height);
    setSize(containImg.getWidth(), containImg.getHeight());
    
    containSpineImg.setPosition(20, 0);
    
    banner_shadow.setWidth(getWidth());
    banner_shadow.setTouchable(Touchable.disabled);
    
    containImg.setPosition(getWidth()/2, getHeight()/2, Align.center);


    // The arrow background sits 7 px and the arrow 19 px above the banner's bottom; addItemHeight
    // reapplies the same offsets from the banner's new y.
    arrowBg.setPosition(getWidth()/2, 7, Align.bottom);

    arrow.setOrigin(Align.center);
    // A 180 degree rotation marks the closed state; openSongbook turns it to 0 and closeSongbook
    // back to 180.
    arrow.setRotation(180);
    arrow.setPosition(getWidth()/2, 19, Align.bottom);
    
    arrow.setTouchable(Touchable.disabled);

    containImg.addListener(new ItemClickListener());
    
  }
  
  /**
   * Example: a 190-tall banner opening a 604-tall collection becomes 794 tall with its top
   * unchanged; the banner then sits at y 604, the arrow at 623 and the collection's top at 604,
   * and closing with -604 reverses this.
   */
  public void addItemHeight(float offsetHeight){
    float height = getHeight();
    float lastY = getY(Align.top);
    setHeight(height + offsetHeight);
    setY(lastY, Align.top);
    
    containImg.setY(getHeight(), Align.top);
    banner_shadow.setY(containImg.getY());
    if(containSpineImg != null)containSpineImg.setY(getHeight() - containImg.getHeight());
    arrowBg.setY(containImg.getY() + 7);
    arrow.setY(containImg.getY() + 19);
    containStageElements.setY(containImg.getY(Align.bottom), Align.top);
    
    // Reported last, after this banner's own relayout, so ContainStage shifts the column by the
    // same amount.
    lis.addStageHeight(offsetHeight);
  }
  
  public void addItemY(float offsetY){
    float y = getY(Align.top);
    setY(y - offsetY, Align.top);
  }
  
  public void openSongbook(boolean isAnim){
    
    elementsShow = true;
    arrow.setRotation(0);
    // A new collection is built on each opening; the id selects the songbook's songs and the row
    // numbering offset.
    containStageElements = new ContainStageSongCollection(mainGame, id, isAnim);
    addActor(containStageElements);
    // This first placement is temporary; addItemHeight moves the collection under the banner once
    // the height changes.
    containStageElements.setPosition(getWidth()/2, 0, Align.top);
    
    addItemHeight(containStageElements.getHeight());
  }
  
  /**
   * The banner itself is always added, while song rows are added only when open and only those
   * overlapping the screen.
   */
  public void addMoveList(List<Actor> list){
    list.add(this);
    if(elementsShow == false){
      return;
    }
    
    if(containStageElements != null) {
      containStageElements.addMoveItem(list);
    }
  }
  
  public void closeSongbook(){
    elementsShow = false;
    arrow.setRotation(180);
    // The collection's height is still read after removal to shrink by exactly what opening added.
    containStageElements.remove();
    addItemHeight(-containStageElements.getHeight());
  }
  
  public void updateInformation(){
    if(containStageElements == null) return;
    containStageElements.updateInformation();
  }
  
  public ContainStageSongCollection getContainStageElements() {
    return containStageElements;
  }
  
  private class ItemClickListener extends ClickListener{

    @Override
    public void clicked(InputEvent event, float x, float y) {
      super.clicked(event, x, y);
      
      // The banner sound plays on every tap, before the toggle.
      SoundPlayer.instance.playsound("audio/Banner.ogg");
      
      if(elementsShow){
        closeSongbook();
      }else{
        openSongbook(true);
      }
    }
    
  }

}
