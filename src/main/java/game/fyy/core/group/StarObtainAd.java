/*
 * Offers a rewarded video for a fixed diamond reward, showing the amount and a badge with the uses
 * left from UserData.smallGameTimes. A tap on the group's images runs clickObtainAd, which checks
 * the remaining uses, shows the video if one is ready and registers a close callback. The reward,
 * the use decrement and the badge refresh all happen in that callback when the video closes, not
 * when it opens. The BugStarListener is told either to show the collect effect or that no video is
 * available.
 */
package game.fyy.core.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.util.MethodUtil;

public class StarObtainAd extends Group {
    private int addcoinnum;
    private BugStarListener bugStarListener;
    /**
     * The badge text is rewritten by the video-closed callback with the new remaining count.
     */
    Label usableTimes;


    public StarObtainAd(final BugStarListener bugStarListener) {
        this.bugStarListener = bugStarListener;
        NinePatch nine = new NinePatch(Resource.gameui.findRegion("1_star_bg"), 20, 20, 18, 18);
        // The ad image's hit area is widened 140 to the right, matching the group width set below,
        // so taps on the strip beside it land on this image and bubble to the group listener.
        final Image ad = new Image(Resource.gameui.findRegion("1_star_ad")){
            @Override
            public Actor hit (float x, float y, boolean touchable) {
                // Keeps the standard rule that a non-enabled actor is skipped in touchable hit
                // tests, which the half-second lock below relies on.
                if (touchable && getTouchable() != Touchable.enabled) return null;

                return x >= 0 && x < getWidth()+140 && y >= 0 && y < getHeight() ? this : null;
            }
        };

        setSize(140+ad.getWidth(), ad.getHeight());
        Image bg = new Image(nine);
        bg.setSize(170, 38);
        // The strip's left edge starts 10 left of the ad's centre, so it tucks under the ad image
        // added later.
        bg.setPosition(ad.getX(Align.center)-10, getHeight() / 2, Align.left);

        addActor(bg);

        addcoinnum = 500;
        Label num = new Label("+" + addcoinnum, Resource.labelStyle_medium40);
        num.setAlignment(Align.center);
        num.setFontScale(0.7f);
        num.setPosition(bg.getX(Align.center)-5, bg.getY(Align.center) + 1, Align.center);
        addActor(num);
        Image diamond = new Image(Resource.gameui.findRegion("1_diamond"));
        diamond.setSize(60, 60);
        diamond.setPosition(bg.getX() + 172, getHeight() / 2, Align.right);
        addActor(diamond);
        // The ad image is added after the strip, number and diamond so it draws on top of them.
        addActor(ad);

        Image backCircle = new Image(Resource.gameui.findRegion("1_star_ad_circle"));
        backCircle.setPosition(bg.getRight() - 15, bg.getTop() - 15);
        // Disabled so the badge and its count do not take touches meant for the button.
        backCircle.setTouchable(Touchable.disabled);
        addActor(backCircle);

        usableTimes = new Label(UserData.smallGameTimes()+"", Resource.labelStyle_semi66);
        usableTimes.setAlignment(Align.center);
        usableTimes.setFontScale(0.33333334f);
        usableTimes.setPosition(backCircle.getX(Align.center), backCircle.getY(Align.center) + 1, Align.center);
        usableTimes.setTouchable(Touchable.disabled);
        addActor(usableTimes);

        ad.setOrigin(Align.center);
        setOrigin(Align.center);
        addListener(new SoundButtonListener() {
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event, x, y);
                // Locks the ad image for half a second so a quick second tap does not hit it; the
                // boolean from clickObtainAd is not used here.
                ad.setTouchable(Touchable.disabled);
                ad.addAction(Actions.delay(0.5f, Actions.touchable(Touchable.enabled)));

                clickObtainAd();
            }

        });
    }

    public boolean clickObtainAd() {
        // With no uses left nothing happens and no listener is called.
        if (UserData.smallGameTimes() < 1) {
            return false;
        }
        if (UserData.getHapticTurnOn()) {
            Gdx.input.vibrate(5);
        }
        if (MainGame.doodleHelper.isVideoAdsReady()) {
            MainGame.doodleHelper.showVideoAds();
            // Example: with 7 earlier shows the event is video_show_7; above 20 it is
            // video_show_20+.
            if (MethodUtil.less3day()) {
                String name = "";
                if (UserData.getTotalVideoShowTimes() > 20) {
                    name = "video_show_20+";
                } else {
                    name = "video_show_" + UserData.getTotalVideoShowTimes();
                }
                MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log(name);
                MainGame.doodleHelper.appsflyer_log_show_2(name);
            }
            // The show count rises on every show, whether or not the early-days events were
            // logged.
            UserData.setTotalVideoShowTimes(UserData.getTotalVideoShowTimes() + 1);
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("coin_video_open", "sub", "1");
            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_open", "sub", "1");
            // Registered after showVideoAds; the reward is granted only when this runs.
            MainGame.doodleHelper.setVideoClosedRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("rewarded_closed", "sub", "1");
                            UserData.setCollectStarCoinNum(UserData.getCollectStarCoinNum() + addcoinnum);
                            MainGame.firebaseAnalyticsHelper.diamond_collect(addcoinnum,"2","0","0");
                            bugStarListener.showcollect();
                            // Uses left are read again at close time, so the decrement starts from
                            // the current stored value.
                            int usableCount = UserData.smallGameTimes() - 1;
                            UserData.setSmallGameTimes(usableCount);
                            usableTimes.setText(usableCount+"");
                        }
                    }
            );
            // True means a video was shown, not that the reward was granted.
            return true;
        } else {
            bugStarListener.showNoad();
        }
        return false;
    }

    public interface BugStarListener {
        void showcollect();

        void showNoad();
    }

}
