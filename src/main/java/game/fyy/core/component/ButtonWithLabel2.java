/*
 * Lays out a 150x86 group: a 56-high nine-patch strip centred vertically, a 44x44 diamond 12 from
 * the left, and the cost label filling the space to the right.
 */
package game.fyy.core.component;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;

/**
 * The unlock-with-diamonds button of a locked song: a diamond and the cost.
 */
public class ButtonWithLabel2 extends Group {

    public ButtonWithLabel2(int unlockCoin) {
        setSize(150, 86);
        Image bg = new Image(new NinePatch(Resource.gameui.findRegion("1_star_bg"), 20, 20, 18, 18));
        bg.setSize(getWidth(), 56);
        // With Align.left, y is the vertical centre, so the strip at y=43 spans 15 to 71.
        bg.setPosition(0, getHeight() / 2, Align.left);
        addActor(bg);
        Image diamond = new Image(Resource.gameui.findRegion("1_diamond"));
        diamond.setSize(44, 44);
        diamond.setPosition(12, getHeight() / 2, Align.left);
        addActor(diamond);
        // Appending "" turns the cost into label text.
        Label coin = new Label(unlockCoin + "", Resource.labelStyle_medium40);
        coin.setFontScale(0.7f);
        // diamond.getRight() is 12+44=56, so the label is 94 wide and centres the cost in the area
        // right of the diamond.
        coin.setSize(getWidth() - diamond.getRight(), getHeight());
        coin.setAlignment(Align.center);
        coin.setPosition(diamond.getRight(), 0);
        addActor(coin);
    }
}
