/*
 * Builds a full-width page of song rows for one album or artist, with a back button, a title and a
 * scrolling list, and a height that leaves bannerHeight free. show slides the page in from the
 * right edge over 0.25 seconds. The back button pops the stage's dialog stack, and close slides
 * the page back out over 0.2 seconds before running the base close and removing it. The rows are
 * also kept in a list so updateSongData can refresh each one.
 */
package game.fyy.core.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.stage.BaseStage;

/**
 * Page with the songs of one album or artist, laid over the main page above the song banner.
 * Its rows report position 1 (album).
 */
public class MusicAlbumList extends BaseDialog {

    /**
     * The same rows that are in the scrolling list, kept so updateSongData can reach them.
     */
    private List<ContainStageSong> rows = new ArrayList<>();

    public MusicAlbumList(BaseDialogListener listener, MainGame game, String name, List<SongData> songDatas) {
        super(listener);
        // Height is the screen height minus bannerHeight.
        setSize(GameData.gameWidth, GameData.gameHeight - GameData.bannerHeight);

        Image bg = new Image(Resource.gameui.findRegion("ninepatchall"));
        bg.setColor(22f / 255, 24f / 255, 35f / 255, 1f);
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        Image back = new Image(Resource.gameui.findRegion(Configuration.countryJp ? "tool_cancel_jp" : "tool_cancel"));
        back.setPosition(getWidth() - 15, getHeight() - 50, Align.right);
        back.setOrigin(Align.center);
        addActor(back);
        back.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect() {
                super.clickEffect();
                ((BaseStage) getStage()).getDialogStack().pop();
                // The stack is popped before the exit slide starts, as in PopDialog.dismiss.
                close();
            }
        });

        Label title = new Label(name, Configuration.countryJp ? Resource.labelStyle_medium40_jp : Resource.labelStyle_medium40);
        title.setPosition(30, getHeight() - 50, Align.left);
        addActor(title);

        Group list = new Group();
        // The list height assumes 160 units per row; with no songs it is 0 high.
        list.setSize(getWidth(), songDatas.size() * 160);
        for (int i = 0; i < songDatas.size(); i++) {
            ContainStageSong row = new ContainStageSong(game, i + 1, songDatas.get(i), 1);
            // Row i's top sits i row-heights below the list top, so the first song is at the top.
            // With 160-high rows and three songs, the tops are at 480, 320 and 160.
            row.setPosition(list.getWidth() / 2f, list.getHeight() - row.getHeight() * i, Align.top);
            list.addActor(row);
            rows.add(row);
        }
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.vScrollKnob = new TextureRegionDrawable(Resource.gameui.findRegion("2_1_sliding"));
        ScrollPane scrollPane = new ScrollPane(list, style);
        // Room is left at the bottom for the song banner.
        float maxHeight = getHeight() - 100 - 130;
        // The pane is as tall as the list when the list fits and capped otherwise: with a
        // 1000-high page, maxHeight is 770, so three rows (480) keep their height while ten rows
        // (1600) scroll inside 770.
        scrollPane.setSize(getWidth(), Math.min(list.getHeight(), maxHeight));
        // The pane's top-left is pinned 100 units below the page top, under the title and the back
        // button.
        scrollPane.setPosition(0, getHeight() - 100, Align.topLeft);
        addActor(scrollPane);
    }

    public void updateSongData() {
        for (ContainStageSong row : rows) {
            row.updateInformation();
        }
    }

    @Override
    public void show() {
        super.show();
        // Starts one screen width to the right, then slides to x 0 keeping its y.
        setX(GameData.gameWidth);
        addAction(Actions.moveTo(0, getY(), 0.25f, Interpolation.sineOut));
    }

    @Override
    public void close() {
        // Touches stay off during the slide so the back button cannot fire twice.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.moveTo(GameData.gameWidth, getY(), 0.2f, Interpolation.sineIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        MusicAlbumList.super.close();
                        remove();
                    }
                })));
    }
}
