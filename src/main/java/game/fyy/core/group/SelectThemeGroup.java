/*
 * Shows the theme choices as tiles in a horizontal ScrollPane, either a scrolling row of nine or a
 * centered pair depending on Configuration.countryJp, plus a close image used as a position
 * marker. Tiles are stored in themes by theme value while themeorder gives their left-to-right
 * order, so i is a display position and themeorder[i] the array slot. Tapping a tile moves the
 * selection border to it, turns its theme value into a GameStage.Theme and passes it to the
 * ChangeThemeListener. showIn and showOut slide the tiles and close image down or up by the
 * group's height, animating only tiles near the screen, toggling touchability and setting ismoving
 * while a timed slide runs; updateThemeUnlock refreshes the lock icons later.
 */
package game.fyy.core.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.GameStage;

public class SelectThemeGroup extends Group {

    private ThemeGroup[] themes;
    private Image cancel;

    private ChangeThemeListener changeThemeListener;
    private OwnStarNum ownStarNum;

    /**
     * Theme whose tile shows the unlock icon instead of the lock while it is still locked.
     */
    private GameStage.Theme defaulttheme;

    private boolean ismoving;
    // 按照顺序，上面显示的第0项
    private int[] themeorder;

    public boolean ismoving() {
        return ismoving;
    }

    public interface ChangeThemeListener{
        void change(GameStage.Theme t);
    }

    public SelectThemeGroup(GameStage.Theme nowtheme,GameStage.Theme defaulttheme, Image bg, ChangeThemeListener changeThemeListener){
        this.changeThemeListener=changeThemeListener;
        this.defaulttheme=defaulttheme;

        setSize(GameData.gameWidth,220);
        ismoving=false;
        if (Configuration.countryJp){
            // Both orders are permutations of 0..length-1, so indexing themes by themeorder[i]
            // fills every slot exactly once.
            themeorder=new int[]{0,1};
        }else {
            themeorder=new int[]{0,1,2,7,8,3,4,5,6};
        }

        Group group=new Group();
        themes=new ThemeGroup[themeorder.length];

        if (themeorder.length==2){
            // A pair fits without scrolling, so the content is screen wide; otherwise it is 142
            // per tile plus 30, which is 1308 for nine.
            group.setSize(getWidth(),162);
        }else {
            group.setSize(themeorder.length*142+30,162);
        }

        for (int i = 0; i <themeorder.length ; i++) {
            // Status 0 (unlocked) shows the select icon, 2 the lock for any other locked theme, 1
            // the unlock icon for a locked default theme; updateThemeUnlock applies the same rule.
            int status;
            if (UserData.getThemeUnlock(themeorder[i])){
                status=0;
            }else if (themeorder[i]!=defaulttheme.getValue()){
                status=2;
            }else {
                status=1;
            }

            if (themeorder.length==2){
                if (i==0) {
                    // In the pair the left tile is theme 0 and the right tile shows the current
                    // theme's image; both are built with status 0.
                    themes[themeorder[i]] = new ThemeGroup(0,0);
                    // The pair is centered around a 30-pixel gap: the left tile's right edge is 15
                    // left of the middle, the right tile's left edge 15 right of it.
                    themes[themeorder[i]].setPosition(getWidth()/2-15,25,Align.right|Align.bottom);
                }else {
                    themes[themeorder[i]] = new ThemeGroup(nowtheme.getValue(),0);
                    themes[themeorder[i]].setPosition(getWidth()/2+15,25,Align.left|Align.bottom);

                }
            }else {

                themes[themeorder[i]] = new ThemeGroup(themeorder[i],status);
                // The tile at display position i sits at x=15+142*i, so the seventh (i=6) starts
                // at 867.
                themes[themeorder[i]].setPosition(15 + i*(142),25);
            }

            group.addActor(themes[themeorder[i]]);

            // Captures the display position; the handler finds the tile through themeorder.
            int themeorderi=i;
            themes[themeorder[i]].addListener(new SoundButtonListener(){
                @Override
                public void clickEffect2(InputEvent event, float x, float y) {
                    super.clickEffect2(event, x, y);


                    // Only the tapped tile keeps its border; j is an array slot, compared with the
                    // tapped tile's slot.
                    for (int j = 0; j < themes.length; j++) {
                        themes[j].setSelect(j==themeorder[themeorderi]);
                    }

                    GameStage.Theme changeTheme=GameStage.Theme.original;

                    // Maps by the tile's theme value, not its position: 1..7 give theme1..theme7,
                    // 8 gives christmas, anything else original. In the pair the right tile
                    // reports the current theme's value.
                    int value=themes[themeorder[themeorderi]].getThemeValue();
                    if (value==1){
                        changeTheme= GameStage.Theme.theme1;
                    }else if (value==2){
                        changeTheme= GameStage.Theme.theme2;
                    }else if (value==3){
                        changeTheme= GameStage.Theme.theme3;
                    }else if (value==4){
                        changeTheme= GameStage.Theme.theme4;
                    }else if (value==5){
                        changeTheme= GameStage.Theme.theme5;
                    }else if (value==6){
                        changeTheme= GameStage.Theme.theme6;
                    }else if (value==7){
                        changeTheme= GameStage.Theme.theme7;
                    }else if (value==8){
                        changeTheme= GameStage.Theme.christmas;
                    }else{
                        changeTheme= GameStage.Theme.original;
                    }

                    changeThemeListener.change(changeTheme);

                }
            });

        }

        ScrollPane pane=new ScrollPane(group);

        pane.setSize(GameData.gameWidth,162);

        addActor(pane);

        if (themeorder.length!=2) {
            for (int i = 0; i < themeorder.length; i++) {
                if (themeorder[i] == nowtheme.getValue()) {

                    themes[themeorder[i]].setSelect(true);
                    // validate lays out the pane so its scroll limits are known before setScrollX,
                    // which clamps to them.
                    pane.validate();
                    // Scrolls so the current tile sits about third from the left: a theme at
                    // display position 5 gives 3*142=426, while positions 0 to 2 stay at 0.
                    pane.setScrollX(Math.max(0, i - 2) * 142);
                    // Applies the scroll at once instead of easing towards it.
                    pane.updateVisualScroll();
                } else {

                    themes[themeorder[i]].setSelect(false);
                }
            }
        }else {
            // In the pair the right tile, which shows the current theme, is the one marked as
            // selected.
            themes[1].setSelect(true);
            themes[0].setSelect(false);

        }

        cancel=new Image(Resource.gameui.findRegion("popups_close"));
        cancel.setSize(66,66);
        // With height 220 and size 66 the close image's y starts at 134, the value the slide
        // guards compare with 0.
        cancel.setPosition(getWidth(), getHeight()-20,Align.right|Align.top);
        cancel.setOrigin(Align.center);
        addActor(cancel);
        cancel.getColor().a=0;

    }

    public void showOut(boolean inWhite){
        // Raised state is y above 0: starting from 134 this returns, so showIn must run first and
        // bring it to -86.
        if (cancel.getY()>0){
            return;
        }

        float duration = inWhite? 0 : 0.3f;

        float delay=0;
        for (int i = themes.length-1; i >=0; i--) {

            // The stage position of the tile's lower-left corner decides whether it is roughly on
            // screen; tiles scrolled away jump without animation and add no delay.
            Vector2 pos=themes[themeorder[i]].localToStageCoordinates(new Vector2(0,0));
            if (pos.x>-120&&pos.x< GameData.gameWidth+10){
                themes[themeorder[i]].addAction(Actions.delay(inWhite? 0 : delay, Actions.moveBy(0,getHeight(), duration, Interpolation.swingOut)));
                // Delay counts only animated tiles, so the stagger has no gaps for tiles off
                // screen.
                delay+=0.1f;
            }else {
                themes[themeorder[i]].setY(themes[themeorder[i]].getY()+getHeight());
            }

        }

        cancel.addAction(Actions.delay(inWhite? 0 : 0.2f, Actions.moveBy(0,getHeight(), duration, Interpolation.swingOut)));


        // Touchable only in the raised position; showIn disables it again.
        setTouchable(Touchable.enabled);

        if (!inWhite) {
            ismoving=true;

            // The timer waits the 0.3 s slide plus 0.1 s per animated tile, for example 0.3+0.5
            // with five tiles near the screen.
            addAction(Actions.delay(duration + delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    ismoving=false;
                }
            })));

        }

    }

    public void showIn(boolean inWhite){
        // Lowered state is y below 0; from the initial 134 this proceeds and lowers everything by
        // the group's height.
        if (cancel.getY()<0){
            return;
        }
        float duration = inWhite? 0 : 0.3f;

        float delay=0;
        for (int i = 0; i <themes.length; i++) {

            Vector2 pos=themes[themeorder[i]].localToStageCoordinates(new Vector2(0,0));
            // inWhite moves at once, so a showOut due soon after (even in the same frame) sees it
            if (!inWhite&&pos.x>-120&&pos.x< GameData.gameWidth+10){
                themes[themeorder[i]].addAction(Actions.delay(inWhite? 0 : delay, Actions.moveBy(0,-getHeight(), duration, Interpolation.swingIn)));
                delay+=0.1f;
            }else {
                // Off-screen tiles, and every tile when inWhite, are moved by setY right away.
                themes[themeorder[i]].setY(themes[themeorder[i]].getY()-getHeight());
            }


        }

        if (inWhite) cancel.setY(cancel.getY()-getHeight());
        else cancel.addAction(Actions.delay(inWhite? 0 : 0.1f, Actions.moveBy(0,-getHeight(), duration, Interpolation.swingIn)));


        // Disabled so the group takes no taps in the lowered position.
        setTouchable(Touchable.disabled);

        if (!inWhite) {
            ismoving=true;

            addAction(Actions.delay(duration + delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    ismoving=false;
                }
            })));

        }

    }

    /**
     * One theme tile: a background image chosen by the theme number, with lock, unlock and select
     * icons stacked at its bottom-right corner and a selection border; updateStatus keeps exactly
     * one icon visible according to unlockStatus.
     */
    public class ThemeGroup extends Group {
        private final Image lock;
        private final Image unlock;
        private final Image select;
        private final Image border;
        private final Image selectborder;
        /**
         * 0, 1 or 2 as last set by updateStatus; kept so setSelect can reapply it.
         */
        private int unlockStatus;
        private final int themeValue;

        public ThemeGroup(int theme, int unlockStatus) {
            this.unlockStatus = unlockStatus;
            this.themeValue=theme;

            // The tile takes the size of its background region.
            Image bg=new Image(Resource.gameui.findRegion("4_1_theme"+theme));
            setSize(bg.getWidth(),bg.getHeight());
            addActor(bg);

            lock=new Image(Resource.gameui.findRegion("4_1_theme_lock"));
            lock.setPosition(getWidth(),0,Align.bottomRight);
            addActor(lock);

            unlock=new Image(Resource.gameui.findRegion("4_1_theme_unlock"));
            unlock.setPosition(getWidth(),0,Align.bottomRight);
            addActor(unlock);

            select=new Image(Resource.gameui.findRegion("4_1_theme_selected"));
            select.setPosition(getWidth(),0,Align.bottomRight);
            addActor(select);

            border = new Image(Resource.gameui.findRegion("4_1_theme_border1"));
            border.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

            selectborder = new Image(Resource.gameui.findRegion("4_1_theme_border2"));
            selectborder.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            addActor(selectborder);

            updateStatus(unlockStatus);

            setOrigin(Align.center);
        }

        /**
         * Reapplies the stored status first, then shows the border only when selected.
         */
        public void setSelect(boolean selected){
            updateStatus(unlockStatus);
            selectborder.setVisible(selected);
        }

        public void updateStatus(int status){
            this.unlockStatus=status;
            // Any value other than 1 or 2 is handled like 0 and shows the select icon.
            if (status==2){
                lock.setVisible(true);
                unlock.setVisible(false);
                select.setVisible(false);
            }else if (status==1){
                lock.setVisible(false);
                unlock.setVisible(true);
                select.setVisible(false);
            }else {
                lock.setVisible(false);
                unlock.setVisible(false);
                select.setVisible(true);
            }
        }

        public int getThemeValue() {
            return themeValue;
        }
    }

    /**
     * Recomputes each tile's status from its theme value with the constructor's rule, so unlocks
     * recorded in UserData after construction show up; in the pair the right tile is judged by the
     * current theme's value.
     */
    public void updateThemeUnlock(){
        for (int i = 0; i < themes.length; i++) {
            int status;
            if (UserData.getThemeUnlock(themes[i].getThemeValue())){
                status=0;
            }else if (themes[i].getThemeValue()!=defaulttheme.getValue()){
                status=2;
            }else {
                status=1;
            }
            themes[i].updateStatus(status);
        }
    }

    public void updateStarNum(){
    }

}
