/*
 * AssetManager loader that turns a spine JSON file into SkeletonData. getDependencies declares the
 * matching atlas, so the manager loads the atlas first. The load itself happens entirely in
 * loadSync, which reads the already loaded atlas to resolve the attachment regions.
 */
package game.fyy.core.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads a spine JSON skeleton ("x.json") with its atlas ("x.atlas", loaded first as a dependency).
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataParameter> {

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Swaps the extension after the last dot, so "spine/a.json" becomes "spine/a.atlas". The name
     * must contain a dot, or lastIndexOf yields -1 and substring throws.
     */
    private static String atlasName(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf('.')) + ".atlas";
    }

    /**
     * Nothing is done off the render thread; all parsing happens in loadSync.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
        // Present because getDependencies named it; the manager loads dependencies before calling
        // loadSync.
        TextureAtlas atlas = manager.get(atlasName(fileName), TextureAtlas.class);
        return new SkeletonJson(atlas).readSkeletonData(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataParameter parameter) {
        // A fresh array holding the one atlas dependency.
        Array<AssetDescriptor> deps = new Array<>();
        deps.add(new AssetDescriptor<>(atlasName(fileName), TextureAtlas.class));
        return deps;
    }

    /**
     * Carries no options of its own; it exists to fill the loader's parameter type.
     */
    public static class SkeletonDataParameter extends AssetLoaderParameters<SkeletonData> {
    }
}
