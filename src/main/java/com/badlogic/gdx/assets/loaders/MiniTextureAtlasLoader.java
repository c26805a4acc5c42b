package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.utils.Array;

/**
 * Atlas loader for poor devices: each page texture is loaded scaled down by the given factor.
 * The page textures keep reporting their original size, so the regions map onto the scaled
 * pages unchanged.
 */
public class MiniTextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {

    private final float scale;

    public MiniTextureAtlasLoader(FileHandleResolver resolver) {
        this(resolver, 0.75f);
    }

    public MiniTextureAtlasLoader(FileHandleResolver resolver, float scale) {
        super(resolver);
        this.scale = scale;
    }

    @Override
    public TextureAtlas load(AssetManager assetManager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        TextureAtlasData data = new TextureAtlasData(file, file.parent(), parameter != null && parameter.flip);
        for (TextureAtlasData.Page page : data.getPages()) {
            page.texture = MiniTextureLoader.load(page.textureFile, scale, page.useMipMaps);
        }
        return new TextureAtlas(data);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        return null;
    }
}
