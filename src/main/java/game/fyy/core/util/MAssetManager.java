/*
 * Wraps the libGDX AssetManager so a load request is skipped when the asset is already loaded or
 * its file does not resolve to an existing file. Callers can therefore request assets repeatedly
 * without checking first. Unload ignores names that are not loaded.
 */
package game.fyy.core.util;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

public class MAssetManager extends AssetManager{

    public MAssetManager() {
    }

    public MAssetManager(FileHandleResolver resolver) {
        super(resolver);
    }

    public MAssetManager(FileHandleResolver resolver, boolean defaultLoaders) {
        super(resolver, defaultLoaders);
    }

    @Override
    public synchronized <T> void load(String fileName, Class<T> type) {
        // A loaded name returns early, and a missing file is dropped silently so it never enters
        // the queue.
        if(isLoaded(fileName)){
            return;
        }
        if(!getFileHandleResolver().resolve(fileName).exists()){
            return;
        }
        super.load(fileName, type);
    }

    @Override
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        if(isLoaded(fileName)){
            return;
        }
        if(!getFileHandleResolver().resolve(fileName).exists()){
            return;
        }
        super.load(fileName, type, parameter);
    }

    @Override
    public synchronized void unload(String fileName) {
        // Only fully loaded names are passed on, so a name still waiting in the queue is left
        // alone.
        if(isLoaded(fileName)) {
            super.unload(fileName);
        }
    }

    public <T> void loadImmediately(String fileName, Class<T> type){
        if(isLoaded(fileName)){
            return;
        }
        if(!getFileHandleResolver().resolve(fileName).exists()){
            return;
        }
        super.load(fileName, type);
        // finishLoading blocks until the whole queue is done, including assets queued earlier, not
        // just this file.
        finishLoading();
    }
    public <T> void loadImmediately(String fileName, Class<T> type, AssetLoaderParameters parameter){
        if(isLoaded(fileName)){
            return;
        }
        if(!getFileHandleResolver().resolve(fileName).exists()){
            return;
        }
        super.load(fileName, type, parameter);
        finishLoading();
    }
}
