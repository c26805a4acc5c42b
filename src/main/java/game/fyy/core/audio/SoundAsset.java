package game.fyy.core.audio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

/**
 * A sound effect loaded through the asset manager; unloading it disposes the sound.
 */
public class SoundAsset implements Disposable {

    private final Sound sound;

    public SoundAsset(Sound sound) {
        this.sound = sound;
    }

    public Sound getSound() {
        return sound;
    }

    @Override
    public void dispose() {
        sound.dispose();
    }
}
