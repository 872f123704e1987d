package quavitro.android.stickyninjagdx.model.state;

import com.badlogic.gdx.Preferences;

import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.stickyninjagdx.util.IStateStorable;

import java.util.HashSet;

/**
 * Singleton which holds user data like level and score
 * as well as gives access to difficulty knobs and parameters
 * 
 *
 */
public class GameProgress implements IStateStorable {

	//the max score possible
	public static final int MAX_SCORE = Integer.MAX_VALUE;
	
	//the max level possible
	public static final int MAX_LEVEL = 999;
	
	//the max speed scalar
	private static final float MAX_SPEED = 35f;

	//the lowest the random cruelty threshold may go
	private static final float MIN_CRUELTY_THRESHOLD = 0.25f;
	
	//the singleton instance
	private static GameProgress instance = null;
	
	//progress towards the next level
	private float partialLevel = 0f;
	
	//the current player level
	private int level;
	
	//the high level score
	private int highLevel;
	
	//the current scalar used for the speed of ninja actions
	private float speedScalar;
	
	//amount of random cruelty applied to ninja selection 
	//increases to a point with level ups in order to make
	//ninja selection more deadly and difficult
	//this is the threshold, before which the game is allowed
	//to randomly select a ninja type for a given action. 
	//at 1, this is completely random. at 0, this is completely
	//unrandom. 
	private float randomCrueltyThreshold;
	
	//the current score of the user
	private long score;
	
	//the current highscores
	private long highScore;
	
	//is the game in expert mode
	private boolean expertMode = false;
	
	//are we in demo mode
	private boolean demoMode = false;
	
	//was the current score earned in demo mode
	private boolean demoModeScore = false;
	
	//the achieved achievements
	private HashSet<Achievement> achievements;
	
	
	/**
	 * private constructor
	 */
	private GameProgress(){
		//create the achievement set
		achievements = new HashSet<Achievement>();
		
		//reset everything
		reset();
		
	}
	
	/**
	 * Gets the singleton instance
	 * @return The singleton instance
	 */
	public static GameProgress getInstance(){
		
		// Created lazily on first use; the state then lives for the rest of the process.
		if(instance == null){
			instance = new GameProgress();
		}
		
		return instance;
	}

	
	/**
	 * Reset the progress and settings
	 */
	public void reset(){
		partialLevel = 0f;
		level = 1;
	
		//these control the game difficulty
		//increasing speed and cruelty with increasing levels
		speedScalar = 1f;
		randomCrueltyThreshold = 1f;
		
		score = 0L;
		
		//clear achievements
		achievements.clear();
		
		//if we're in expert mode
		if(isExpertMode()){
			//skip to that level
			while(level < 16){
				// Each call also raises speed and lowers cruelty, so expert play starts at level
				// 16 with fifteen steps applied: speed about 1.05^15 ≈ 2.08, threshold about
				// 0.98^15 ≈ 0.74.
				incrementLevel();
			}
		}
		
		// A new run counts as demo only if demo mode is on now; this flag is what storeState
		// checks besides demoMode.
		demoModeScore = demoMode;

	}
	
	
	/**
	 * Adds partial progress to the current level
	 * @param partial The partial progress to add
	 */
	public void incrementLevel(float partial){
		
		//increment
		partialLevel += partial;
		
		// Progress must go past 1 and then restarts at 0, e.g. 0.7 + 0.5 = 1.2 gives one level and
		// leaves partialLevel at 0.
		if(partialLevel > 1){
			incrementLevel();
			partialLevel = 0f;
		}

	}


	/**
	 * Increment the current level
	 */
	public void incrementLevel(){
		
		//increment to 999 max
		if(level + 1 <= MAX_LEVEL){
			// Level stops at MAX_LEVEL (999).
			level++;
		}
		
		//increase speed 5% and cap at max
		if(speedScalar * 1.05 <= MAX_SPEED){
			// Grows 5% per level until the next step would pass 35; from 1 that is 72 steps
			// (1.05^72 ≈ 33.5, 1.05^73 ≈ 35.2).
			speedScalar = (float)(speedScalar * 1.05);
		}
		
		//decrease randomness all the way to
		//25%
		if(randomCrueltyThreshold * 0.98f >= MIN_CRUELTY_THRESHOLD){
			// Shrinks 2% per level but never below 0.25; from 1 it stops after 68 steps (0.98^68 ≈
			// 0.253).
			randomCrueltyThreshold *= 0.98f;
		}
	}

	
	/**
	 * Adds points to user score
	 * @param points The points to add
	 */
	public void addPoints(long points){
		score += points;

		// Capped at Integer.MAX_VALUE although score is a long, so the int cast at submission
		// keeps the value.
		if(score > MAX_SCORE) score = MAX_SCORE;
	}
	
	
	/**
	 * Gets the score
	 * @return The score
	 */
	public long getScore(){
		return this.score;
	}
	
	
	/**
	 * Gets the high score
	 * @return The high score
	 */
	public long getHighScore(){
		return this.highScore;
	}
	
	
	/**
	 * Gets the level
	 * @return The level
	 */
	public int getLevel(){
		return this.level;
	}
	
	public float getPartialLevel(){
		return this.partialLevel;
	}

	/**
	 * Gets the high level
	 * @return The high level
	 */
	public int getHighLevel(){
		return this.highLevel;
	}
	
	
	/**
	 * Gets the speed scalar
	 * @return The speed scalar
	 */
	public float getSpeedScalar(){
		return this.speedScalar;
	}
	
	
	/**
	 * Gets the random cruelty threshold
	 * @return The random cruelty threshold
	 */
	public float getRandomCrueltyThreshold(){
		return this.randomCrueltyThreshold;
	}
	
	
	/**
	 * Gets whether or not this is running in demo mode
	 * @return Whether or not this is running in demo mode
	 */
	public boolean isDemoMode(){
		return demoMode;
	}
	
	
	/**
	 * Sets whether or not this is running in demo mode
	 * @param newState New state for the demo mode
	 */
	public void setDemoMode(boolean newState){
		this.demoMode = newState;
		
		// Turning demo off does not clear demoModeScore; only reset does, so a run touched by demo
		// mode is not stored.
		if(newState) demoModeScore = true;
	}
	
	
	/**
	 * Gets whether or not we're running in expert mode
	 * @return Whether or not we're running in expert mode
	 */
	public boolean isExpertMode(){
		return expertMode;
	}
	
	
	/**
	 * Sets whether or not we're running in expert mode
	 * @param newState New state for the expert mode
	 */
	public void setExpertMode(boolean newState){
		this.expertMode = newState;
	}
	
	
	/**
	 * Registers an achievement
	 * @param achievement The achievement to register
	 */
	public void registerAchievement(Achievement achievement){
		achievements.add(achievement);
	}
	
	/**
	 * Gets the set of achievements
	 * @return The set of achievements
	 */
	public HashSet<Achievement> getAchievements(){
		// Returns the live set, so changes made by callers reach the next submission.
		return this.achievements;
	}
	
    /**
     * Used for storing data
     */
    private static final class StateConstants{
    	
    	
    	/**
    	 * Keys shared by store, load and clear; renaming one loses the values already saved.
    	 */
    	private static final String HIGH_LEVEL = "highLevel";
    	private static final String HIGH_SCORE = "highScore";
    	
    }
	
    
    /**
     * Store state the high 
     * level and high score - update these
     * on the current level and score if we've
     * beaten a high score
     */
	@Override
	public void storeState(Preferences data, String tag) {
		
		//if not in demo mode
		if(!demoMode && !demoModeScore){
			
			//if the current level is the highest
			if(level > highLevel){
				highLevel = level;
				data.putInteger(StateConstants.HIGH_LEVEL, highLevel);
			}

			//if the current score is the highest
			if(score > highScore){
				highScore = score;			
				data.putLong(StateConstants.HIGH_SCORE, highScore);
			}

            //submit to the leaderboard
            PlatformRevolver.getInstance().submitLevel(level);
            // The int cast keeps the value because addPoints caps score at Integer.MAX_VALUE.
            PlatformRevolver.getInstance().submitScore((int)score);
            
            //submit the achievements
            PlatformRevolver.getInstance().submitAchievements(achievements);
            
			// Persists the puts above; without it they stay in memory only.
			data.flush();
		}
	}


	@Override
	public void loadState(Preferences data, String tag) {
		//set the high level
		highLevel = data.getInteger(StateConstants.HIGH_LEVEL, 1);
		// Only the high marks are loaded; defaults when nothing is stored are level 1 and score 0.
		highScore = data.getLong(StateConstants.HIGH_SCORE, 0L);	
	}


	@Override
	public void clearState(Preferences data, String tag) {
		data.remove(StateConstants.HIGH_LEVEL);
		data.remove(StateConstants.HIGH_SCORE);
		// The marks in memory go back to the defaults that loadState gives when nothing is stored.
		highLevel = 1;
		highScore = 0;
		
		data.flush();
	}
	

	
	
}
