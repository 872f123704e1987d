package quavitro.android.reuse.entity;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A game object that builds its own resources and places itself on a stage.
 */
public interface IGameEntity {
	
	/**
	 * Creates resources necessary for the GameEntity to function correctly.
	 */
	void createResources();

	/**
	 * Add the GameEntity to the given stage.
	 * 
	 * @param stage
	 */
	void addToStage(Stage stage);
}
