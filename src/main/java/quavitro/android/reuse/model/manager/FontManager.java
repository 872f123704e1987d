/*
 * Gives out bitmap fonts from one lazily created instance: the first request for a file loads it
 * into the shared asset manager, and every request returns that manager's copy, so callers share
 * one font per file.
 */
package quavitro.android.reuse.model.manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Manages loaded fonts.
 */
public class FontManager {

    private static FontManager instance = null;

    private FontManager() {
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * Loads synchronously on first request. The font is shared, like TextureManager's textures.
     */
    public BitmapFont getFont(String file) {
        AssetManager assetManager = SharedAssetManager.getInstance().getAssetManager();

        if (!assetManager.isLoaded(file)) {
            assetManager.load(file, BitmapFont.class);
            // Blocks until every queued asset is loaded, not only this font.
            assetManager.finishLoading();
        }

        return assetManager.get(file, BitmapFont.class);
    }
}
