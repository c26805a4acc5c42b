package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.utils.Array;

/**
 * Texture loader for poor devices: the image is scaled down by the given factor before upload.
 * The texture still reports the image's original size, so regions, fonts and layouts keep their
 * pixel coordinates and only the memory shrinks.
 */
public class MiniTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {

    private final float scale;
    private Pixmap pixmap;
    private int width, height;

    public MiniTextureLoader(FileHandleResolver resolver) {
        this(resolver, 0.75f);
    }

    public MiniTextureLoader(FileHandleResolver resolver, float scale) {
        super(resolver);
        this.scale = scale;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        Pixmap source = new Pixmap(file);
        width = source.getWidth();
        height = source.getHeight();
        pixmap = scaled(source, scale);
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        boolean mipMaps = parameter != null && parameter.genMipMaps;
        Texture texture = new MiniTexture(new PixmapTextureData(pixmap, null, mipMaps, true), width, height);
        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }
        pixmap = null;
        return texture;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        return null;
    }

    /** Loads an image file as a texture scaled down by scale. */
    static Texture load(FileHandle file, float scale, boolean mipMaps) {
        Pixmap source = new Pixmap(file);
        int w = source.getWidth();
        int h = source.getHeight();
        return new MiniTexture(new PixmapTextureData(scaled(source, scale), null, mipMaps, true), w, h);
    }

    /** Returns a copy of source scaled by scale (at least 1x1) and disposes source. */
    static Pixmap scaled(Pixmap source, float scale) {
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Pixmap result = new Pixmap(w, h, source.getFormat());
        result.setBlending(Pixmap.Blending.None);
        result.setFilter(Pixmap.Filter.BiLinear);
        result.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, w, h);
        source.dispose();
        return result;
    }

    /** A scaled-down texture that reports the size of the original image. */
    static class MiniTexture extends Texture {
        private final int originWidth, originHeight;

        MiniTexture(PixmapTextureData data, int originWidth, int originHeight) {
            super(data);
            this.originWidth = originWidth;
            this.originHeight = originHeight;
        }

        @Override
        public int getWidth() {
            return originWidth;
        }

        @Override
        public int getHeight() {
            return originHeight;
        }
    }
}
