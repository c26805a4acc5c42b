/*
 * Two-phase AssetManager loader. loadAsync creates the Sound and keeps it in a field, then
 * loadSync wraps it in a SoundAsset and clears the field. Because the field carries state between
 * the two calls, one loader instance relies on loadAsync and loadSync running for one asset at a
 * time.
 */
package game.fyy.core.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Loads a sound file as a SoundAsset.
 */
public class SoundAssetLoader extends AsynchronousAssetLoader<SoundAsset, SoundAssetLoader.SoundAssetParameter> {

    private Sound sound;

    public SoundAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SoundAssetParameter parameter) {
        sound = Gdx.audio.newSound(file);
    }

    @Override
    public SoundAsset loadSync(AssetManager manager, String fileName, FileHandle file, SoundAssetParameter parameter) {
        SoundAsset soundAsset = new SoundAsset(sound);
        // Dropping the loader's reference leaves the Sound owned only by the SoundAsset, whose
        // dispose releases it.
        sound = null;
        return soundAsset;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SoundAssetParameter parameter) {
        // Null tells AssetManager there is nothing to load first.
        return null;
    }

    /**
     * Carries no options; it exists only to fill the loader's parameter type.
     */
    public static class SoundAssetParameter extends AssetLoaderParameters<SoundAsset> {
    }
}
