/*
 * Asset-manager loader that produces star Pixmaps by drawing them with Star.drawStarPixmap at the
 * requested diameter, rather than decoding the file. loadAsync draws into the shared pixmap field,
 * and loadSync hands that Pixmap over and clears the field. For each asset the two calls must
 * therefore run in that order.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;

public class StarLoader extends AsynchronousAssetLoader<Pixmap, StarLoader.StarParameter> {

    Pixmap pixmap;
    public StarLoader (FileHandleResolver resolver) {
        super(resolver);
    }
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, StarParameter parameter) {
        // The parameter must be non-null because its diameter is read here; mask is not read.
        pixmap = Star.drawStarPixmap(parameter.diameter);
    }
    @Override
    public Pixmap loadSync(AssetManager manager, String fileName, FileHandle file, StarParameter parameter) {
        Pixmap pixmap = this.pixmap;
        // Cleared so that the loader keeps no reference to a Pixmap it has already handed over.
        this.pixmap = null;
        return pixmap;
    }
    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, StarParameter parameter) {
        return null;
    }

    static public class StarParameter extends AssetLoaderParameters<Pixmap> {
        /**
         * Used when the caller does not set a size.
         */
        public int diameter = 100;
        public enum Mask
        {
            Normal,
            Dark,
            Light
        }
        public Mask mask = Mask.Normal;
    }
}
