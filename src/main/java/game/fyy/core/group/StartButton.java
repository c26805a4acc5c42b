/*
 * A start button on a theme-specific nine-patch background that shows one of three faces: a start
 * label, a video icon, or a diamond with a price. The constructor picks stretch insets for the
 * theme, sizes the background from the given height and creates every face with only the label
 * visible. setType switches faces, and setTheme swaps the background and sets the price from
 * getCoinNumBgTheme. setMove makes act slide the button downward until it is fully below its
 * parent's origin, then it removes itself.
 */
package game.fyy.core.group;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.stage.GameStage;
import game.fyy.core.util.LabelDisFont;

public class StartButton extends Group {
    /**
     * Face selector: 1 shows the video icon, 2 the diamond and price, and any other value the
     * start label.
     */
    private int type;
    private Image bg;
    private Image video;
    private Image diamond;
    private Label diamondNum;
    /**
     * Movement state is set by setMove and read every frame in act.
     */
    private boolean startmove = false;
    private float splength;
    private float speed;

    public StartButton(int type, float height, GameStage.Theme theme) {
        this.type = type;
        // Top and bottom nine-patch insets; left and right are fixed at 50. Themes not listed keep
        // 17.
        int partTop = 17;
        int partBottom = 17;
        if (theme == GameStage.Theme.christmas) {
            partTop = 45;
            partBottom = 130;
        } else if (theme == GameStage.Theme.theme1) {
            partTop = 17;
            partBottom = 17;
        } else if (theme == GameStage.Theme.theme2) {
            partTop = 18;
            partBottom = 18;
        } else if (theme == GameStage.Theme.theme3) {
            partTop = 60;
            partBottom = 60;
        } else if (theme == GameStage.Theme.theme4) {
            partTop = 17;
            partBottom = 17;
        } else if (theme == GameStage.Theme.theme5) {
            partTop = 72;
            partBottom = 72;
        } else if (theme == GameStage.Theme.theme6) {
            partTop = 17;
            partBottom = 17;
        } else if (theme == GameStage.Theme.theme7) {
            partTop = 40;
            partBottom = 40;
        }
        NinePatch nine = new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, partTop, partBottom);
        bg = new Image(nine);
        // The background is 209 wide but the group only 180, so once centred it overhangs by 14.5
        // on each side. Its height is the requested height plus 30.
        bg.setWidth(209);
        bg.setHeight(height + 30);
        setSize(180, bg.getHeight());
        bg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        bg.setOrigin(Align.center);
        setOrigin(Align.center);
        addActor(bg);

        if (Configuration.countryJp) {
            Label go = new Label("開始", Resource.labelStyle_bold40_jp);
            go.setAlignment(Align.center);
            go.setFontScale(1.1f);
            // getX and getY are still 0 here, so this centres the label in the group.
            go.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, Align.center);
            // Named so setType can find either label type through findActor without a field.
            go.setName("Label_go");
            addActor(go);
        } else {
            LabelStyle labelStyleNew = new LabelStyle();
            labelStyleNew.font = Resource.assetManager.get("font/semi66new.fnt");
            LabelDisFont go = new LabelDisFont("START", labelStyleNew);
            go.setAlignment(Align.center);
            go.setFontScale(0.75757575f);
            go.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, Align.center);
            go.setName("Label_go");
            addActor(go);
        }

        video = new Image(Resource.gameui.findRegion("tool_ad"));
        video.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(video);
        // The icon, diamond and price are created hidden; setType decides which one shows.
        video.setVisible(false);

        diamond = new Image(Resource.gameui.findRegion("4_5_2_diamond"));
        diamond.setOrigin(Align.center);
        diamond.setScale(0.85f);
        diamond.setPosition(getWidth() / 2, getHeight() / 2 + 20, Align.center);
        addActor(diamond);
        diamond.setVisible(false);

        // Starts at 500, the same as getCoinNumBgTheme's default, until setTheme sets the theme's
        // price.
        diamondNum = new Label("500", Resource.labelStyle_semi66);
        diamondNum.setFontScale(0.75757575f);
        diamondNum.setAlignment(Align.center);
        // Sized to its preferred size so the centring below uses the real text extent.
        diamondNum.setSize(diamondNum.getPrefWidth(), diamondNum.getPrefHeight());
        diamondNum.setPosition(getWidth() / 2, getHeight() / 2 - 40, Align.center);
        addActor(diamondNum);
        diamondNum.setVisible(false);

    }

    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            Actor actor = findActor("Label_go");
            if (actor != null) {
                actor.setVisible(false);
            }
            video.setVisible(true);
            diamond.setVisible(false);
            diamondNum.setVisible(false);
        } else if (type == 2) {
            Actor actor = findActor("Label_go");
            if (actor != null) {
                actor.setVisible(false);
            }
            video.setVisible(false);
            diamond.setVisible(true);
            diamondNum.setVisible(true);
        } else {
            Actor actor = findActor("Label_go");
            if (actor != null) {
                actor.setVisible(true);
            }
            video.setVisible(false);
            diamond.setVisible(false);
            diamondNum.setVisible(false);

        }
    }

    public void setTheme(GameStage.Theme theme) {
        // For christmas, theme2, theme5 and theme7 these insets differ from the ones the
        // constructor uses.
        int partTop = 17;
        int partBottom = 17;
        if (theme == GameStage.Theme.christmas) {
            partTop = 50;
            partBottom = 140;
        } else if (theme == GameStage.Theme.theme1) {
            partTop = 17;
            partBottom = 17;
        } else if (theme == GameStage.Theme.theme2) {
            partTop = 20;
            partBottom = 20;
        } else if (theme == GameStage.Theme.theme3) {
            partTop = 60;
            partBottom = 60;
        } else if (theme == GameStage.Theme.theme4) {
            partTop = 17;
            partBottom = 17;
        } else if (theme == GameStage.Theme.theme5) {
            partTop = 30;
            partBottom = 30;
        } else if (theme == GameStage.Theme.theme6) {
            partTop = 17;
            partBottom = 17;
        } else if (theme == GameStage.Theme.theme7) {
            partTop = 122;
            partBottom = 122;
        }

        int price = getCoinNumBgTheme(theme);
        diamondNum.setText(price + "");
        // Only X is re-centred; Y stays 40 below the middle, as set in the constructor.
        diamondNum.setX(getWidth() / 2, Align.center);

        NinePatch nine = new NinePatch(Resource.themeui.findRegion(theme.getThemeName() + "_short"), 50, 50, partTop, partBottom);
        // Only the drawable changes; the background keeps its size from the constructor.
        bg.setDrawable(new NinePatchDrawable(nine));
    }

    /**
     * Gives the price for a theme's background; any theme not listed costs 500. Example: theme4
     * returns 1500.
     */
    public int getCoinNumBgTheme(GameStage.Theme bgTheme) {
        int coustNum = 500;
        if (bgTheme == GameStage.Theme.theme1) {
            coustNum = 1000;
        } else if (bgTheme == GameStage.Theme.theme2) {
            coustNum = 800;
        } else if (bgTheme == GameStage.Theme.theme3) {
            coustNum = 800;
        } else if (bgTheme == GameStage.Theme.theme4) {
            coustNum = 1500;
        } else if (bgTheme == GameStage.Theme.theme5) {
            coustNum = 2000;
        } else if (bgTheme == GameStage.Theme.theme6) {
            coustNum = 3000;
        } else if (bgTheme == GameStage.Theme.theme7) {
            coustNum = 1000;
        } else if (bgTheme == GameStage.Theme.christmas) {
            coustNum = 5000;
        }
        return coustNum;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (startmove) {
            // Falls at splength times speed units per second, scaled by frame time; for example
            // splength 100, speed 2 and delta 0.016 move it down 3.2.
            setY(getY() - splength * delta * speed);
            // Removed only once its top edge is below y = 0 of the parent, meaning it is fully off
            // the bottom.
            if (getY() + getHeight() < 0) {
                remove();
            }
        }
    }

    /**
     * Passing false stops the motion; the stored length and speed are kept.
     */
    public void setMove(boolean isMove, float splength, float speed) {
        startmove = isMove;
        this.splength = splength;
        this.speed = speed;
    }

    public int getType() {
        return type;
    }
}
