/*
 * Lists the achievements that GameProgress gathers in a set and passes to the platform when it
 * stores state.
 */
package quavitro.android.stickyninjagdx.model.state;

public enum Achievement {
	
	PLAY_GAME,
	SCORE_POINTS,
	DEFEAT_PUNCHING_NINJA,
	DEFEAT_KICKING_NINJA,
	DEFEAT_JUMPING_NINJA,
	DEFEAT_SLIDING_NINJA,
	DEFEAT_STEALTH_NINJA,
	DEFEAT_RANDOM_NINJA,
	SCORE_MILLION,
	REACH_LEVEL_16,
	REACH_LEVEL_20,
	REACH_LEVEL_25,
	REACH_LEVEL_30,
	REACH_LEVEL_35,
	REACH_LEVEL_40,
	GET_MAX_SCORE
	
}
