/*
 * Keeps at most ten ids, loaded by init and written back to UserData after every addMusic; init
 * must run before addMusic or getInstance.
 */
package game.fyy.core.data;

import com.badlogic.gdx.utils.Json;

import java.util.LinkedList;

/**
 * Music ids of the last played songs, oldest first, kept through UserData.
 */
public class RecentlyList {
    private static final int MAX = 10;
    private static LinkedList<Integer> instance;

    @SuppressWarnings("unchecked")
    public static void init() {
        instance = new Json().fromJson(LinkedList.class, Integer.class, UserData.getRecently());
    }

    public static LinkedList<Integer> getInstance() {
        return instance;
    }

    /**
     * A replayed id moves to the newest end instead of appearing twice. With ten ids, a new id
     * pushes out the oldest, while re-adding an id already present keeps the size at ten.
     */
    public static void addMusic(int musicId) {
        // Integer.valueOf makes remove match by value; a plain int would remove by index.
        instance.remove(Integer.valueOf(musicId));
        instance.addLast(musicId);
        if (instance.size() > MAX) {
            instance.removeFirst();
        }
        UserData.setRecently(new Json().toJson(instance));
    }
}
