package quavitro.android.stickyninjagdx.util;

import com.badlogic.gdx.Preferences;

/**
 * Represents an entity which can store state
 * 
 *
 */
public interface IStateStorable {

	/**
	 * Stores state to a preference collection with the passed tag
	 * @param data The preference collection
	 * @param tag The preference tag
	 */
	public void storeState(Preferences data, String tag);
	
	/**
	 * Loads state from a preference collection with the passed tag
	 * @param data The preference collection
	 * @param tag The preferences tag
	 */
	public void loadState(Preferences data, String tag);
	
	/**
	 * Clears the state from the passed saved data
	 * @param data The preference collection
	 * @param tag The preference tag
	 */
	public void clearState(Preferences data, String tag);
}
