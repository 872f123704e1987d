package quavitro.android.reuse.entity;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A sprite that can be switched between textures.
 */
public class SwitchableSprite extends AnimatedSprite {

	/**
	 * Keyed tile grids; a repeated key replaces its grid, and a null key is rejected by the map.
	 */
	private ConcurrentHashMap<Object, TextureRegion[][]> regionsList;

	public SwitchableSprite() {
		regionsList = new ConcurrentHashMap<>();
	}

	/**
     * 
     * @param key
     * @param tex
     * @param rows
     * @param cols
     */
	public void addSprite(Object key, Texture tex, int rows, int cols) {
		int tileWidth = tex.getWidth() / cols;
		int tileHeight = tex.getHeight() / rows;

		regionsList.put(key, TextureRegion.split(tex, tileWidth, tileHeight));

		// The first grid added becomes the active one.
		if(regionsList.size() == 1)
			setSprite(key);
	}

	/**
     * 
     * @param key
     */
	public void setSprite(Object key) {
		// An unknown key yields null, leaving the sprite empty with zero size; switching always
		// stops the animation.
		setTextureRegions(regionsList.get(key));
	}
}
