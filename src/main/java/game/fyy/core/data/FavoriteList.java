package game.fyy.core.data;

import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * Music ids of the player's favourites; callers change the list and save it with
 * UserData.setFavorite(new Json().toJson(list)).
 */
public class FavoriteList {
    private static List<Integer> instance;

    @SuppressWarnings("unchecked")
    public static void init() {
        instance = new Json().fromJson(ArrayList.class, Integer.class, UserData.getFavorite());
    }

    public static List<Integer> getInstance() {
        return instance;
    }
}
