package com.bribenex.musictile;

import static com.bribenex.musictile.GameHost.byType;
import static com.bribenex.musictile.GameHost.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import game.fyy.core.Configuration;
import game.fyy.core.Resource;
import game.fyy.core.SongStatus;
import game.fyy.core.component.ButtonWithLabel2;
import game.fyy.core.data.FavoriteList;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.AudioSyncDialog;
import game.fyy.core.dialog.CopyRightDialog;
import game.fyy.core.dialog.JudgmentLineDialog;
import game.fyy.core.dialog.MusicLoadingDialog;
import game.fyy.core.dialog.NewNode3Dialog;
import game.fyy.core.dialog.NoDiamondsDialog;
import game.fyy.core.dialog.RateDialog;
import game.fyy.core.group.ContainStageSong;
import game.fyy.core.group.ContainStageSong2;
import game.fyy.core.group.MainStageBottomBar;
import game.fyy.core.group.MusicAlbumList;
import game.fyy.core.group.SearchResultGroup;
import game.fyy.core.group.SongBookOneAlbum;
import game.fyy.core.screen.GameScreen;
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
        host.tap(host.onGame(() -> ((Group) byType(menu.getRoot(), MainStageBottomBar.class)).getChildren().get(1)));
        host.waitMs(1500);
        Actor card = host.onGame(() -> byType(menu.getRoot(), ContainStageSong2.class));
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
        Actor a = host.find(name);
        while (a != null && !(a instanceof ContainStageSong)) a = a.getParent();
        return (ContainStageSong) a;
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
