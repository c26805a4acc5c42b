package game.fyy.core.component;

/**
 * Seasonal skin of the game UI, kept in GameData.skinStatus.
 */
public enum SkinStatus {
    Christmas
}
