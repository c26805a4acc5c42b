/*
 * Builds the main screen's song-list panel: a row of category tabs at the top, a fixed daily-song
 * row under the divider, and a vertical scroll pane of song rows below it. The constructor creates
 * one ContainStageSong per song once and sorts those same row instances into per-tab lists.
 * showPart2 puts the chosen list into the shared allGroup, resizes the scroll pane and slides the
 * visible rows in through moveLineByLine. The tab changes when a tab is tapped or when a capture
 * listener sees a horizontal swipe. The Unlock and Favorite lists are rebuilt on every visit, and
 * mode holds the current tab index that the swipe, scroll and favourite-refresh code read.
 */
package game.fyy.core.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.component.LabelButton;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.GameData;
import game.fyy.core.data.SongData;
import game.fyy.core.data.UserData;
import game.fyy.core.listener.SoundButtonListener;
import game.fyy.core.spine.MySpineActor;
import game.fyy.core.spine.MySpineStatus;
import game.fyy.core.stage.NewMainStage;
import game.fyy.core.util.MyScrollPane;

import java.util.ArrayList;
import java.util.List;

public class MainMidGroup extends Group {
    /**
     * Extra height added below the last row whenever allGroup is sized; it is 60 here.
     */
    float offsetplayerY;
    /**
     * Height reserved under the divider for the daily-song row, and the amount the list pane
     * starts below the divider; it is 160 here.
     */
    float offsetdailyY;
    /**
     * Upper bound on the list pane's height: the height passed in, minus offsetdailyY.
     */
    private float minHeight;

    private MainGame mainGame;

    /**
     * The single content group inside the vertical scroll pane; its children are replaced on every
     * tab change.
     */
    private Group allGroup;
    private MyScrollPane scrollPane;
    /**
     * Horizontal strip holding tabs 1 onward, used only with the US label set.
     */
    private Group tileGroup;
    private MyScrollPane tileScrollPane;

    /**
     * One tab per entry of labelName; a tab's array index is the value stored in mode when it is
     * selected.
     */
    private TileTab[] tolatLabel;
    private MySpineActor yeqian1;
    private String[] labelName;

    /**
     * Per-tab row lists, indexed like tolatLabel. Index 0 holds every song row, and the other
     * lists share those same instances, so adding a row to allGroup moves that one actor.
     */
    private List<ContainStageSong>[] containStageSongs;

    /**
     * Index of the selected tab; it starts at 0 (All).
     */
    private int mode;
    private NewMainStage newMainStage;

    /**
     * height is the panel's full height. The divider sits 70 below the top, the daily row hangs
     * from the divider, and the list pane starts offsetdailyY below the divider.
     */
    public MainMidGroup(MainGame mainGame, NewMainStage newMainStage, float height) {
        this.newMainStage = newMainStage;
        offsetdailyY = 160;
        minHeight = height - offsetdailyY;
        this.mainGame = mainGame;
        offsetplayerY = 60;

        setSize(GameData.gameWidth, offsetdailyY + minHeight);

        if (Configuration.countryUs) {
            labelName = new String[]{"All", "Hot", "New", "Normal", "Hard+", "Easy", "Edm", "Piano", "Pop", "MultiLevel", "Unlock", "Favorite"};
        } else if (Configuration.countryJp) {
            labelName = new String[]{"すべて", "Hot", "アンロック済み", "お気に入り"};
        } else {
            labelName = new String[]{"All", "Hot", "Unlocked", "Favorite"};
        }

        // The US set has 12 labels; the Japanese and default sets have 4. That count decides both
        // the layout branch and which tab indices are special.
        tolatLabel = new TileTab[labelName.length];

        containStageSongs = new List[labelName.length];

        float tolatWidth = 0;
        for (int i = 0; i < tolatLabel.length; i++) {
            // The second argument drops by 10 per character and never goes below 0: "Hot" gets 50
            // and "MultiLevel" gets 0.
            tolatLabel[i] = new TileTab(labelName[i], Math.max(80 - labelName[i].length() * 10, 0));
            containStageSongs[i] = new ArrayList<>();
            // Tab 0 is skipped because in the US layout it sits outside the scrolling strip; each
            // later tab adds its width plus the 60 spacing used in the strip.
            if (i > 0) tolatWidth += tolatLabel[i].getWidth() + 60;

            final int index = i;
            tolatLabel[i].addListener(new SoundButtonListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false makes the listener ignore the touch, so tapping the tab that
                    // is already selected does nothing.
                    if (index == mode) return false;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void clickEffect2(InputEvent event, float x, float y) {
                    super.clickEffect2(event, x, y);
                    showPart2(index, true, 0);
                    if (Configuration.countryUs) {
                        // Stopping any fling and validating first keeps a scroll still in progress
                        // from overriding the new position. The target puts the tab's left edge
                        // 210 units in from the strip's left, subject to the pane's limits.
                        tileScrollPane.stop();
                        tileScrollPane.validate();
                        tileScrollPane.updateVisualScroll();
                        tileScrollPane.setScrollX(tolatLabel[index].getX() - 210);
                    }
                }
            });
        }

        Image lineImg = new Image(Resource.gameui.findRegion("ninepatchall"));
        lineImg.setSize(GameData.gameWidth, 1);
        lineImg.setColor(1, 1, 1, 0.2f);
        // Divider line: 70 below the top edge, the reference height the tabs, the marker, the
        // daily row and the list pane all use.
        lineImg.setPosition(0, getHeight() - 70);
        addActor(lineImg);

        // marker animation under the selected tab
        yeqian1 = new MySpineActor(MainGame.getRenderer(), new MySpineStatus(Resource.assetManager.get("animations_new/xuanyeqian.json")));
        addActor(yeqian1);

        tileGroup = new Group();

        // Strip width is the summed tab widths and spacing plus 70, at a height of 84.
        tileGroup.setSize(tolatWidth + 30 + 40, 84);

        allGroup = new Group();

        if (Configuration.countryUs) {
            // With the US set, tab 0 stays fixed at the left with a vertical separator at x 128,
            // and the other tabs scroll horizontally to its right.
            tolatLabel[0].setPosition(64, getHeight() - 70, Align.bottom);

            Image lineV = new Image(Resource.gameui.findRegion("1_tab_line"));
            lineV.setPosition(128, getHeight() - 70);

            for (int i = 1; i < tolatLabel.length; i++) {
                // Tab 1 starts at 30 and each later tab starts 60 past the previous tab's right
                // edge; showPart2 repeats the same layout.
                if (i > 1) {
                    tolatLabel[i].setPosition(tolatLabel[i - 1].getRight() + 60, 0);
                } else {
                    tolatLabel[i].setPosition(30, 0);
                }
                tileGroup.addActor(tolatLabel[i]);
            }

            tileScrollPane = new MyScrollPane(tileGroup);
            // The strip fills the width left after tab 0 plus 90, and starts 48 right of tab 0.
            tileScrollPane.setSize(getWidth() - tolatLabel[0].getWidth() - 90, tileGroup.getHeight());
            tileScrollPane.setPosition(tolatLabel[0].getRight() + 48, getHeight() - 70);

            addActor(tolatLabel[0]);
            addActor(lineV);
            addActor(tileScrollPane);

            List<SongData> listSongDatas = mainGame.getCsv().getListSongDatas();

            // Each row is 160 high. For 10 songs the group is 10 × 160 + 60 = 1660 tall.
            allGroup.setSize(GameData.gameWidth, listSongDatas.size() * 160 + offsetplayerY);
            for (int i = 0; i < listSongDatas.size(); i++) {
                SongData songData = listSongDatas.get(i);
                ContainStageSong box = new ContainStageSong(mainGame, i + 1, songData, 0, this);
                allGroup.addActor(box);

                // List indices match labelName: 0 All, 1 Hot, 2 New. Indices 10 and 11 (Unlock,
                // Favorite) stay empty here and are filled in showPart2.
                containStageSongs[0].add(box);

                if (songData.getDataState() == SongData.SongDataState.hotMusic) {
                    containStageSongs[1].add(box);
                }

                if (songData.getDataState() == SongData.SongDataState.newMusic) {
                    containStageSongs[2].add(box);
                }

                String dif = songData.getDifficulty();

                // When the Japanese flag is also set, difficulty is read as a number and grouped
                // into bands, and only songbook 4 goes into list 6.
                if (Configuration.countryJp) {
                    int level = 1;
                    try {
                        // Takes the third character of the difficulty text as one digit. A short
                        // or null string, or a non-digit, throws and leaves level at 1, which
                        // lands in list 3. Levels 4–5 go to list 4 and 6 or more to list 5.
                        level = Integer.parseInt(String.valueOf(dif.charAt(2)));
                    } catch (Exception ignored) {
                    }

                    if (level < 4) {
                        containStageSongs[3].add(box);
                    } else if (level < 6) {
                        containStageSongs[4].add(box);
                    } else {
                        containStageSongs[5].add(box);
                    }

                    if (songData.getSongbookId() == 4) {
                        containStageSongs[6].add(box);
                    }

                } else {
                    // Text difficulty: "easy" goes to list 5 (Easy), "normal" to list 3 (Normal),
                    // and any other value to list 4 (Hard+).
                    if (dif.equals("easy")) {
                        containStageSongs[5].add(box);
                    } else if (dif.equals("normal")) {
                        containStageSongs[3].add(box);
                    } else {
                        containStageSongs[4].add(box);
                    }

                    // Songbook ids 2, 3 and 1 fill lists 6, 7 and 8 (Edm, Piano, Pop) in that
                    // label order.
                    if (songData.getSongbookId() == 2) {
                        containStageSongs[6].add(box);
                    }

                    if (songData.getSongbookId() == 3) {
                        containStageSongs[7].add(box);
                    }

                    if (songData.getSongbookId() == 1) {
                        containStageSongs[8].add(box);
                    }

                    // Songs with any multi-song entries go to list 9 (MultiLevel).
                    if (songData.getMultiSongData().size() > 0) {
                        containStageSongs[9].add(box);
                    }
                }

                // Row i's top sits i row heights below the group's top.
                box.setPosition(allGroup.getWidth() / 2, allGroup.getHeight() - box.getHeight() * i, Align.top);
            }

            // Centres the marker on tab 0, sitting on the divider.
            yeqian1.setPosition(tolatLabel[0].getX(Align.center), getHeight() - 70, Align.bottom);

            tolatLabel[0].setBright(true);
        } else {
            // With four tabs all of them sit directly in this group, and setLabelMove spreads them
            // across the width at once.
            for (int i = 0; i < tolatLabel.length; i++) {
                addActor(tolatLabel[i]);
            }

            setLabelMove(0, false);

            yeqian1.setPosition(tolatLabel[0].getX(Align.center), getHeight() - 70, Align.bottom);

            List<SongData> listSongDatas = mainGame.getCsv().getListSongDatas();
            allGroup.setSize(GameData.gameWidth, listSongDatas.size() * 160 + offsetplayerY);
            for (int i = 0; i < listSongDatas.size(); i++) {

                SongData songData = listSongDatas.get(i);
                ContainStageSong box = new ContainStageSong(mainGame, i + 1, songData, 0, this);
                allGroup.addActor(box);

                containStageSongs[0].add(box);

                // Only All and Hot are filled here. Lists 2 and 3 are the length−2 and length−1
                // tabs, which showPart2 rebuilds.
                if (songData.getDataState() == SongData.SongDataState.hotMusic) {
                    containStageSongs[1].add(box);
                }

                box.setPosition(allGroup.getWidth() / 2, allGroup.getHeight() - box.getHeight() * i, Align.top);
            }
        }

        // The daily song's row is kept out of allGroup and all tab lists, so tab changes never
        // remove or move it.
        ContainStageSong info = new ContainStageSong(mainGame, 0, mainGame.getCsv().getDailySong(), 7, this);
        info.setPosition(getWidth() / 2, getHeight() - 70, Align.top);
        addActor(info);

        MyScrollPane.ScrollPaneStyle scrollPaneStyle = new MyScrollPane.ScrollPaneStyle();
        scrollPaneStyle.vScrollKnob = new TextureRegionDrawable(Resource.gameui.findRegion("2_1_sliding"));
        scrollPane = new MyScrollPane(allGroup, scrollPaneStyle);
        float scrollheight;
        // The pane takes the content's height when the list is shorter than minHeight. Otherwise
        // it stays minHeight and scrolls.
        if (allGroup.getHeight() < minHeight) {
            scrollheight = allGroup.getHeight();
        } else {
            scrollheight = minHeight;
        }

        scrollPane.setSize(getWidth(), scrollheight);
        scrollPane.setPosition(getWidth() / 2, getHeight() - 70 - offsetdailyY, Align.top);
        addActor(scrollPane);

        // horizontal swipes switch between tabs
        addCaptureListener(new ActorGestureListener() {
            private float preX;
            private boolean groupChanged = false;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                preX = x;
                groupChanged = false;
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Pans above the divider zone (within 75 of the top, in this group's coordinates)
                // are left to the tab strip.
                if (y > getHeight() - 75) {
                    return;
                }
                // A horizontal move has to beat the vertical one by more than 5 units in the same
                // pan step. Only one tab change is allowed per touch.
                if (!groupChanged && (Math.abs(deltaX) > Math.abs(deltaY) + 5)) {
                    scrollPane.setFlag(false);

                    int length = tolatLabel.length;

                    // The 50-unit threshold is measured from the touch-down x, not from this
                    // step's delta. A right swipe moves to the previous tab and wraps from 0 to
                    // the last one: with 4 tabs, tab 0 goes to 3.
                    if (x - preX > 50) {
                        int newMode = 0;
                        if (mode - 1 < 0) {
                            newMode = length - 1;
                        } else {
                            newMode = mode - 1;
                        }

                        showPart2(newMode, true, 1);

                        if (Configuration.countryUs) {
                            tileScrollPane.stop();
                            tileScrollPane.validate();
                            tileScrollPane.updateVisualScroll();
                            tileScrollPane.setScrollX(tolatLabel[newMode].getX() - 210);
                        }

                        groupChanged = true;
                        event.stop();
                    } else if (x - preX < -50) {
                        int moveMode = 0;
                        // A left swipe moves to the next tab. From the last tab moveMode keeps its
                        // initial 0, so it wraps to All.
                        if (mode + 1 <= length - 1) {
                            moveMode = mode + 1;
                        }
                        showPart2(moveMode, true, -1);

                        if (Configuration.countryUs) {
                            tileScrollPane.stop();
                            tileScrollPane.validate();
                            tileScrollPane.updateVisualScroll();
                            tileScrollPane.setScrollX(tolatLabel[moveMode].getX() - 210);
                        }

                        groupChanged = true;
                        event.stop();
                    }
                } else {
                    // Reached when the move is mostly vertical or a tab change already happened
                    // during this touch.
                    scrollPane.setFlag(true);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Once a swipe has switched tabs, the touch-up is stopped so the row under the
                // finger does not react to it.
                if (groupChanged) {
                    event.stop();
                }
            }
        });
    }

    /**
     * Passes dir 0, so showPart2 picks the slide direction by comparing the old and new tab
     * indices.
     */
    private void showPart(int tab, boolean feel) {
        showPart2(tab, feel, 0);
    }

    /**
     * Selects tab and rebuilds the list. feel turns on the slide animation, the input lock and
     * vibration, but only when the tab actually changes. dir is 1 for a right swipe, −1 for a left
     * swipe, and 0 to compare indices.
     */
    private void showPart2(int tab, boolean feel, int dir) {
        int oldMode = mode;
        mode = tab;

        // Four tabs means the fixed layout: tabs are re-spaced and the marker glides to the new
        // tab in the parent group.
        if (tolatLabel.length == 4) {
            float gap = setLabelMove(tab, true);

            float width = 0;
            for (int i = 0; i < mode; i++) {
                width += tolatLabel[i].getWidth();
            }

            // Matches the centre that setLabelMove gives tab mode: the widths of earlier tabs,
            // half its own width, and one gap per tab up to and including it. Align.bottom puts
            // the marker's bottom on the divider.
            yeqian1.addAction(Actions.moveToAligned(width + tolatLabel[mode].getWidth() / 2 + gap * (mode + 1), getHeight() - 70, Align.bottom, 0.33f, Interpolation.sine));
            // Replays the marker's Spine animation once on track 0, without looping.
            yeqian1.getAnimationState().setAnimation(0, "animation", false);
        } else {
            // Strip layout: brightness is updated on every tab and tabs 1 onward are laid out
            // again at 30 plus 60-unit spacing.
            for (int i = 0; i < tolatLabel.length; i++) {

                if (i == tab) {
                    tolatLabel[i].setBright2(true);
                } else {
                    tolatLabel[i].setBright2(false);
                }

                if (i > 0) {
                    if (i > 1) {
                        tolatLabel[i].setPosition(tolatLabel[i - 1].getRight() + 60, 0);
                    } else {
                        tolatLabel[i].setPosition(30, 0);
                    }
                }
            }

            // The marker becomes a child of the selected tab, so it scrolls with the strip; its
            // position is relative to that tab's bottom-centre.
            tolatLabel[tab].addActor(yeqian1);
            yeqian1.setPosition(tolatLabel[tab].getWidth() / 2, 0);
        }

        // length−2 is the Unlock tab in every label set (index 2 of 4, index 10 of 12). It is
        // rebuilt from All on each visit because unlock state can change between visits.
        if (tab == containStageSongs.length - 2) {// all unlock
            allGroup.clear();
            containStageSongs[tab].clear();
            for (int i = 0; i < containStageSongs[0].size(); i++) {
                ContainStageSong box = containStageSongs[0].get(i);
                SongData songData = box.getSongData();
                if (songData.getMultiSongData().size() > 0) {
                    List<SongData> data = songData.getMultiSongData();
                    for (int j = 0; j < data.size(); j++) {
                        // Parsed as unLockNum == 0 || (unLockNum > 0 && unlocked). A multi-level
                        // song qualifies as soon as any one of its entries does.
                        if (data.get(j).getUnLockNum() == 0 || data.get(j).getUnLockNum() > 0 && UserData.getSongADunLock(data.get(j).getMusicId())) {
                            containStageSongs[tab].add(box);
                            break;
                        }
                    }
                } else if (songData.getUnLockNum() == 0 || songData.getUnLockNum() > 0 && UserData.getSongADunLock(songData.getMusicId())) {
                    containStageSongs[tab].add(box);
                }
            }
        } else if (tab == containStageSongs.length - 1) {// favorite

            containStageSongs[tab].clear();
            allGroup.clear();

            List<Integer> data = FavoriteList.getInstance();
            // Walks the favourites from the last stored id to the first, so the list shows them in
            // reverse stored order. Ids that match no song row are skipped.
            for (int j = data.size() - 1; j >= 0; j--) {
                int musicId = data.get(j);
                for (int i = 0; i < containStageSongs[0].size(); i++) {
                    ContainStageSong box = containStageSongs[0].get(i);
                    SongData songData = box.getSongData();
                    if (songData.getMusicId() == musicId) {
                        containStageSongs[tab].add(box);
                        break;
                    }
                }
            }

            // With no favourites, the placeholder replaces the list and the method returns early.
            // The slide and input lock are skipped, but the haptic tick still fires on a real tab
            // change.
            if (containStageSongs[tab].size() < 1) {

                if (oldMode != mode && feel) {
                    if (UserData.getHapticTurnOn()) Gdx.input.vibrate(10);
                }

                showNoFavirite();
                return;
            }
        } else {
            // Fixed tabs reuse the lists built in the constructor; only the displayed children are
            // swapped.
            allGroup.clear();
        }

        // Same sizing as in the constructor: 3 rows give 3 × 160 + 60 = 540.
        allGroup.setSize(GameData.gameWidth, containStageSongs[tab].size() * 160 + offsetplayerY);
        for (int i = 0; i < containStageSongs[tab].size(); i++) {
            ContainStageSong box = containStageSongs[tab].get(i);
            allGroup.addActor(box);
            box.setPosition(allGroup.getWidth() / 2, allGroup.getHeight() - box.getHeight() * i, Align.top);
        }

        float scrollheight;
        if (allGroup.getHeight() < minHeight) {
            scrollheight = allGroup.getHeight();
        } else {
            scrollheight = minHeight;
        }

        scrollPane.setSize(getWidth(), scrollheight);
        scrollPane.setPosition(getWidth() / 2, getHeight() - 70 - offsetdailyY, Align.top);

        // Re-setting the actor, then laying out and validating, makes the pane use the new content
        // height for its scroll limits.
        scrollPane.setActor(allGroup);
        scrollPane.layout();
        scrollPane.updateVisualScroll();
        scrollPane.validate();

        if (oldMode != mode && feel) {
            boolean toLeft = false;
            if (dir == 1) {
                toLeft = true;
            } else if (dir == -1) {
                toLeft = false;
            } else {
                // When no swipe direction is given, rows enter from the left if the new tab lies
                // to the left of the old one.
                toLeft = mode < oldMode;
            }

            float time = moveLineByLine(toLeft, 0.05f);

            setTouchable(Touchable.disabled);
            // Input is blocked until the slide is nearly done, and for at least 0.1 s. With 6
            // visible rows, time is 5 × 0.05 + 0.2 = 0.45, so the delay is 0.15.
            addAction(Actions.delay(Math.max(0, Math.max(time - 0.3f, 0.1f)), Actions.touchable(Touchable.enabled)));

            if (UserData.getHapticTurnOn()) Gdx.input.vibrate(10);
        }
    }

    /**
     * Refreshes the list only while the Favorite tab is showing, with feel false so there is no
     * slide or vibration.
     */
    public void updateFavoritelist() {
        if (mode == containStageSongs.length - 1) {
            showPart2(mode, false, 0);
        }
    }

    /**
     * Case-insensitive substring search over song and singer names with all spaces removed, so
     * "Hello World" matches "helloworld". A blank or null key gives an empty result, and each song
     * appears at most once because the singer check runs only when the name check fails.
     */
    public Array<SongData> searchSong(String key) {
        List<SongData> listSongDatas = mainGame.getCsv().getListSongDatas();

        Array<SongData> data = new Array<>();
        if (key == null || key.trim().length() == 0) {
            return data;
        }

        for (SongData songData : listSongDatas) {
            String songName = songData.getSongNmae().toLowerCase().replace(" ", "");
            String singerName = songData.getSingerName().toLowerCase().replace(" ", "");

            if (songName.contains(key.toLowerCase().replace(" ", ""))) {
                data.add(songData);
            } else if (singerName.contains(key.toLowerCase().replace(" ", ""))) {
                data.add(songData);
            }
        }

        return data;
    }

    /**
     * Scrolls the list so the row of musicId lands near the given offset. animate false applies
     * the position at once instead of easing to it.
     */
    public void scrollToListen(int musicId, float offset, boolean animate) {
        int index = -1;
        for (int i = 0; i < containStageSongs[mode].size(); i++) {
            int songId = containStageSongs[mode].get(i).getSongData().getMusicId();
            if (songId == musicId) {
                index = i;
                break;
            }
        }

        // When the song is not in the current tab's list, the view falls back to All without
        // animation, and the search below runs again on that list.
        if (index == -1 && mode != 0) {
            showPart2(0, false, 0);
        }

        if (mode == 0) {
            index = -1;
            for (int i = 0; i < containStageSongs[mode].size(); i++) {
                int songId = containStageSongs[mode].get(i).getSongData().getMusicId();
                if (songId == musicId) {
                    index = i;
                    break;
                }
            }
        }

        // Stopping a fling and validating first means the new scroll target is computed against
        // the current content size.
        scrollPane.stop();
        scrollPane.validate();
        scrollPane.updateVisualScroll();
        // Row i's top lies i*160 down the list, and the extra 160, twice offsetdailyY and minus
        // offset shift it. For index 3 and offset 200: 480 + 160 - 200 + 320 = 760. If the id is in
        // no list, index stays -1 and the target is 280 - offset.
        scrollPane.setScrollY(index * 160 + 160 - offset + offsetdailyY * 2);
        if (!animate) {
            scrollPane.updateVisualScroll();
        }
    }

    /**
     * Stops any scroll motion and sets the vertical scroll to 0.
     */
    public void goToTop() {
        scrollPane.stop();
        scrollPane.validate();
        scrollPane.updateVisualScroll();
        scrollPane.setScrollY(0);
    }

    /**
     * Remembers the last state sent to showToTop, so act calls it only when the top-edge state
     * changes. It starts false, so the first frame away from the top sends true.
     */
    boolean istopshow;

    @Override
    public void act(float delta) {
        super.act(delta);

        if (istopshow && scrollPane.isTopEdge()) {
            newMainStage.showToTop(false);
            istopshow = false;
        }

        if (!istopshow && !scrollPane.isTopEdge()) {
            newMainStage.showToTop(true);
            istopshow = true;
        }
    }

    public boolean isTopEdge() {

        return scrollPane.isTopEdge();
    }

    /**
     * Slides the rows that are currently visible in from one side, one after another, 0.05 s
     * apart. right true starts them a screen width to the left, moving right; otherwise they start
     * to the right, moving left. Returns the time at which the last row's main move ends.
     */
    public float moveLineByLine(boolean right, float dur) {
        int dir = 1;

        Group group = allGroup;

        List<Actor> actors = new ArrayList<>();
        for (int i = 0; i < group.getChildren().size; i++) {
            Actor actor = group.getChildren().get(i);
            Vector2 pos = actor.localToStageCoordinates(new Vector2(0, 0));
            // A row counts as visible when its stage-space span from its origin up to its top
            // overlaps 0 to gameHeight.
            if (pos.y + actor.getHeight() > 0 && pos.y < GameData.gameHeight) {
                actors.add(actor);
            }
        }

        if (right) {
            dir = -1;
        }

        float time = 0.05f;

        for (int i = 0; i < actors.size(); i++) {
            Actor actor = actors.get(i);
            // Clearing actions first drops any slide still running from an earlier tab change
            // before the row is shifted off-screen.
            actor.clearActions();
            actor.setX(actor.getX() + dir * GameData.gameWidth);
            // Each row overshoots by 10 in 0.15 + dur seconds, then settles back in 0.05 s. With
            // dir −1 and width W it moves by W + 10, then by −10, ending where it started.
            actor.addAction(Actions.sequence(Actions.delay(i * time), Actions.moveBy(-dir * GameData.gameWidth - dir * 10, 0, 0.15f + dur, Interpolation.sineOut), Actions.moveBy(dir * 10, 0, 0.05f)));
        }
        // 4 visible rows give 3 × 0.05 + 0.2 = 0.35. With no visible rows the result is 0.15.
        return (actors.size() - 1) * time + 0.15f + 0.05f;
    }

    /**
     * Spaces the tabs evenly across the group and raises the selected one by 7. feel animates the
     * move over 0.2 s instead of placing the tabs at once. Returns the gap so the marker can be
     * centred the same way.
     */
    public float setLabelMove(int mode, boolean feel) {
        float addwidth = 0;

        float width = 0;
        for (int i = 0; i < tolatLabel.length; i++) {
            tolatLabel[i].setBright(i == mode);
            width += tolatLabel[i].getWidth();
        }

        // Dividing by 5 gives four tabs five equal gaps: one at each side and three between. For a
        // width of 720 and tab widths 100, 80, 120 and 100, gap = (720 − 400) / 5 = 64, tab 0 is
        // centred at 114, and tab 1 at 64 + 100 + 64 + 40 = 268.
        float gap = (getWidth() - width) / 5;
        for (int i = 0; i < tolatLabel.length; i++) {
            if (i > 0) {
                addwidth += tolatLabel[i - 1].getWidth() + gap;
            }

            if (feel) {
                // Tabs are centred 25 below the top, so they sit above the divider at 70.
                tolatLabel[i].addAction(Actions.moveToAligned(tolatLabel[i].getWidth() / 2 + gap + addwidth, getHeight() - 25 + (mode == i ? 7 : 0), Align.center, 0.2f));
            } else {
                tolatLabel[i].setPosition(tolatLabel[i].getWidth() / 2 + gap + addwidth, getHeight() - 25 + (mode == i ? 7 : 0), Align.center);
            }
        }

        return gap;
    }

    /**
     * Only rows in the All list are refreshed. That list holds every song row but not the daily
     * row.
     */
    public void updateSongInformation() {
        for (ContainStageSong songcontain : containStageSongs[0]) {
            songcontain.updateInformation();
        }
    }

    /**
     * Replaces the list with an empty-favourites message: an icon, a text line and a Go button
     * that returns to All. It runs after showPart2 has already cleared allGroup.
     */
    public void showNoFavirite() {
        // This height is always more than minHeight (height − 70 against height − 160), so the
        // pane below ends up exactly minHeight tall.
        allGroup.setSize(getWidth(), getHeight() - 70);

        Image img = new Image(Resource.gameui.findRegion("album_favorite_no"));
        img.setPosition(allGroup.getWidth() / 2, allGroup.getHeight() / 2 + 100, Align.center);
        img.setOrigin(Align.center);
        // Rotating by +10, −20 and then +10 makes the icon wobble and leaves it at its starting
        // angle.
        img.addAction(Actions.sequence(Actions.rotateBy(10, 0.05f), Actions.rotateBy(-20, 0.1f), Actions.rotateBy(10, 0.05f)));

        allGroup.addActor(img);

        Label musicText;
        Label goText;

        if (Configuration.countryJp) {
            musicText = new Label("プレイしてお気に入りの曲を入手", Resource.labelStyle_regular40_jp);
            musicText.setFontScale(0.75f);

            goText = new Label("プレイ", Resource.labelStyle_bold40_jp);
            goText.setFontScale(0.8f);
        } else {
            musicText = new Label("Go and collect your favorite music", Resource.labelStyle_regular40);
            goText = new Label("Go", Resource.labelStyle_bold48);

            goText.setFontScale(0.75f);
            musicText.setFontScale(0.8f);
        }

        musicText.setAlignment(Align.center);
        musicText.setColor(1, 1, 1, 0.5f);
        musicText.setPosition(getWidth() / 2, img.getY() - 10, Align.top);

        allGroup.addActor(musicText);

        Image toTopBtnImg = new Image(Resource.gameui.findRegion("album_button_no_song"));
        goText.setAlignment(Align.center);
        goText.setColor(0x0b / 255f, 0x30 / 255f, 0x85 / 255f, 1);
        LabelButton toTopBtn = new LabelButton(goText, toTopBtnImg, 0, 10);
        toTopBtn.setPosition(getWidth() / 2, musicText.getY() - 15, Align.top);
        toTopBtn.setScale(0.5f);
        // The button grows from half size to full size with a slight overshoot.
        toTopBtn.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
        allGroup.addActor(toTopBtn);

        toTopBtn.addListener(new SoundButtonListener() {
            @Override
            public void clickEffect2(InputEvent event, float x, float y) {
                super.clickEffect2(event, x, y);
                // Goes through showPart, so feel is false and the return to All has no slide or
                // vibration.
                showPart(0, false);
            }
        });

        float scrollheight;
        if (allGroup.getHeight() < minHeight) {
            scrollheight = allGroup.getHeight();
        } else {
            scrollheight = minHeight;
        }

        scrollPane.setSize(getWidth(), scrollheight);
        scrollPane.setPosition(getWidth() / 2, getHeight() - 70 - offsetdailyY, Align.top);
        // Unlike showPart2, this does not call layout or validate after setActor.
        scrollPane.setActor(allGroup);
    }
}
