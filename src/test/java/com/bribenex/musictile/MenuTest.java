package com.bribenex.musictile;

import static com.bribenex.musictile.GameHost.byType;
import static com.bribenex.musictile.GameHost.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.component.ButtonWithLabel;
import game.fyy.core.component.ButtonWithLabel2;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.AudioSyncDialog;
import game.fyy.core.dialog.CopyRightDialog;
import game.fyy.core.dialog.JudgmentLineDialog;
import game.fyy.core.dialog.MultiDialog;
import game.fyy.core.dialog.MusicLoadingDialog;
import game.fyy.core.dialog.NewNode3Dialog;
import game.fyy.core.dialog.NoDiamondsDialog;
import game.fyy.core.dialog.RateDialog;
import game.fyy.core.group.ContainStageSong;
import game.fyy.core.group.ContainStageSong2;
import game.fyy.core.group.ContainStageSong3;
import game.fyy.core.group.MainMidGroup;
import game.fyy.core.group.MainStageBottomBar;
import game.fyy.core.group.MainStageTopBar;
import game.fyy.core.group.MusicAlbumList;
import game.fyy.core.group.SearchResultGroup;
import game.fyy.core.group.SongBookOneAlbum;
import game.fyy.core.screen.GameScreen;
import game.fyy.core.screen.MainScreen;
import game.fyy.core.stage.NewMainStage;

/** Jobs of the main menu: album page and search, unlocking with diamonds and a failed download, favourites, the settings items. */
@RunWith(HostRunner.class)
public class MenuTest {
    private String adsNoFill;
    private GameHost host;
    private NewMainStage menu;

    @Before
    public void noAds() {
        adsNoFill = System.getProperty("musictile.adsNoFill");
        System.setProperty("musictile.adsNoFill", "true");
    }

    @After
    public void stop() {
        if (host != null) host.stop();
        Configuration.countryUs = false;
        if (adsNoFill == null) System.clearProperty("musictile.adsNoFill");
        else System.setProperty("musictile.adsNoFill", adsNoFill);
    }

    /** US album page: a card plays the downloaded preview, a songbook opens its song list; the search finds a song or says there is none. */
    @Test
    public void albumsAndSearch() throws Exception {
        startAtMenu(true);
        Actor card = albumCard();
        Field play = ContainStageSong2.class.getDeclaredField("playTool");
        play.setAccessible(true);
        Field stopIcon = ContainStageSong2.class.getDeclaredField("shiting");
        stopIcon.setAccessible(true);
        Actor shiting = (Actor) stopIcon.get(card), playIcon = (Actor) play.get(card);
        try (StubServer content = new StubServer("content.py", 8765)) {
            host.tap(playIcon);
            host.await("preview", () -> host.game.getMusic().getMusicId() == 10001 && host.game.getMusic().isAuditionPlaying()
                    && shiting.isVisible() && !bgm().isPlaying());
        }
        // its stop icon stops it, and the menu music comes back
        host.tap(shiting);
        host.await("preview stopped", () -> !host.game.getMusic().isAuditionPlaying() && playIcon.isVisible());
        host.await("menu music", () -> bgm().isPlaying());
        host.drag(360, 500, 360, 800);
        host.waitMs(1500);
        host.tap(host.onGame(() -> byType(menu.getRoot(), SongBookOneAlbum.class)));
        host.await("album list", () -> !menu.getDialogStack().isEmpty() && menu.getDialogStack().peek() instanceof MusicAlbumList);
        assertNotNull(host.find("Pop"));
        assertNotNull(host.find("First Light"));
        host.back();
        host.await("album list closed", () -> menu.getDialogStack().isEmpty() && byType(menu.getRoot(), MusicAlbumList.class) == null);

        host.tap(360, 1150);
        host.await("search", () -> menu.getTopBar().isSearching());
        host.type("night drive");
        host.await("result", () -> byType(menu.getRoot(), SearchResultGroup.class) != null);
        assertEquals(1, (int) host.onGame(() -> count(byType(menu.getRoot(), SearchResultGroup.class), ContainStageSong.class)));
        host.type("zzz");
        host.await("no results", () -> label(menu.getRoot(), "No Results") != null && label(menu.getRoot(), "No Results").isVisible());
        // a character new to the field's font rebuilds it and frees the one before
        Field font = MainStageTopBar.class.getDeclaredField("nameFont");
        font.setAccessible(true);
        BitmapFont before = (BitmapFont) font.get(menu.getTopBar());
        host.type("q");
        assertTrue(font.get(menu.getTopBar()) != before);
        assertEquals(0, (int) host.onGame(() -> before.getRegion().getTexture().getTextureObjectHandle()));
        host.back();
        host.await("search closed", () -> !menu.getTopBar().isSearching() && menu.getDialogStack().isEmpty());
    }

    /** A locked song: too few diamonds offers the video; enough unlocks it, a failed download offers Retry, which starts the song. */
    @Test
    public void unlockWithDiamondsAndRetryDownload() throws Exception {
        startAtMenu(false);
        ContainStageSong locked = row("Locked Gate");
        Actor coin = host.onGame(() -> byType(locked, ButtonWithLabel2.class));
        host.tap(coin);
        host.await("no diamonds dialog", () -> !menu.getDialogStack().isEmpty() && menu.getDialogStack().peek() instanceof NoDiamondsDialog);
        assertEquals(0, (int) host.onGame(UserData::getCollectStarCoinNum));
        host.back();
        host.await("dialog closed", () -> menu.getDialogStack().isEmpty());

        host.onGame(() -> { UserData.setCollectStarCoinNum(100); return null; });
        host.waitMs(2500);
        host.tap(coin);
        // no content server yet: the download fails
        host.await("failed download", () -> menu.getRoot().findActor("loaddialog") instanceof MusicLoadingDialog
                && label(menu.getRoot(), "Net-connection failed") != null);
        assertTrue(host.onGame(() -> UserData.getCollectStarCoinNum() == 70 && UserData.getSongADunLock(10003)));
        try (StubServer content = new StubServer("content.py", 8765)) {
            host.waitMs(2000); // the menu takes no taps for 2 s after a start
            host.tap(host.find("Retry"));
            host.await("game", () -> host.game.getScreenStack().peek() instanceof GameScreen);
        }
        assertEquals(10003, (int) host.onGame(() -> SongStatus.getInstance().getSongData().getMusicId()));
    }

    /** One tap on a row's empty heart adds the song to the favourites (the hidden full heart takes no tap); a tap on the full one removes it. */
    @Test
    public void favouriteFromRow() throws Exception {
        startAtMenu(false);
        ContainStageSong night = row("Night Drive");
        Field unstar = ContainStageSong.class.getDeclaredField("unstar");
        Field star = ContainStageSong.class.getDeclaredField("star");
        unstar.setAccessible(true);
        star.setAccessible(true);
        host.tap((Actor) unstar.get(night));
        host.await("favourite", () -> FavoriteList.getInstance().contains(10002));
        host.waitMs(2500);
        host.tap((Actor) star.get(night));
        host.await("no favourite", () -> !FavoriteList.getInstance().contains(10002));
    }

    /** Each item of the settings page opens its dialog, and the back key closes it. */
    @Test
    public void settingsItems() {
        startAtMenu(false);
        host.tap(host.onGame(() -> ((Group) byType(menu.getRoot(), MainStageBottomBar.class)).getChildren().get(3)));
        host.waitMs(1500);
        Object[][] items = {{"Tutorial", NewNode3Dialog.class}, {"Audio Sync", AudioSyncDialog.class},
                {"Judgment Line", JudgmentLineDialog.class}, {"Rate Us", RateDialog.class}, {"Intellectual Property", CopyRightDialog.class}};
        for (Object[] item : items) {
            if (item[0].equals("Rate Us")) {
                host.drag(360, 600, 360, 1000);
                host.waitMs(1500);
            }
            host.tap(host.find((String) item[0]));
            host.await(item[0] + " dialog", () -> !menu.getDialogStack().isEmpty() && ((Class<?>) item[1]).isInstance(menu.getDialogStack().peek()));
            if (item[0].equals("Tutorial")) {
                // the pages of the tile kinds swipe by
                host.waitMs(800);
                host.drag(600, 640, 100, 640);
                host.await("second page", () -> label(menu.getRoot(), "Long Tiles") != null);
            }
            host.back();
            host.await(item[0] + " closed", () -> menu.getDialogStack().isEmpty() && byType(menu.getRoot(), (Class<?>) item[1]) == null);
        }
    }

    /** A preview still downloading when a cached one is started: once it is in, its row offers play again. */
    @Test
    public void previewDownloadOvertaken() throws Exception {
        startAtMenu(false);
        Group list = host.onGame(() -> (Group) byType(menu.getRoot(), MainMidGroup.class));
        Field play = ContainStageSong.class.getDeclaredField("playTool");
        Field stopIcon = ContainStageSong.class.getDeclaredField("shiting");
        play.setAccessible(true);
        stopIcon.setAccessible(true);
        ContainStageSong firstRow = rowIn(list, "First Light");
        Actor first = (Actor) play.get(firstRow), night = (Actor) play.get(rowIn(list, "Night Drive"));
        try (StubServer content = new StubServer("content.py", 8765)) {
            // First Light's preview is downloaded and played once, so it is cached, then stopped
            host.tap(first);
            host.await("first preview", () -> host.game.getMusic().getMusicId() == 10001 && host.game.getMusic().isAuditionPlaying());
            host.tap((Actor) stopIcon.get(firstRow));
            host.await("first stopped", () -> !host.game.getMusic().isAuditionPlaying() && first.isVisible());
            // Night Drive's download starts, and First Light is tapped in the same frame
            Stage stage = host.stage();
            Vector2 a = host.centre(night), b = host.centre(first);
            host.onGame(() -> {
                for (Vector2 p : new Vector2[]{a, b}) {
                    Vector2 s = stage.stageToScreenCoordinates(p.cpy());
                    Gdx.input.getInputProcessor().touchDown((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
                    Gdx.input.getInputProcessor().touchUp((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
                }
                return null;
            });
            host.await("first preview again", () -> host.game.getMusic().getMusicId() == 10001 && host.game.getMusic().isAuditionPlaying());
            host.await("night drive's play icon", () -> night.isVisible());
        }
    }

    /** The heart of an album card adds its song to the favourites, and the card does not start the song. */
    @Test
    public void favouriteFromCard() throws Exception {
        startAtMenu(true);
        Actor card = albumCard();
        Field unstar = ContainStageSong2.class.getDeclaredField("unstar");
        unstar.setAccessible(true);
        host.tap((Actor) unstar.get(card));
        host.await("favourite", () -> FavoriteList.getInstance().contains(10001));
        host.waitMs(2500);
        assertTrue(host.onGame(() -> host.game.getScreenStack().peek() instanceof MainScreen && menu.getRoot().findActor("loaddialog") == null));
    }

    /** A row of the difficulty list adds its song to the favourites with its heart. */
    @Test
    public void favouriteFromDifficultyList() throws Exception {
        startAtMenu(false);
        host.tapIn(host.find("Three Steps").getParent(), ButtonWithLabel.class);
        host.await("multi dialog", () -> !menu.getDialogStack().isEmpty() && menu.getDialogStack().peek() instanceof MultiDialog);
        host.waitMs(1000);
        Actor row = host.onGame(() -> byType((Actor) menu.getDialogStack().peek(), ContainStageSong3.class));
        Field unstar = ContainStageSong3.class.getDeclaredField("unstar");
        unstar.setAccessible(true);
        host.tap((Actor) unstar.get(row));
        host.await("favourite", () -> FavoriteList.getInstance().contains(20001));
    }

    /** A row built while its song is a favourite: once the favourite goes elsewhere and the list refreshes, the empty heart shows and adds it again. */
    @Test
    public void favouriteRemovedElsewhere() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).edit().putString("Favorite", "[10002]").commit();
        startAtMenu(false);
        Field unstar = ContainStageSong.class.getDeclaredField("unstar");
        unstar.setAccessible(true);
        Actor empty = (Actor) unstar.get(row("Night Drive"));
        // removed elsewhere (as the result panel does); the song list refreshes when it is shown again
        host.onGame(() -> FavoriteList.getInstance().remove(Integer.valueOf(10002)));
        Group bar = host.onGame(() -> (Group) byType(menu.getRoot(), MainStageBottomBar.class));
        host.tap(host.onGame(() -> bar.getChildren().get(1)));
        host.waitMs(1000);
        host.tap(host.onGame(() -> bar.getChildren().get(2)));
        host.await("empty heart", () -> empty.isVisible());
        host.waitMs(1000);
        host.tap(empty);
        host.await("favourite again", () -> FavoriteList.getInstance().contains(10002));
    }

    /** Opens the album page and gives its first card. */
    private Actor albumCard() {
        host.tap(host.onGame(() -> ((Group) byType(menu.getRoot(), MainStageBottomBar.class)).getChildren().get(1)));
        host.waitMs(1500);
        return host.onGame(() -> byType(menu.getRoot(), ContainStageSong2.class));
    }

    private ContainStageSong rowIn(Group root, String name) {
        Actor a = host.onGame(() -> label(root, name));
        while (a != null && !(a instanceof ContainStageSong)) a = a.getParent();
        return (ContainStageSong) a;
    }

    private void startAtMenu(boolean us) {
        host = GameHost.returningUser();
        // the launcher has set the country; the menu is built after loading
        Configuration.countryUs = us;
        host.awaitMenu();
        menu = (NewMainStage) host.stage();
    }

    private static Music bgm() {
        return Resource.assetManager.get("gameMusic/dancingbgm.ogg", Music.class);
    }

    private ContainStageSong row(String name) {
        return rowIn(host.stage().getRoot(), name);
    }

    private static Actor label(Actor a, String text) {
        return first(a, c -> c instanceof Label && ((Label) c).getText().toString().contains(text));
    }

    private static Actor first(Actor a, Predicate<Actor> p) {
        if (p.test(a)) return a;
        if (a instanceof Group) {
            for (Actor c : ((Group) a).getChildren()) {
                Actor f = first(c, p);
                if (f != null) return f;
            }
        }
        return null;
    }
}
