/*
 * Builds the main screen's top bar, a banner-height strip above a 74-pixel search strip, and turns
 * its search box into a full search view on demand. A touch on the search strip or any typed key
 * calls showSearchView, which narrows the box, shows the back button, hides the main content
 * through the stage and puts a hint label and a tap-catching actor on the stage. Each key typed
 * reruns the search through the MainMidGroup given to setContainStage and swaps in a new result
 * ScrollPane that the stage shows. recoverMainPage undoes all of this, logs the query and clears
 * the searching flag that the touch handler and updateSearchResult check.
 */
package game.fyy.core.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.NewMainStage;

public class MainStageTopBar extends BaseGroup {

    private NewMainStage stage;
    private float offsetHeight;
    private Image bg, back, searchBg, search;
    private Label tipsSearchLabel;
    private Image cancel, clearLine;
    private TextField textField;

    private MainMidGroup containStage;

    private ScrollPane scrollPane;

    private SearchResultGroup searchResultGroup;

    /**
     * True from the end of showSearchView until recoverMainPage. It stops the touch handler and
     * keyTyped from reopening the view, decides whether the delayed step adds detailLabel to the
     * stage, and gates updateSearchResult.
     */
    private boolean searching;

    private Label detailLabel;
    // 搜索时覆盖下方区域，点击即退出搜索
    private Actor clickactor;
    /**
     * Set by showSearchView and read only by the analytics log in recoverMainPage: 1 logs "home"
     * and any other value logs "album". The calls in this class pass 0.
     */
    private int position;

    public MainStageTopBar(MainGame mainGame, NewMainStage stage) {
        super(mainGame);
        this.stage = stage;
        offsetHeight = GameData.bannerHeight;
        // 创建背景

        bg = new Image(Resource.gameui.findRegion("ninepatchall"));
        bg.setColor(22f / 255, 24f / 255, 35f / 255, 1f);

        // The height is the banner plus a 74-pixel strip, so the y used for every search-strip
        // actor, getHeight()/2 - offsetHeight/2, works out to (offsetHeight + 74)/2 -
        // offsetHeight/2 = 37, the middle of that strip, whatever the banner height is.
        bg.setSize(GameData.gameWidth, offsetHeight + 74);
        setSize(bg.getWidth(), bg.getHeight());

        //有了banner bottom bar的size调整
        Image ad;

        if (Configuration.countryJp) {
            ad = new Image(Resource.gameui.findRegion("1_banner_jp"));
        } else {
            ad = new Image(Resource.gameui.findRegion("ad_banner"));
        }
        ad.setPosition(getWidth() / 2, getTop() - (offsetHeight - ad.getHeight()) / 2, Align.top);

        if (Configuration.countryJp) {
            back = new Image(Resource.gameui.findRegion("tool_cancel_jp"));
            back.setPosition(getWidth() + 10, getHeight() / 2 - offsetHeight / 2, Align.right);
        } else {
            back = new Image(Resource.gameui.findRegion("tool_cancel"));
            back.setPosition(getWidth() - 15, getHeight() / 2 - offsetHeight / 2, Align.right);
        }
        back.setOrigin(Align.center);

        searchBg = new Image(new NinePatch(Resource.gameui.findRegion("search_bg"), 24, 24, 24, 24));
        searchBg.setSize(GameData.gameWidth - 48, 48);

        search = new Image(Resource.gameui.findRegion("search"));

        searchBg.setPosition(getWidth() / 2, getHeight() / 2 - offsetHeight / 2, Align.center);

        search.setPosition(175, getHeight() / 2 - offsetHeight / 2, Align.left);

        if (Configuration.countryJp) {
            tipsSearchLabel = new Label("曲またはアーティストを検索...", Resource.labelStyle_regular40_jp);
            tipsSearchLabel.setFontScale(0.55f);
            tipsSearchLabel.setPosition(getWidth() / 2 + 160, getHeight() / 2 - offsetHeight / 2, Align.center);
        } else {
            tipsSearchLabel = new Label("Search for songs or artists", Resource.labelStyle_regular40);

            tipsSearchLabel.setFontScale(0.6f);

            tipsSearchLabel.setPosition(getWidth() / 2 + 95, getHeight() / 2 - offsetHeight / 2, Align.center);
        }
        tipsSearchLabel.setColor(Color.BLACK);
        tipsSearchLabel.setTouchable(Touchable.disabled);

        cancel = new Image(Resource.gameui.findRegion("popups_close"));
        cancel.setOrigin(Align.center);
        cancel.setColor(150f / 255, 57f / 255, 1, 1);
        cancel.setPosition(searchBg.getRight() - 103, searchBg.getY() + searchBg.getHeight() / 2, Align.right);
        cancel.setVisible(false);

        clearLine = new Image(Resource.gameui.findRegion("search_line"));
        clearLine.setPosition(cancel.getX() - 12, cancel.getY());
        clearLine.setVisible(false);

        //创建TextField相关信息
        textFieldStyle = new TextField.TextFieldStyle();
        textFieldStyle.cursor = new TextureRegionDrawable(new TextureRegion(createCursorTexture()));
        // creatZH assigns textFieldStyle.font, so the style must exist first, and the style then
        // carries a font before the TextField below is built from it.
        creatZH(defaultSt);

        textFieldStyle.fontColor = new Color(0, 0, 0, 1);
        textField = new TextField("", textFieldStyle) {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // 扩大输入框的点击区域
                if (touchable && textField.getTouchable() != Touchable.enabled) return null;
                if (!isVisible()) return null;
                // Widens the touch area beyond the 485x30 box: x reaches 200 pixels left of the
                // field and y runs from -27 to 57. A tap on the icon or hint text to the left
                // still focuses the field.
                return x >= -200 && x < getWidth() && y >= -27 && y < getHeight() + 27 ? this : null;
            }
        };
        textField.setSize(485, 30);
        textField.setPosition(search.getX() + 50, getHeight() / 2 - offsetHeight / 2, Align.left);


        // Opens the search view on the first touch in the search strip while not searching.
        // Touches on the banner part are ignored.
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!searching) {
                    // Local y runs from the bottom, so y < getHeight() - offsetHeight means y <
                    // 74, the search strip.
                    if (y < getHeight() - offsetHeight) {
                        showSearchView(0);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        textField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // A TextField drops characters its font has no glyph for. The font is rebuilt with
                // the new character, and the field shares textFieldStyle, so it picks up the new
                // font. The character is then appended by hand. Control keys (backspace, enter)
                // are the field's own and are left to it.
                if (!Character.isISOControl(c) && !defaultSt.contains("" + c)) {
                    creatZH("" + c);
                    textField.setText(textField.getText() + c);
                    textField.setCursorPosition(textField.getText().length());
                }


                // Must run before the code below, because showSearchView creates detailLabel and
                // clickactor and both are used on every key.
                if (!searching) {
                    showSearchView(0);
                }
                // 回车 收起键盘
                if (c == '\n') {
                    textField.getOnscreenKeyboard().show(false);
                }
                // 更新搜索结果
                Array<SongData> list = containStage.searchSong(textField.getText().replace(" ", ""));
                if (textField.getText().equals("")) {
                    tipsSearchLabel.setVisible(true);
                    detailLabel.setVisible(true);
                    if (Configuration.countryJp) {
                        detailLabel.setText("プレイしたい曲を検索しよう");
                    } else {
                        detailLabel.setText("Search for what you\n want to play");
                    }
                    cancel.setVisible(false);
                    clearLine.setVisible(false);
                    clickactor.setVisible(false);
                } else {
                    tipsSearchLabel.setVisible(false);

                    // With no matches, the "No Results" label and the tap-catching actor are
                    // shown, so a tap on the empty area below leaves the search.
                    if (list.size == 0) {
                        if (Configuration.countryJp) {
                            detailLabel.setText("検索結果なし");
                        } else {
                            detailLabel.setText("No Results");
                        }

                        detailLabel.setVisible(true);
                        clickactor.setVisible(true);
                    } else {
                        detailLabel.setVisible(false);
                        clickactor.setVisible(false);
                    }
                    cancel.setVisible(true);
                    clearLine.setVisible(true);
                }

                // The previous pane is removed on each key so the stage holds only one result
                // list.
                if (scrollPane != null) {
                    scrollPane.remove();
                }
                searchResultGroup = new SearchResultGroup(mainGame, list, textField.getText());
                ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
                style.vScrollKnob = new TextureRegionDrawable(Resource.gameui.findRegion("2_1_sliding"));
                scrollPane = new ScrollPane(searchResultGroup, style);

                // Caps the pane at the room below the top bar. For example, with gameHeight 1600,
                // a bar height of 200 and results 2000 tall, the pane is 1400 tall and scrolls,
                // while results 600 tall give a 600-tall pane.
                float scrollHeight = searchResultGroup.getHeight() > (GameData.gameHeight - stage.getTopBar().getHeight())
                        ? (GameData.gameHeight - stage.getTopBar().getHeight()) : searchResultGroup.getHeight();

                scrollPane.setSize(GameData.gameWidth, scrollHeight);
                scrollPane.setPosition(getWidth() / 2, stage.getTopBar().getY(Align.top), Align.top);
                stage.showSearchResult(scrollPane);
            }
        });


        addActor(searchBg);
        addActor(textField);
        addActor(back);
        addActor(search);
        addActor(tipsSearchLabel);
        addActor(cancel);

        // The back button only exists in the search view. showSearchView shows it and
        // recoverMainPage hides it.
        back.setVisible(false);
        back.addListener(new SoundButtonListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // 回退

                textField.getOnscreenKeyboard().show(false);
                recoverMainPage();
            }
        });

        cancel.addListener(new ButtonListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // 清空输入
                textField.setText("");
                if (scrollPane != null) {
                    scrollPane.remove();
                }
                tipsSearchLabel.setVisible(true);

                if (Configuration.countryJp) {
                    detailLabel.setText("プレイしたい曲を検索しよう");
                } else {
                    detailLabel.setText("Search for what you\n want to play");
                }
                cancel.setVisible(false);
                clearLine.setVisible(false);
                detailLabel.setVisible(true);

                if (UserData.getHapticTurnOn()) {
                    Gdx.input.vibrate(5);
                }
            }
        });

    }


    TextField.TextFieldStyle textFieldStyle;

    /**
     * Holds every character the current font has glyphs for. Field initializers run before the
     * constructor body, so it is set when the constructor calls creatZH, and it grows by one
     * character each time keyTyped meets a new one.
     */
    String defaultSt = " ";

    /**
     * Rebuilds the whole 24-pixel font from the bundled TTF with glyphs for all of defaultSt, so
     * each new character costs a full regeneration. The TextField keeps using textFieldStyle and
     * picks up the font set here.
     */
    public void creatZH(String chars) {
        defaultSt += chars;
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/NotoSansJP-Regular.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.characters = defaultSt;
        //线性过滤,如果放大结果的时候需要这个
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        parameter.size = 24;

        // The font it replaces is no longer used, so its textures are freed.
        if (nameFont != null) nameFont.dispose();
        nameFont = generator.generateFont(parameter);
        generator.dispose();//生成后即可把实例丢掉，不然会有内存泄漏
        textFieldStyle.font = nameFont;
    }

    BitmapFont nameFont;

    /**
     * Switches the bar into the search view. It can run again after recoverMainPage, since it
     * builds a new detailLabel and clickactor on every call.
     */
    public void showSearchView(int position) {
        back.setTouchable(Touchable.disabled);
        // The back button ignores touches for 0.4 seconds, then the delayed action enables it
        // again.
        back.addAction(Actions.delay(0.4f, Actions.touchable(Touchable.enabled)));
        if (UserData.getHapticTurnOn()) {
            Gdx.input.vibrate(5);
        }
        // 展示搜索界面
        this.position = position;
        textField.setVisible(false);
        // 收起搜索
        back.setVisible(true);
        searchBg.setWidth(GameData.gameWidth - 160);
        searchBg.setPosition(24, getHeight() / 2 - offsetHeight / 2, Align.left);

        if (Configuration.countryJp) {
            detailLabel = new Label("プレイしたい曲を検索しよう", Resource.labelStyle_medium40_jp);
            detailLabel.setFontScale(0.95f);
        } else {
            detailLabel = new Label("Search for what you\n want to play", Resource.labelStyle_medium40);
        }
        detailLabel.setAlignment(Align.center);
        detailLabel.setColor(1, 1, 1, 0.5f);
        detailLabel.setTouchable(Touchable.disabled);
        detailLabel.setPosition(GameData.gameWidth / 2, GameData.gameHeight / 2 + 200 - offsetHeight, Align.center);

        // The icon slides left to x = 35 in 0.2 seconds. Only then is the field shown again, 60
        // pixels right of the icon, and the hint label dimmed to half alpha.
        search.addAction(Actions.sequence(Actions.moveToAligned(35, getHeight() / 2 - offsetHeight / 2, Align.left, 0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        textField.setVisible(true);
                        textField.setPosition(search.getX() + 60, getHeight() / 2 - offsetHeight / 2, Align.left);
                        tipsSearchLabel.getColor().a = 0.5f;

                        // searching is set at the end of this method and is cleared only by
                        // recoverMainPage. If the view was closed within the 0.2 seconds, the
                        // label is not added.
                        if (searching) {
                            stage.addActor(detailLabel);
                        }
                    }
                })));
        tipsSearchLabel.addAction(Actions.moveToAligned(95, getHeight() / 2 - offsetHeight / 2, Align.left, 0.2f));

        // 隐藏原界面
        stage.visInMain(false);

        // Covers the screen from 40 pixels below the bar down to the bottom. It stays hidden until
        // a search finds nothing, and a click on it closes the keyboard and leaves the search
        // view.
        clickactor = new Actor();
        clickactor.setSize(GameData.gameWidth, GameData.gameHeight - getHeight() - 40);
        clickactor.setY(getY() - 40, Align.top);

        stage.addActor(clickactor);
        clickactor.setVisible(false);
        clickactor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                textField.getOnscreenKeyboard().show(false);
                recoverMainPage();
            }
        });
        searching = true;
    }

    public interface TopBarItemLis {
        void userClicked();
    }


    /**
     * Builds the 2x30 white texture used as the text cursor. The pixmap can be disposed right
     * after the Texture is made, because the Texture holds its own copy of the pixels.
     */
    private Texture createCursorTexture() {
        // 创建一个自定义的细光标纹理
        Pixmap pixmap = new Pixmap(2, 30, Pixmap.Format.RGBA8888); // 宽度为2，高度为30
        pixmap.setColor(Color.WHITE);
        pixmap.fill();

        Texture cursorTexture = new Texture(pixmap);
        pixmap.dispose();
        return cursorTexture;
    }

    public void setContainStage(MainMidGroup containStage) {
        this.containStage = containStage;
    }


    /**
     * Leaves the search view. It removes the actors put on the stage, shows the main content
     * again, logs the query, clears the field and slides the icon and hint label back to their
     * resting places in 0.1 seconds.
     */
    public void recoverMainPage() {

        if (detailLabel != null) {
            detailLabel.remove();
        }
        if (clickactor != null) {
            clickactor.remove();
        }
        // 展示原界面
        stage.visInMain(true);

        if (scrollPane != null) {
            scrollPane.remove();
        }

        // Runs before the text is cleared so the logged content is the query the user typed.
        MainGame.firebaseAnalyticsHelper.FirebaseAnalytics_log("search",
                "loc",   position == 1 ? "home" : "album",
                "content", textField.getText()
        );

        textField.setText("");

        // Drops keyboard focus from the field as well as clearing its text.
        stage.unfocus(textField);

        back.setVisible(false);
        cancel.setVisible(false);
        clearLine.setVisible(false);

        searching = false;


        search.addAction(Actions.moveToAligned(175, getHeight() / 2 - offsetHeight / 2, Align.left, 0.1f));
        searchBg.setWidth(GameData.gameWidth - 48);
        searchBg.setPosition(getWidth() / 2, getHeight() / 2 - offsetHeight / 2, Align.center);

        if (Configuration.countryJp) {
            tipsSearchLabel.addAction(Actions.moveToAligned(getWidth() / 2 + 160, getHeight() / 2 - offsetHeight / 2, Align.center, 0.1f));
        } else {
            tipsSearchLabel.addAction(Actions.moveToAligned(getWidth() / 2 + 95, getHeight() / 2 - offsetHeight / 2, Align.center, 0.1f));
        }
        tipsSearchLabel.setVisible(true);
        tipsSearchLabel.getColor().a = 1;
    }

    public void updateSearchResult() {
        if (!searching) return;
        if (searchResultGroup != null) {
            searchResultGroup.updateResultSongs();
        }
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Changes only the flag. The widgets and stage actors stay as they are.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
    }
}
