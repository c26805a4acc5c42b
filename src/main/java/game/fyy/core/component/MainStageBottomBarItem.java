/*
 * One tab of the main stage's bottom bar, a third of the bar's width, showing either a static icon
 * or a Spine highlight whose skin comes from the tab id. A tap calls the bar's clearAllSelect.
 * Only when that returns true does it open the matching section of the main stage, with sound and
 * optional vibration. selected and clearSelect swap which of the two visuals is shown.
 */
package game.fyy.core.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.data.UserData;
import game.fyy.core.group.MainStageBottomBar;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.NewMainStage;

public class MainStageBottomBarItem extends Group {
    private MySpineActor chooseItem;// 选中
    private Image unChooseItem;//未选中
    private int id;
    private MainStageBottomBar bottomBar;

    public MainStageBottomBarItem(int id,String texturename,MainStageBottomBar bottomBar,NewMainStage newMainStage) {
        setSize(bottomBar.getWidth()/3,bottomBar.getHeight());

        this.id = id;
        this.bottomBar = bottomBar;

        unChooseItem = new Image(Resource.gameui.findRegion(texturename));
        chooseItem = new MySpineActor(MainGame.getRenderer(),new MySpineStatus(
                Resource.assetManager.get("animations/dibuanniu.json")));
        // The highlight skeleton needs a skin named after the id, for example "2" for tab 2.
        chooseItem.getSkeleton().setSkin(id+"");
        chooseItem.getAnimationState().setAnimation(0,"animation",true);
        // Both visuals are centred 12 units below the item's middle. The Spine actor is added
        // first, so the icon draws above it.
        unChooseItem.setPosition(getWidth()/2,getHeight()/2 - 12,Align.center);
        chooseItem.setPosition(unChooseItem.getX(Align.center),unChooseItem.getY(Align.center),Align.center);
        addActor(chooseItem);
        addActor(unChooseItem);

        setOrigin(Align.center);
        addListener(new ButtonListener(0.9f){
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event, x, y);
                if (!bottomBar.clearAllSelect(id)) {
                    return;
                }
                // Blocks touches on the whole bar for 0.15 seconds, so a quick second tap cannot
                // trigger another switch straight away.
                bottomBar.setTouchable(Touchable.disabled);
                bottomBar.addAction(Actions.delay(0.15f, Actions.touchable(Touchable.enabled)));
                // Tab 1 also removes the bar's circle before its section is shown.
                if(id==1){
                    bottomBar.removeBarCircle();
                }
                newMainStage.showSection(id,true);
                SoundPlayer.instance.playsound("audio/YeQian.ogg");
                if (UserData.getHapticTurnOn()) {
                    Gdx.input.vibrate(15);
                }
            }
        });
    }

    public void selected(){
        // Plays the selection animation once. When it completes, the listener clears every
        // listener on this state, itself included, and plays lizi_idle once, so repeated calls do
        // not pile up listeners.
        chooseItem.getAnimationState().setAnimation(0,"animation",false);
        chooseItem.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                chooseItem.getAnimationState().clearListeners();
                chooseItem.getAnimationState().setAnimation(0,"lizi_idle",false);
            }
        });
        chooseItem.setVisible(true);
        unChooseItem.setVisible(false);
    }

    public void clearSelect(){
        chooseItem.setVisible(false);
        unChooseItem.setVisible(true);
    }
}
