package game.fyy.core.data;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * The song list, read from assets data/songs.csv (one song per line after the header; columns:
 * musicId, songName, singerName, imgName, difficulty, time, bmp, speedL, speedMusic, useOsu,
 * unLockNum, unlockCoin, premium, songbookId, state (hot/new/empty), daily (0/1),
 * doubleReward (0/1), group, file). Rows with the same non-zero group are the difficulties of one
 * song; the first is the one listed. file is the download path "dir/id" (ends with the id).
 */
public class Csv {
    private static final String[] SONGBOOK_NAMES = {"", "Pop", "EDM", "Piano", "J-Pop"};
    // Japanese guide songs by guide id 1-4
    private static final int[] GUIDE_JP = {31002, 30013, 30059, 30027};

    private final List<SongData> listSongDatas = new ArrayList<>();
    private final List<SongData> allSongData = new ArrayList<>();
    private final HashMap<Integer, String> mapMp3 = new HashMap<>();
    private final HashMap<Integer, SongbookDataLeft> songbookDataLeftMap = new HashMap<>();
    private SongData dailySong;

    public Csv() {
        HashMap<Integer, SongData> groups = new HashMap<>();
        TreeMap<Integer, SongbookDataLeft> songbooks = new TreeMap<>();
        String[] lines = Gdx.files.internal("data/songs.csv").readString("UTF-8").split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) continue;
            String[] c = lines[i].split(",", -1);
            SongData s = new SongData();
            s.musicId = Integer.parseInt(c[0]);
            s.songNmae = c[1];
            s.singerName = c[2];
            s.imgName = c[3];
            s.difficulty = c[4];
            s.time = c[5];
            s.bmp = Integer.parseInt(c[6]);
            s.speedL = Float.parseFloat(c[7]);
            s.speedMusic = Float.parseFloat(c[8]);
            s.useOsu = Integer.parseInt(c[9]);
            s.unLockNum = Integer.parseInt(c[10]);
            s.unlockCoin = Integer.parseInt(c[11]);
            s.premium = Integer.parseInt(c[12]);
            s.songbookId = Integer.parseInt(c[13]);
            s.dataState = c[14].equals("hot") ? SongData.SongDataState.hotMusic
                    : c[14].equals("new") ? SongData.SongDataState.newMusic : null;
            s.daily = c[15].equals("1");
            s.doubleReward = c[16].equals("1");
            int group = Integer.parseInt(c[17]);
            mapMp3.put(s.musicId, c[18]);
            if (s.daily) {
                dailySong = s;
                continue;
            }
            allSongData.add(s);
            SongData parent = groups.get(group);
            if (group != 0 && parent != null) {
                parent.multiSongData.add(s);
                continue;
            }
            if (group != 0) {
                groups.put(group, s);
                s.multiSongData.add(s);
            }
            listSongDatas.add(s);
            if (s.songbookId > 0) {
                SongbookDataLeft book = songbooks.get(s.songbookId);
                if (book == null) {
                    book = new SongbookDataLeft(songbooks.size() + 1, "album" + s.songbookId, SONGBOOK_NAMES[s.songbookId]);
                    songbooks.put(s.songbookId, book);
                }
                book.getSongDataList().add(s);
            }
        }
        for (SongbookDataLeft book : songbooks.values()) {
            songbookDataLeftMap.put(book.getOrder(), book);
        }
    }

    public List<SongData> getListSongDatas() {
        return listSongDatas;
    }

    // every song and difficulty, without the daily song
    public List<SongData> getAllSongData() {
        return allSongData;
    }

    // music id -> download path "dir/id"
    public HashMap<Integer, String> getMapMp3() {
        return mapMp3;
    }

    public SongData getDailySong() {
        return dailySong;
    }

    // keys 1..N
    public HashMap<Integer, SongbookDataLeft> getSongbookDataLeftMap() {
        return songbookDataLeftMap;
    }

    /**
     * Japan: the chosen guide song (guide id 1-4) changes places with the first song of the list.
     */
    public void replaceFirstSong(int guideId) {
        if (guideId < 1 || guideId > GUIDE_JP.length) return;
        for (int i = 0; i < listSongDatas.size(); i++) {
            if (listSongDatas.get(i).getMusicId() == GUIDE_JP[guideId - 1]) {
                Collections.swap(listSongDatas, 0, i);
                return;
            }
        }
    }
}
