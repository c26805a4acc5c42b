package game.fyy.core;

/**
 * Device and country values, set by the launcher and by IPUtils.checkCountryFromIp().
 */
public class Configuration {
    public enum DeviceState {
        perfect, poor, very_poor
    }

    // banner height and screen size in pixels
    public static int banner_screen_height;
    public static int screen_width = 720;
    public static int screen_height = 1280;
    public static String device_name;
    // available memory in MB
    public static int availableMem;
    public static int APILevel;
    public static DeviceState device_state;
    public static boolean countryJp;
    public static boolean countryUs;

    /**
     * Rates the device from its free memory and API level; poor devices load downscaled textures.
     */
    public static void init_device() {
        if (availableMem < 700 || APILevel < 21) {
            device_state = DeviceState.very_poor;
        } else if (availableMem < 1500) {
            device_state = DeviceState.poor;
        } else {
            device_state = DeviceState.perfect;
        }
    }
}
