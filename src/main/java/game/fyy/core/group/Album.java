/*
 * Builds the scrolling home-page column of song sections and replays its slide-in animation. The
 * constructor lays them out from the top down: a row of up to ten unplayed songs, then (when
 * Configuration.countryUs is set) a row of new songs and a two-column songbook grid, then a
 * recently played row, then (again only under countryUs) a row of artist albums. Without countryUs
 * the genre and artist titles are dropped and the recent row is lifted into the freed space.
 * update() rebuilds the recommended and recent rows from current play data and moves the titles
 * and panes that depend on whether any recent song exists; updateAlbumFavoriteNum() resets parts
 * of the stage before calling it. addLineMove() slides each section in from off-screen with
 * staggered delays.
 */
package game.fyy.core.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.fyy.core.Configuration;
import game.fyy.core.MainGame;
import game.fyy.core.Resource;
import game.fyy.core.data.GameData;
import game.fyy.core.data.RecentlyList;
import game.fyy.core.data.SongData;
import game.fyy.core.data.SongbookDataLeft;
import game.fyy.core.data.UserData;
import game.fyy.core.dialog.BaseDialog;
import game.fyy.core.stage.NewMainStage;
import game.fyy.core.util.MyScrollPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Album extends Group {
    private MainGame game;
    private NewMainStage stage;
    /**
     * Songbook album cards, keyed by their order field minus one; addLineMove looks them up by
     * 0..size-1 and delays each by its key's row. Empty unless countryUs.
     */
    private HashMap<Integer,Group> albums;
    private Image forYou;
    private Image newimg;
    private Image rencentlypalyed;
    private Image suggestedArtist;
    private Image genres;

    /**
     * Recent cards in the order of the recent ID list, skipping IDs with no matching song; update
     * clears and refills it.
     */
    private List<Group> recentlyList;
    private Group recentlyGroup;
    private MyScrollPane recentlyScrollPane;
    private Group artistGroup;
    private MyScrollPane artistScrollPane;
    private MyScrollPane recommendScrollPane;
    private Group recommendGroup;
    /**
     * Cards in the new-songs row; update calls updateInformation on each. Stays empty when the new
     * section is not built.
     */
    private List<ContainStageSong2> newsongs;
    private MyScrollPane newScrollPane;
    /**
     * Extra height reserved for the new-songs row: 570 - 220 = 350 under countryUs, else 0. It
     * pushes the genre title and album grid down and also decides whether the new row is built.
     */
    private float offsetplayerY;
    private float offsetYnew;
    private String[] artist = {"Taylor Swift","Ariana Grande","Billie Eilish","Fall Out Boy","Lady Gaga",
            "Dua Lipa","Justin Bieber","Olivia Rodrigo"};
    /**
     * artist and artistId are parallel: entry i of each goes to the same ArtistAlbum, so both must
     * keep the same length and order.
     */
    private String[] artistId = {"100001","100002","100003","100004","100005","100006","100007","100008"};
    public Album(MainGame game, float gw, NewMainStage stage){
        this.game = game;
        this.stage = stage;

        offsetplayerY = 100f;
        if(Configuration.countryUs){
            offsetYnew = 570f - 220 + 0;
        }else{
            offsetYnew = 0;
        }
        albums = new HashMap<>();

        // Height example: countryUs gives 1110 + 100 + 555 + 350 = 2115; otherwise 1110 + 100 +
        // 555 - 750 = 1015. All titles and panes below are placed downward from this height, so it
        // must be set first.
        setSize(GameData.gameWidth,1110+ offsetplayerY +555f  - (Configuration.countryUs?0:750) + offsetYnew);

        if(Configuration.countryUs){
            HashMap<Integer, SongbookDataLeft> songbookDataLeftMap = game.getCsv().getSongbookDataLeftMap();
            // Keys are expected to run from 1 to size, since each is fetched as i + 1. Position
            // uses the loop index: i = 3 lands in the right column of row 1, one card height plus
            // 32 below the first row.
            for (int i =0;i< songbookDataLeftMap.size();i++){
                SongbookDataLeft songbookDataLeft = songbookDataLeftMap.get(i + 1);
                int key = songbookDataLeft.getOrder() - 1;
                SongBookOneAlbum songBookOneAlbum = new SongBookOneAlbum(game,stage,songbookDataLeft);
                addActor(songBookOneAlbum);
                albums.put(key,songBookOneAlbum);
                songBookOneAlbum.setPosition((songBookOneAlbum.getWidth() + 32f)*(i%2) + 36,
                        getHeight() - 255f - 205f - (songBookOneAlbum.getHeight() + 32f) * (i / 2) - offsetYnew, Align.topLeft);
            }
        }

        if(Configuration.countryJp){
            forYou = new Image(Resource.gameui.findRegion("2_title1_jp"));
        }else{
            forYou = new Image(Resource.gameui.findRegion("2_title1"));
        }
        forYou.setPosition(12,getHeight() - 5,Align.topLeft);
        addActor(forYou);

        recommendGroup = new Group();
        // Width reserves ten 250 px steps plus the 36 px left margin used in each card's x.
        recommendGroup.setSize(250 * 10 + 26 + 10f,300);
        List<SongData> listSongDatas = game.getCsv().getListSongDatas();
        int index = 0;
        // Recommend up to 10 unplayed songs; multi-chart songs use their first non-easy chart
        for(int i=0;i<listSongDatas.size();i++){
            SongData songData = listSongDatas.get(i);
            boolean unplayed = true;
            if(songData.getMultiSongData().size() > 0){
                List<SongData> multiSongData = songData.getMultiSongData();
                songData = null;
                // Walking downward means the last assignment wins, so songData ends as the
                // lowest-index chart that is not easy; any played chart marks the whole song as
                // played. A song whose charts are all easy ends null and is skipped.
                for(int j = multiSongData.size()-1;j>=0;j--){
                    if(UserData.getSongPlayed(multiSongData.get(j).getMusicId())){
                        unplayed = false;
                    }
                    if(!multiSongData.get(j).getDifficulty().equals("easy")){
                        songData = multiSongData.get(j);
                    }
                }
            }
            if(!unplayed || songData == null || UserData.getSongPlayed(songData.getMusicId())){
                continue;
            }
            ContainStageSong2 recommendSong = new ContainStageSong2(game, i, songData,4);
            // Cards take consecutive slots among the kept songs only, so skipped songs leave no
            // gaps: the third kept song sits at 2 * (width + 10) + 36.
            recommendSong.setX(index * (recommendSong.getWidth() + 10) + 26 + 10);
            recommendGroup.addActor(recommendSong);
            index++;
            if(index == 10){
                break;
            }
        }

        recommendScrollPane = new MyScrollPane(recommendGroup);
        recommendScrollPane.setSize(GameData.gameWidth,320);
        recommendScrollPane.setPosition(getWidth()/2,getHeight() - 60,Align.top);
        addActor(recommendScrollPane);

        newsongs = new ArrayList<>();
        // True only under countryUs, since offsetYnew is 0 otherwise.
        if(offsetYnew > 0){
            newimg = new Image(Resource.gameui.findRegion("2_title5"));
            newimg.setPosition(12,recommendScrollPane.getY()-70);
            addActor(newimg);
            int index1 = 0;
            Group newsongGroup = new Group();
            for(int i=0;i<listSongDatas.size();i++){
                SongData songData = listSongDatas.get(i);
                if(songData.getDataState() == SongData.SongDataState.newMusic){
                    ContainStageSong2 recommendSong = new ContainStageSong2(game, i, songData,4);
                    recommendSong.setX(index1 * (recommendSong.getWidth() + 10) + 26 + 10);
                    newsongGroup.addActor(recommendSong);
                    newsongs.add(recommendSong);
                    index1++;
                }
            }

            // Width example: four new songs give 250 * 4 + 36 = 1036.
            newsongGroup.setSize(250 * index1 + 26 + 10,300);
            newScrollPane = new MyScrollPane(newsongGroup);
            newScrollPane.setSize(GameData.gameWidth,320);
            newScrollPane.setPosition(getWidth()/2,newimg.getY() + 25,Align.top);
            addActor(newScrollPane);
        }

        if(Configuration.countryJp){
            rencentlypalyed = new Image(Resource.gameui.findRegion("2_title3_jp"));
            suggestedArtist = new Image(Resource.gameui.findRegion("2_title4_jp"));
        }else{
            rencentlypalyed = new Image(Resource.gameui.findRegion("2_title3"));
            suggestedArtist = new Image(Resource.gameui.findRegion("2_title4"));
        }
        genres = new Image(Resource.gameui.findRegion("2_title2"));
        // Subtracting offsetYnew drops the genre title below the new-songs row; the recent title
        // then sits 570 below it, leaving room for the songbook grid between them.
        genres.setPosition(12,recommendScrollPane.getY()-10 - offsetYnew,Align.topLeft);
        rencentlypalyed.setPosition(12,genres.getY()-570,Align.topLeft);
        addActor(rencentlypalyed);
        addActor(genres);

        recentlyList = new ArrayList<>();
        recentlyGroup = new Group();
        LinkedList<Integer> recentIds = RecentlyList.getInstance();
        List<SongData> allSongData = game.getCsv().getAllSongData();
        // IDs are matched by a linear search over all songs; an ID with no match adds no card, so
        // a card's index argument i may exceed its slot in recentlyList.
        for(int i=0;i<recentIds.size();i++){
            int musicId = recentIds.get(i);
            for(SongData songData:allSongData){
                if(songData.getMusicId() == musicId){
                    ContainStageSong2 recommendSong = new ContainStageSong2(game, i, songData,5);
                    recentlyGroup.addActor(recommendSong);
                    recentlyList.add(recommendSong);
                    break;
                }
            }
        }

        recentlyGroup.setSize(recentlyList.size() * 250 + 26 + 10,300);
        for(int i=0;i<recentlyList.size();i++){
            // Slots run in reverse: with three cards, entry 0 goes to x = 536, entry 1 to 286 and
            // entry 2 to 36, so the last ID in the list shows leftmost.
            recentlyList.get(i).setX((recentlyList.size() - i - 1) * 250 + 26 + 10);
        }
        recentlyScrollPane = new MyScrollPane(recentlyGroup);
        recentlyScrollPane.setSize(GameData.gameWidth,320);
        recentlyScrollPane.setPosition(getWidth()/2,rencentlypalyed.getY() + 22,Align.top);
        addActor(recentlyScrollPane);

        // With no recent cards the hidden title's space is reused: under countryUs the artist
        // title takes the recent title's slot, otherwise it sits right below the recommended pane.
        if(recentlyList.size() == 0){
            rencentlypalyed.setVisible(false);
            if(Configuration.countryUs){
                suggestedArtist.setPosition(12,genres.getY()-570,Align.topLeft);
            }else {
                suggestedArtist.setPosition(12,recommendScrollPane.getY()-10,Align.topLeft);
            }
        }else{
            // getY() - 170 + 160 puts the artist title 10 px below the recent pane's bottom edge.
            suggestedArtist.setPosition(12,recentlyScrollPane.getY()-170 + 160,Align.topLeft);
        }
        addActor(suggestedArtist);


        artistGroup = new Group();
        if(Configuration.countryUs){
            // Eight artists give a width of 8 * 220 + 36 = 1796.
            artistGroup.setSize(artist.length * 220 + 10 + 26,240);
            for(int i=0;i<artist.length;i++){
                ArtistAlbum artistAlbum = new ArtistAlbum(game, stage, artist[i], artistId[i]);
                artistAlbum.setX(i * (artistAlbum.getWidth() + 20) +  26 + 10);
                artistGroup.addActor(artistAlbum);
            }
            artistScrollPane = new MyScrollPane(artistGroup);
            artistScrollPane.setSize(GameData.gameWidth,240);
            artistScrollPane.setPosition(getWidth()/2,suggestedArtist.getY() + 8,Align.top);
            addActor(artistScrollPane);

        }

        // Without countryUs the artist and genre titles leave the group, and the recent title and
        // pane rise together by 555 + 75 = 630. This keeps the pane's 22 px offset to its title,
        // which update relies on.
        if(!Configuration.countryUs){
            suggestedArtist.remove();
            genres.remove();
            rencentlypalyed.setY(rencentlypalyed.getY()+555 + 75);
            recentlyScrollPane.setY(recentlyScrollPane.getY()+555 + 75);
        }

        // Every pane starts with its flag set false; a caller must pass true to change it.
        setScrollEnable(false);
    }

    public void setScrollEnable(boolean flag){
        if(recommendScrollPane!=null) recentlyScrollPane.setFlag(flag);
        // The artist and new-song panes exist only under countryUs, hence their null checks.
        if(artistScrollPane != null) artistScrollPane.setFlag(flag);
        if(recommendScrollPane!=null) recommendScrollPane.setFlag(flag);
        if(newScrollPane != null) newScrollPane.setFlag(flag);
    }

    public void addLineMove(boolean left){
        int direction;
        // true gives direction 1: the element jumps right by the game width and slides back
        // leftward; false mirrors this.
        if(left){
            direction = 1;
        }else{
            direction = -1;
        }
        float offset;
        // Without countryUs the recent row sits directly under the recommended row, so its delay
        // drops from 0.3 to 0.1 s.
        if(Configuration.countryUs){
            offset = 0;
        }else {
            offset = 0.2f;
        }
        // Clearing the panes first keeps repeated calls from stacking their slides. They go back
        // to their places first, so a slide cut short leaves none of them aside.
        recommendScrollPane.clearActions();
        recentlyScrollPane.clearActions();
        recommendScrollPane.setX(getWidth() / 2, Align.center);
        recentlyScrollPane.setX(getWidth() / 2, Align.center);
        // Each slide nets zero: a jump of W, a 0.15 s eased move of -(W + 10) that overshoots by
        // 10 px, then a 0.05 s move of +10. With a width of 720 the steps are +720, -730 and +10.
        forYou.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0),
                Actions.moveBy(-GameData.gameWidth - 10,0,0.15f, Interpolation.sineOut),
                Actions.moveBy(10,0,0.05f)));
        recommendScrollPane.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0),
                Actions.moveBy(-GameData.gameWidth - 10,0,0.15f,Interpolation.sineOut),
                Actions.moveBy(10,0,0.05f)));

        if(newScrollPane != null){
            // The new row waits 0.05 s so it enters just after the recommended row.
            newScrollPane.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0), Actions.delay(0.05f),
                    Actions.moveBy(-GameData.gameWidth - 10,0,0.15f, Interpolation.sineOut),
                    Actions.moveBy(10,0,0.05f)));
            newimg.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0), Actions.delay(0.05f),
                    Actions.moveBy(-GameData.gameWidth - 10,0,0.15f, Interpolation.sineOut),
                    Actions.moveBy(10,0,0.05f)));
        }
        // Only the genre title and the album grid use direction. Every other element always enters
        // from the right.
        genres.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth * direction,0), Actions.delay(0.1f),
                Actions.moveBy(-GameData.gameWidth * direction - 10 * direction,0,0.15f, Interpolation.sineOut),
                Actions.moveBy(10 * direction,0,0.05f)));
        // The delay grows by 0.05 s per grid row, and both cards of a row move together: album key
        // 5 is in row 2 and starts after 0.1 + 0.1 = 0.2 s.
        for(int i=0;i<albums.size();i++){
            Group group = albums.get(i);
            group.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth * direction,0),Actions.delay(0.1f + (i/2) * 0.05f),
                    Actions.moveBy(-GameData.gameWidth * direction - 10 * direction,0,0.15f,Interpolation.sineOut),
                    Actions.moveBy(10 * direction,0,0.05f)));
        }

        rencentlypalyed.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0), Actions.delay(0.3f- offset),
                Actions.moveBy(-GameData.gameWidth - 10,0,0.15f, Interpolation.sineOut),
                Actions.moveBy(10,0,0.05f)));
        recentlyScrollPane.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0), Actions.delay(0.3f - offset),
                Actions.moveBy(-GameData.gameWidth - 10,0,0.15f,Interpolation.sineOut),
                Actions.moveBy(10,0,0.05f)));

        // Only under countryUs; the artist pane is recentred like the other two panes before its
        // 0.4 s delayed slide.
        if(artistScrollPane != null){
            artistScrollPane.clearActions();
            artistScrollPane.setX(getWidth() / 2, Align.center);
            artistScrollPane.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0), Actions.delay(0.4f),
                    Actions.moveBy(-GameData.gameWidth - 10,0,0.15f, Interpolation.sineOut),
                    Actions.moveBy(10,0,0.05f)));
            suggestedArtist.addAction(Actions.sequence(Actions.moveBy(GameData.gameWidth,0), Actions.delay(0.4f),
                    Actions.moveBy(-GameData.gameWidth - 10,0,0.15f, Interpolation.sineOut),
                    Actions.moveBy(10,0,0.05f)));
        }

    }

    public void update() {
        // These cards are not rebuilt; each refreshes its own information in place.
        for(int i=0;i<newsongs.size();i++){
            newsongs.get(i).updateInformation();
        }
        // Puts the title back at the same layout spot the constructor used.
        forYou.setPosition(12,getHeight() - 5,Align.topLeft);
        // Only the dialog at index 0 of the stage's stack is checked; when it is a MusicAlbumList,
        // its song data is refreshed too.
        if(stage.getDialogStack().size() > 0){
            BaseDialog baseDialog = stage.getDialogStack().get(0);
           if(baseDialog instanceof MusicAlbumList){
               MusicAlbumList musicAlbumList = (MusicAlbumList) baseDialog;
               musicAlbumList.updateSongData();
           }
        }

        // Rebuilds the recommended row by the constructor's rule, so songs played since then drop
        // out and later songs fill their slots, up to ten.
        recommendGroup.clearChildren();
        recommendGroup.setSize(250 * 10 + 26 + 10f,300);
        List<SongData> listSongDatas = game.getCsv().getListSongDatas();
        int index = 0;
        for(int i=0;i<listSongDatas.size();i++){
            SongData songData = listSongDatas.get(i);
            boolean unplayed = true;
            if(songData.getMultiSongData().size() > 0){
                List<SongData> multiSongData = songData.getMultiSongData();
                songData = null;
                for(int j = multiSongData.size()-1;j>=0;j--){
                    if(UserData.getSongPlayed(multiSongData.get(j).getMusicId())){
                        unplayed = false;
                    }
                    if(!multiSongData.get(j).getDifficulty().equals("easy")){
                        songData = multiSongData.get(j);
                    }
                }
            }
            if(!unplayed || songData == null || UserData.getSongPlayed(songData.getMusicId())){
                continue;
            }
            ContainStageSong2 recommendSong = new ContainStageSong2(game, i, songData,4);
            recommendSong.setX(index * (recommendSong.getWidth() + 10) + 26 + 10);
            recommendGroup.addActor(recommendSong);
            index++;
            if(index == 10){
                break;
            }
        }
        // setActor hands the refilled group back to the pane, and its size and position are
        // restored to their constructed values.
        recommendScrollPane.setActor(recommendGroup);
        recommendScrollPane.setSize(GameData.gameWidth,320);
        recommendScrollPane.setPosition(getWidth()/2,getHeight() - 60,Align.top);


        // The recent row must be rebuilt first, because the title's visibility and the artist
        // title's position below depend on whether any card was found.
        recentlyGroup.clearChildren();
        recentlyList.clear();
        LinkedList<Integer> recentIds = RecentlyList.getInstance();
        List<SongData> allSongData = game.getCsv().getAllSongData();
        for(int i=0;i<recentIds.size();i++){
            int musicId = recentIds.get(i);
            for(SongData songData:allSongData){
                if(songData.getMusicId() == musicId){
                    ContainStageSong2 recommendSong = new ContainStageSong2(game, i, songData,5);
                    recentlyGroup.addActor(recommendSong);
                    recentlyList.add(recommendSong);
                    break;
                }
            }
        }
        if(recentlyList.size() == 0){
            rencentlypalyed.setVisible(false);
            if(Configuration.countryUs){
                suggestedArtist.setPosition(12,genres.getY()-570,Align.topLeft);
            }else {
                suggestedArtist.setPosition(12,recommendScrollPane.getY()-10,Align.topLeft);
            }
        }else{
            // Needed because an earlier pass may have hidden the title while the list was empty.
            rencentlypalyed.setVisible(true);
            suggestedArtist.setPosition(12,recentlyScrollPane.getY()-170 + 160,Align.topLeft);
        }

        recentlyGroup.setSize(recentlyList.size() * 250 + 26 + 10,300);
        for(int i=0;i<recentlyList.size();i++){
            recentlyList.get(i).setX((recentlyList.size() - i - 1) * 250 + 26 + 10);
        }
        recentlyScrollPane.setActor(recentlyGroup);
        recentlyScrollPane.setSize(GameData.gameWidth,320);
        // The title's Y is not recomputed here, so without countryUs the 630 px lift from the
        // constructor still holds.
        recentlyScrollPane.setPosition(getWidth()/2,rencentlypalyed.getY() + 22,Align.top);
        // The artist pane follows the artist title, which may have moved when the recent row
        // became empty or filled.
        if(artistScrollPane!=null)
            artistScrollPane.setPosition(getWidth()/2,suggestedArtist.getY() + 8,Align.top);
    }

    public void updateAlbumFavoriteNum() {
        // Stage state is reset before this group rebuilds its rows through update.
        stage.resetSongBanner();
        stage.removeBootomBarCircle();
        update();
    }
}
