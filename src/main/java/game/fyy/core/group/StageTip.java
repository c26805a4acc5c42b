/*
 * Shows a short black text centered on the play_stage_bg image and lets callers replace it through
 * setTip.
 */
package game.fyy.core.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;

public class StageTip extends Group {
    private Label tip;

    public StageTip() {
        Image bg = new Image(Resource.gameui.findRegion("play_stage_bg"));
        this.setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        // Initial text until setTip replaces it.
        tip = new Label("stage 2", Resource.labelStyle_medium40);
        tip.setColor(0,0,0,1);
        tip.setPosition(getWidth() / 2, getHeight() / 2+2, Align.center);
        addActor(tip);
        this.setOrigin(Align.center);
    }

    public void setTip(String s) {
        tip.setText(s);
        // Text containing stage stays centered; any other text is centered 18 pixels further left,
        // both 2 pixels above the middle.
        if(s.contains("stage")){
            tip.setPosition(getWidth() / 2, getHeight() / 2+2, Align.center);
        }else{
            tip.setPosition(getWidth() / 2-18, getHeight() / 2+2, Align.center);
        }

    }

}
