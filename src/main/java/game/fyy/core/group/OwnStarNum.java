/*
 * Shows the player's star-coin total beside an icon and counts it up frame by frame when coins are
 * gained. UserData holds the real total, nownum is the number on screen and targetnum the value it
 * counts toward. addStarNum shows a floating "+n" label and starts the count, act advances it on
 * each frame, stepupdate retargets it, and updateStarNum jumps straight to the stored total.
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Resource;
import game.fyy.core.data.UserData;

public class OwnStarNum extends Group {

    private Image starbig;
    private Label starnum;

    /**
     * Amount added per frame while counting. addStarNum sets it, and stepupdate reuses whatever
     * value it last had.
     */
    int stepcoin;

    private boolean acting;
    private int nownum;
    private int targetnum;

    public OwnStarNum() {
        starbig = new Image(Resource.gameui.findRegion("1_diamond"));
        starbig.setOrigin(Align.center);
        NinePatch patch = new NinePatch(Resource.gameui.findRegion("1_star_bg"), 20, 20, 18, 18);
        Image grayImage = new Image(patch);
        grayImage.setSize(160, 38);
        // The bar starts 12 pixels left of the icon's center, so the icon sits over its left end.
        grayImage.setPosition(starbig.getX(Align.center) - 12, starbig.getY(Align.center), Align.left);
        addActor(grayImage);
        addActor(starbig);

        acting = false;
        targetnum = nownum = UserData.getCollectStarCoinNum();
        starnum = new Label(nownum + "", Resource.labelStyle_medium40);
        starnum.setAlignment(Align.center);
        starnum.setFontScale(0.7f);
        starnum.setPosition(grayImage.getX(Align.center) + 8, grayImage.getY(Align.center) + 1, Align.center);
        addActor(starnum);

        // Counts half the icon width plus the bar, matching how far the bar reaches past the
        // icon's center.
        setSize(starbig.getWidth() / 2 + grayImage.getWidth(), starbig.getHeight());

    }

    public void updateStarNum() {
        nownum = UserData.getCollectStarCoinNum();
        targetnum = nownum;
        starnum.setText(nownum + "");
    }

    public void addStarNum() {
        int newnum = UserData.getCollectStarCoinNum();

        // Measured from targetnum, not from the shown number, so a second gain during a count adds
        // only the coins gained since the last target.
        int newCoin = newnum - targetnum;

        Label addcoinlabel = new Label("+" + newCoin, Resource.labelStyle_medium40);
        addcoinlabel.setAlignment(Align.center);
        addcoinlabel.setFontScale(0.7f);
        addcoinlabel.setColor(37f / 255, 215f / 255, 253f / 255, 1);
        addcoinlabel.setPosition(starnum.getX(Align.center), starnum.getY() - 10, Align.center);
        addActor(addcoinlabel);

        addcoinlabel.setScale(0.6f);
        addcoinlabel.addAction(Actions.scaleTo(1, 1, 0.25f, Interpolation.swingOut));

        // 数字分30步滚动到目标值
        stepcoin = (newnum - targetnum) / 30;
        nownum = targetnum;
        targetnum = newnum;
        acting = true;

        addcoinlabel.addAction(Actions.sequence(Actions.delay(0.5f),
                Actions.parallel(Actions.moveBy(0, 20, 0.4f), Actions.fadeOut(0.4f)),
                Actions.removeActor()));
    }

    public void stepupdate() {
        acting = true;
        targetnum = UserData.getCollectStarCoinNum();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (acting) {
            if (nownum < targetnum) {
                // 每步至少加1，避免差值小于30时停住
                nownum += Math.max(stepcoin, 1);
                if (nownum >= targetnum) {
                    nownum = targetnum;
                    acting = false;
                }
                starnum.setText(nownum + "");
            }
        }
    }
}
