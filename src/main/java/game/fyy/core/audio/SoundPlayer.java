package game.fyy.core.audio;

import game.fyy.core.Resource;
import game.fyy.core.data.UserData;

/**
 * Plays the sound effects queued in Resource by their asset path. Effects are silent while the
 * "Sound" setting is off.
 */
public class SoundPlayer {

    public static final SoundPlayer instance = new SoundPlayer();

    private SoundPlayer() {
    }

    public void playsound(String path) {
        if (!UserData.getTapSoundTurnOn()) {
            return;
        }
        // Sounds whose file is absent were never queued (MAssetManager skips them).
        if (Resource.assetManager == null || !Resource.assetManager.isLoaded(path, SoundAsset.class)) {
            return;
        }
        Resource.assetManager.get(path, SoundAsset.class).getSound().play();
    }

    public void stopSound(String path) {
        if (Resource.assetManager == null || !Resource.assetManager.isLoaded(path, SoundAsset.class)) {
            return;
        }
        Resource.assetManager.get(path, SoundAsset.class).getSound().stop();
    }
}
