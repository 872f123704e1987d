/*
 * Loads textures on demand through the shared AssetManager and cuts them into regions. The two
 * region helpers both build on getTexture.
 */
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
     * The first request for a file queues it and blocks in finishLoading, so it stalls the caller;
     * later calls reuse the loaded texture but reset its filters to linear every time.
     */
    public Texture getTexture(String file) {
        AssetManager assetManager = SharedAssetManager.getInstance().getAssetManager();

        if (!assetManager.isLoaded(file)) {
            assetManager.load(file, Texture.class);
            assetManager.finishLoading();
        }

        Texture texture = assetManager.get(file, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Takes a width by height pixel window from the texture's top-left corner.
     */
    public TextureRegion loadTextureRegion(String file, int width, int height) {
        Texture texture = getTexture(file);

        return new TextureRegion(texture, 0, 0, width, height);
    }

    /**
     * Cell size uses integer division; a 256-pixel-wide texture with 3 columns gives 85-pixel
     * cells, three columns, and one unused pixel. The result is indexed [row][column].
     */
    public TextureRegion[][] loadTiledTexture(String file, int rows, int cols) {
        Texture texture = getTexture(file);

        return TextureRegion.split(texture, texture.getWidth() / cols, texture.getHeight() / rows);
    }
}
