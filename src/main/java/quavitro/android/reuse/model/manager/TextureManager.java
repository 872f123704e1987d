package quavitro.android.reuse.model.manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Manages loaded textures.
 */
public class TextureManager {


    private static TextureManager instance = null;

    private TextureManager() {
    }

    public static TextureManager getInstance() {
        if (instance == null) {
            instance = new TextureManager();
        }
        return instance;
    }

    /**
     * Loads synchronously on first request. Every call sets Linear filtering on the shared
     * Texture, which affects every holder of that file.
     */
    public Texture getTexture(String file) {
        AssetManager assetManager = SharedAssetManager.getInstance().getAssetManager();

        if (!assetManager.isLoaded(file)) {
            assetManager.load(file, Texture.class);
            assetManager.finishLoading();
        }

        Texture ta = assetManager.get(file, Texture.class);
        ta.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return ta;
    }

    public TextureRegion loadTextureRegion(String file, int width, int height) {
        Texture ta = getTexture(file);

        // Region starts at the texture's top-left corner (0, 0).
        TextureRegion tr = new TextureRegion(ta, 0, 0, width, height);
        return tr;
    }

    public TextureRegion[][] loadTiledTexture(String file, int rows, int cols) {
        Texture ta = getTexture(file);

        // Tile size uses integer division: a 100 px wide texture with 3 cols gives 33 px tiles,
        // and the last pixel is dropped. Zero rows or cols throws ArithmeticException.
        TextureRegion[][] tr = TextureRegion.split(ta, ta.getWidth() / cols, ta.getHeight() / rows);
        return tr;
    }
}
