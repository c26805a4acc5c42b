/*
 * Full-screen list of album or favorite songs inside a ScrollPane, with a header (cover, title,
 * song count) above one ContainStageSong row per song. The dialog becomes the favorites view when
 * its name is "My Favorite". In that mode, rows call updatelist to remove themselves, and the
 * dialog repacks the header, the rows and the pane height. An empty favorites list shows a
 * placeholder with a GO button instead of the pane. draw shows xCover only while the pane is
 * scrolled away from its top. Both close paths pop the stage's dialog stack before closing.
 */
package game.fyy.core.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.audio.SoundPlayer;
import game.fyy.core.component.ImageExpand;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.group.ContainStageSong;
import game.fyy.core.listener.ButtonListener;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;
import game.fyy.core.stage.MainStage;

import java.util.ArrayList;
import java.util.List;

public class AlbumListDialog extends BaseDialog {
    /**
     * Height reserved at the top for the banner. The close button and the scroll area start below
     * it.
     */
    private float offsetY;
    private Image titleCover, bg, line, albumCardcd, xCover;
    private Label title, songNum;
    private boolean favoriteDialog;
    private ScrollPane scrollPane;
    private Group group;
    /**
     * Row pitch in pixels. Content height is always rows * 182 + 340, where 340 is the header
     * block.
     */
    private final int songHeight = 182;
    /**
     * Rows in display order, index 0 at the top. For favorites, the position in this list decides
     * the row's y.
     */
    private List<ContainStageSong> favorites;

    public AlbumListDialog(final BaseDialogListener listener, final MainGame game, List<SongData> datas,
                           String name, String songName) {
        super(listener);
        if (name.equals("My Favorite")) {
            favoriteDialog = true;
        }
        offsetY = GameData.bannerHeight;
        bg = new Image(Resource.gameui.findRegion("ninepatchall"));
        bg.setSize(GameData.gameWidth, GameData.gameHeight);
        bg.setColor(26f / 255f, 31f / 255f, 71f / 255f, 1);
        addActor(bg);

        setSize(GameData.gameWidth, GameData.gameHeight);

        Image banner = new Image(Resource.gameui.findRegion("ad_banner"));
        banner.setPosition(getWidth() / 2, getTop() - (offsetY - banner.getHeight()) / 2, Align.top);
        addActor(banner);

        final Image close = new ImageExpand(Resource.gameui.findRegion("tool_close"), 20);
        close.setPosition(GameData.gameWidth - 5, getHeight() - 5 - offsetY, Align.topRight);
        close.setOrigin(Align.center);
        close.setScale(0.4f);
        close.addAction(Actions.parallel(Actions.rotateBy(90, 0.2f), Actions.scaleTo(1, 1, 0.2f)));
        xCover = new Image(Resource.gameui.findRegion("album_x_slide_bg"));
        xCover.setPosition(close.getX() + close.getWidth() / 2, close.getY() + close.getHeight() / 2, Align.center);
        xCover.setVisible(false);
        group = new Group();
        // Example: 3 songs give a content height of 3*182 + 340 = 886.
        group.setSize(GameData.gameWidth, datas.size() * songHeight + 340);
        titleCover = new Image(Resource.songimg.findRegion(songName));
        titleCover.setSize(240, 240);

        // The header is anchored to the top of the content group, so any change to the group
        // height must reposition it, as updatelist does.
        titleCover.setPosition(50 - 20, group.getHeight() - 25, Align.topLeft);
        line = new Image(Resource.gameui.findRegion("ninepatchall"));
        line.setSize(GameData.gameWidth, 2);
        line.getColor().a = 0.16f;
        line.setY(titleCover.getY() - 50);
        group.addActor(line);
        albumCardcd = new Image(Resource.gameui.findRegion("album_card_cd"));
        albumCardcd.setSize(230, 230);
        albumCardcd.setPosition(titleCover.getX() + 35, titleCover.getY());
        group.addActor(albumCardcd);
        group.addActor(titleCover);

        title = new Label(name, Resource.labelStyle_SemiBoldShadow48);
        title.setFontScale(50 / 60f);
        title.setPosition(titleCover.getRight() + 40, titleCover.getY() + 220, Align.topLeft);
        group.addActor(title);
        songNum = new Label(datas.size() + " songs", Resource.labelStyle_RegularShadow36);
        songNum.getColor().a = 0.4f;
        songNum.setFontScale(50 / 60f);
        songNum.setPosition(titleCover.getRight() + 40, title.getY() + 44, Align.topLeft);
        group.addActor(songNum);

        // An empty favorites list builds no rows and no scroll pane. The pane stays null in that
        // layout, and the row list stays empty.
        favorites = new ArrayList<ContainStageSong>();
        if (favoriteDialog && datas.size() == 0) {
            line.setVisible(false);
            showNoFavorite();
        } else {
            for (int i = 0; i < datas.size(); i++) {
                // The row number passed in is 1-based.
                ContainStageSong s = new ContainStageSong(game, i + 1, datas.get(i), this, favoriteDialog ? 4 : 1);
                group.addActor(s);
                // Rows start 70 px lower than their resting slot and move further down by 15 px
                // per index, then slide up over 0.3 + 0.1*i s. Example: with 3 songs, row 0 goes
                // from 334 to 404 and row 2 from -60 to 40, so lower rows arrive later.
                s.setY((datas.size() - i - 1) * songHeight - 30 - i * 15);
                favorites.add(s);

                s.addAction(Actions.moveTo(0, (datas.size() - i - 1) * songHeight + 40, 0.3f + i * 0.1f, Interpolation.sineOut));
            }
            scrollPane = new ScrollPane(group);
            // The pane is no taller than the space under the banner (height - 10 - offsetY), and
            // short lists keep their natural height.
            float scrollH = group.getHeight() > getHeight() - 10 - offsetY ? getHeight() - 10 - offsetY : group.getHeight();
            scrollPane.setSize(getWidth(), scrollH);
            scrollPane.setY(getHeight() - 10 - offsetY, Align.top);
            addActor(scrollPane);
        }

        // Added after the pane so the close button and its cover draw above the scrolled content.
        addActor(xCover);
        addActor(close);
        close.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                AlbumListDialog.this.close();
            }
        });
    }

    /**
     * The placeholder is built inside the header group at negative y, below the 340 px header. The
     * group itself is added straight to the dialog, top-aligned under the banner, with no scroll
     * pane.
     */
    public void showNoFavorite() {
        Image img = new Image(Resource.gameui.findRegion("album_favorite_no"));
        img.setPosition(getWidth() / 2, -240, Align.bottom);
        img.setOrigin(Align.center);
        img.addAction(Actions.sequence(Actions.rotateBy(10, 0.05f), Actions.rotateBy(-20, 0.1f), Actions.rotateBy(10, 0.05f)));
        group.addActor(img);

        Label hint = new Label("Go and collect your favorite music", Resource.labelStyle_regular40);
        hint.setAlignment(Align.center);
        hint.setColor(63 / 255f, 97 / 255f, 180 / 255f, 1);
        hint.setFontScale(0.8f);
        hint.setPosition(getWidth() / 2, img.getY() - 10, Align.top);
        group.addActor(hint);

        Image buttonImage = new Image(Resource.gameui.findRegion("album_button_no_song"));
        Label buttonLabel = new Label("GO", Resource.labelStyle_semi66);
        buttonLabel.setAlignment(Align.center);
        buttonLabel.setFontScale(0.54545456f);
        buttonLabel.setColor(11 / 255f, 48 / 255f, 133 / 255f, 1);
        LabelButton button = new LabelButton(buttonLabel, buttonImage, 0, 10);
        button.setPosition(getWidth() / 2, hint.getY() - 15, Align.top);
        button.setScale(0.5f);
        button.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
        group.addActor(button);
        button.addListener(new ButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                SoundPlayer.instance.playsound("audio/ShouCangGo.ogg");
                ((MainStage) getStage()).showSection(2, false);
                AlbumListDialog.this.close();
            }
        });
        addActor(group);
        group.setY(getHeight() - 10 - offsetY, Align.top);
    }

    /**
     * i is the removed row's index. Ids are refreshed from i onward before the row leaves the
     * list, so that row also gets updateId. Example: with 3 favorites and index 1 removed, the
     * height becomes 2*182 + 340 = 704, and the remaining rows sit at y 222 and 40.
     */
    public void updatelist(final ContainStageSong removeS, int i) {
        // Album lists are never edited, so only the favorites view changes.
        if (!favoriteDialog) return;
        group.removeActor(removeS);
        for (; i < favorites.size(); i++) {
            favorites.get(i).updateId();
        }
        favorites.remove(removeS);
        songNum.setText(favorites.size() + " songs");
        group.setHeight(favorites.size() * songHeight + 340);
        titleCover.setPosition(50 - 20, group.getHeight() - 25, Align.topLeft);
        line.setY(titleCover.getY() - 50);
        albumCardcd.setPosition(titleCover.getX() + 35, titleCover.getY());
        title.setPosition(titleCover.getRight() + 40, titleCover.getY() + 220, Align.topLeft);
        songNum.setPosition(titleCover.getRight() + 40, title.getY() + 44, Align.topLeft);
        for (int z = 0; z < favorites.size(); z++) {
            favorites.get(z).setY((favorites.size() - z - 1) * songHeight + 40);
        }
        // Uses the same clamp as the constructor. layout is called so the pane picks up the
        // smaller content at once.
        scrollPane.setHeight(favorites.size() * songHeight + 340 > getHeight() - 10 - offsetY ? getHeight() - 10 - offsetY : favorites.size() * songHeight + 340);
        scrollPane.setY(getHeight() - 10 - offsetY, Align.top);
        scrollPane.layout();
        // When the last favorite is removed, the placeholder is centered on the dialog itself, not
        // placed in the group as showNoFavorite does, because the group is still inside the pane.
        if (favorites.size() == 0) {
            line.setVisible(false);
            Image img = new Image(Resource.gameui.findRegion("album_favorite_no"));
            img.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            img.setOrigin(Align.center);
            img.addAction(Actions.sequence(Actions.rotateBy(10, 0.05f), Actions.rotateBy(-20, 0.1f), Actions.rotateBy(10, 0.05f)));
            addActor(img);

            Label hint = new Label("Go and collect your favorite music", Resource.labelStyle_regular40);
            hint.setAlignment(Align.center);
            hint.setColor(63 / 255f, 97 / 255f, 180 / 255f, 1);
            hint.setFontScale(0.8f);
            hint.setPosition(getWidth() / 2, img.getY() - 10, Align.top);
            addActor(hint);

            Image buttonImage = new Image(Resource.gameui.findRegion("popups_button_02"));
            Label buttonLabel = new Label("GO", Resource.labelStyle_semi66);
            buttonLabel.setAlignment(Align.center);
            buttonLabel.setFontScale(0.54545456f);
            buttonLabel.setColor(11 / 255f, 48 / 255f, 133 / 255f, 1);
            LabelButton button = new LabelButton(buttonLabel, buttonImage, 0, 10);
            button.setPosition(getWidth() / 2, hint.getY() - 15, Align.top);
            button.setScale(0.5f);
            button.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
            addActor(button);
            button.addListener(new ButtonListener() {
                @Override
                public void clickEffect() {
                    super.clickEffect();
                    ((BaseStage) getStage()).getDialogStack().pop();
                    SoundPlayer.instance.playsound("audio/ShouCangGo.ogg");
                    ((MainStage) getStage()).showSection(2, false);
                    AlbumListDialog.this.close();
                }
            });
        }
    }

    /**
     * Refreshes the shown data on every row without rebuilding or reordering them.
     */
    public void updateSongData() {
        for (int i = 0; i < favorites.size(); i++) {
            favorites.get(i).updateInformation();
        }
    }

    public boolean isFavoriteDialog() {
        return favoriteDialog;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (scrollPane != null) {
            if (scrollPane.isTopEdge()) {
                xCover.setVisible(false);
            } else {

                xCover.setVisible(true);
            }
        } else {
            xCover.setVisible(false);
        }
    }

    /**
     * Removes the dialog from its parent right after the base close, so a closed list isn't
     * reused.
     */
    @Override
    public void close() {
        super.close();
        remove();
    }


}
