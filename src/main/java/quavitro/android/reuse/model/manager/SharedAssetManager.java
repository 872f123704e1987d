/*
 * Keeps one libGDX AssetManager shared by all screens, which TextureManager reads through
 * getAssetManager. clearStaticReference and dispose both drop the singleton, so the next
 * getInstance builds a new manager.
 */
package quavitro.android.reuse.model.manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

/**
 * Singleton asset manager used to share assets between all active screens.
 */
public class SharedAssetManager {

    private static SharedAssetManager instance;

    private AssetManager manager;


    private SharedAssetManager() {
        manager = new AssetManager();
        System.err.println(manager.getDiagnostics());
    }

    public static SharedAssetManager getInstance() {
        if (instance == null) {
            instance = new SharedAssetManager();
        }
        return instance;
    }

    /**
     * Registers the manager with Texture, then blocks the calling thread, polling every 100 ms
     * until all queued assets are loaded; an interrupt is printed and polling continues.
     */
    public void update() {
        Texture.setAssetManager(manager);
        while (!manager.update()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops references without disposing loaded assets; anyone still holding this object then gets
     * null from getAssetManager.
     */
    public void clearStaticReference() {
        manager = null;
        instance = null;
    }

    /**
     * Frees all loaded assets; a second call on the same object hits a null manager.
     */
    public void dispose() {
        instance = null;
        manager.dispose();
        manager = null;
    }

    public AssetManager getAssetManager() {
        return manager;
    }
}
