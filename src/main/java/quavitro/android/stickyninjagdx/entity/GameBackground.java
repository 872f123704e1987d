/*
 * Loads three background layers sized to the current resolution and puts them on a stage as one
 * auto-scrolling parallax actor. createResources must run before addToStage, because addToStage
 * attaches the regions that createResources loads.
 */
package quavitro.android.stickyninjagdx.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

import quavitro.android.reuse.entity.AutoParallaxBackground;
import quavitro.android.reuse.entity.IGameEntity;
import quavitro.android.reuse.model.manager.TextureManager;
import quavitro.android.stickyninjagdx.util.GameResolutionController;

/**
 * A parallax backing for the game
 */
public class GameBackground implements IGameEntity {
	
	private TextureRegion mParallaxLayerBack;
	private TextureRegion mParallaxLayerMid;
	private TextureRegion mParallaxLayerFront;
	/**
	 * Set once when the class loads: -50 for HD resolution and -25 for any other, so layers scroll
	 * leftward faster at higher resolution.
	 */
	protected static float SPEED;
	
	// Adjust the parallax scrolling at this point
	static {
		switch (GameResolutionController.getInstance().getResolution()) {
		case HD:
			SPEED = -50;
			break;
		default:
			SPEED = -25;
			break;
		}
	}
	
	@Override
	public void createResources() {
		final GameResolutionController.Resolution res = GameResolutionController.getInstance().getResolution();
		final String path;
		// HD reads from bgs/hd/ and every other resolution falls back to bgs/sd/.
		switch (GameResolutionController.getInstance().getResolution()) {
		case HD:
			path = "bgs/hd/";
			break;
		default:
			path = "bgs/sd/";
			break;
		}
		mParallaxLayerBack = TextureManager.getInstance().loadTextureRegion(path + "back.png", res.getWidth(), res.getHeight());
		mParallaxLayerMid = TextureManager.getInstance().loadTextureRegion(path + "middle.png", res.getWidth(), res.getHeight());
		mParallaxLayerFront = TextureManager.getInstance().loadTextureRegion(path + "front.png", res.getWidth(), res.getHeight());
	}
	
	@Override
	public void addToStage(Stage stage) {
		AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground();
		// Multipliers 0, 1 and 2 keep the back layer still and make the front move twice as fast
		// as the middle; under HD the speeds are 0, -50 and -100.
		autoParallaxBackground.attachParallaxEntity(SPEED * 0, mParallaxLayerBack);
		autoParallaxBackground.attachParallaxEntity(SPEED * 1, mParallaxLayerMid);
		autoParallaxBackground.attachParallaxEntity(SPEED * 2, mParallaxLayerFront);
		stage.addActor(autoParallaxBackground);
	}
}
