package quavitro.android.stickyninjagdx.model.state;

import com.badlogic.gdx.Preferences;

import quavitro.android.stickyninjagdx.util.IStateStorable;

/**
 * Singleton which holds user settings information
 * 
 *
 */
public class GameSettings implements IStateStorable {

	//the singleton instance
	private static GameSettings instance = null;
	
	//the possible styles
	public enum GameStyle { BLOB, GLOW, STROKE }
	

	//the game style
	private GameStyle gameStyle = GameStyle.GLOW;
	
	//private constructor
	private GameSettings(){
		
	}
	
	/**
	 * Gets the singleton instance
	 * @return The singleton instance
	 */
	public static GameSettings getInstance(){
		
		if(instance == null){
			instance = new GameSettings();
		}
		
		return instance;
	}

	/**
	 * @return the style
	 */
	public GameStyle getGameStyle() {
		return gameStyle;
	}

	/**
	 * @param gameStyle the style to set
	 */
	public void setGameStyle(GameStyle gameStyle) {
		this.gameStyle = gameStyle;
	}
	
	/**
     * Used for storing data
     */
    private static final class StateConstants{
    
    	private static final String GAME_STYLE = "gameStyle";
    }
	
	@Override
	public void storeState(Preferences data, String tag) {
		// Saved by constant name, so reordering GameStyle does not change what is loaded.
		data.putString(StateConstants.GAME_STYLE, gameStyle.name());
		data.flush();
		
	}

	@Override
	public void loadState(Preferences data, String tag) {
		// Falls back to the current style when no value is saved; a saved name that no longer
		// matches a constant makes valueOf throw IllegalArgumentException.
		setGameStyle(GameStyle.valueOf(data.getString(StateConstants.GAME_STYLE, gameStyle.name())));
		
	}


	@Override
	public void clearState(Preferences data, String tag) {
		data.remove(StateConstants.GAME_STYLE);
		
		data.flush();
		
	}
	
}
