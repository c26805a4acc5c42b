/*
 * Groups songs under one songbook tile; order, image and name are fixed at construction, while the
 * song list starts empty and is filled in place.
 */
package game.fyy.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One album tile of the US home page: the songs of one songbook.
 */
public class SongbookDataLeft {
    private final int order;
    private final String img;
    private final String name;
    private final List<SongData> songDataList = new ArrayList<>();

    /**
     * Package-private, so tiles are only created by code in this package.
     */
    SongbookDataLeft(int order, String img, String name) {
        this.order = order;
        this.img = img;
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list; callers fill it directly.
     */
    public List<SongData> getSongDataList() {
        return songDataList;
    }
}
