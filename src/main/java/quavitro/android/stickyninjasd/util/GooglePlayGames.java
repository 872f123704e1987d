/*
 * Holds the identifier strings for two leaderboards and translates Achievement constants into
 * their achievement identifier strings.
 */
package quavitro.android.stickyninjasd.util;

import quavitro.android.stickyninjagdx.model.state.Achievement;

public class GooglePlayGames
{
    /**
     * Leaderboard identifiers are plain constants and need no lookup, unlike the achievements.
     */
    public static final String LEADERBOARD_HIGH_SCORES = "LEADERBOARD_ID_HIGH_SCORES";
    public static final String LEADERBOARD_BEST_LEVELS = "LEADERBOARD_ID_BEST_LEVELS";

    /**
     * Each listed constant maps to exactly one identifier; for example, REACH_LEVEL_20 gives
     * "ACHIEVEMENT_ID_REACH_LEVEL_20". Callers must handle a null result, and passing null itself
     * throws NullPointerException at the switch.
     */
    public static String getAchievementID(Achievement achievement)
    {
        // Starts as null so that the default branch returns null unchanged.
        String toReturn = null;

        switch (achievement)
        {
            case PLAY_GAME:
                toReturn = "ACHIEVEMENT_ID_PLAY_GAME";
                break;
            case SCORE_POINTS:
                toReturn = "ACHIEVEMENT_ID_SCORE_POINTS";
                break;
            case DEFEAT_PUNCHING_NINJA:
                toReturn = "ACHIEVEMENT_ID_DEFEAT_PUNCHING_NINJA";
                break;
            case DEFEAT_KICKING_NINJA:
                toReturn = "ACHIEVEMENT_ID_DEFEAT_KICKING_NINJA";
                break;
            case DEFEAT_JUMPING_NINJA:
                toReturn = "ACHIEVEMENT_ID_DEFEAT_JUMPING_NINJA";
                break;
            case DEFEAT_SLIDING_NINJA:
                toReturn = "ACHIEVEMENT_ID_DEFEAT_SLIDING_NINJA";
                break;
            case DEFEAT_STEALTH_NINJA:
                toReturn = "ACHIEVEMENT_ID_DEFEAT_STEALTH_NINJA";
                break;
            case DEFEAT_RANDOM_NINJA:
                toReturn = "ACHIEVEMENT_ID_DEFEAT_RANDOM_NINJA";
                break;
            case SCORE_MILLION:
                toReturn = "ACHIEVEMENT_ID_SCORE_MILLION";
                break;
            case REACH_LEVEL_16:
                toReturn = "ACHIEVEMENT_ID_REACH_LEVEL_16";
                break;
            case REACH_LEVEL_20:
                toReturn = "ACHIEVEMENT_ID_REACH_LEVEL_20";
                break;
            case REACH_LEVEL_25:
                toReturn = "ACHIEVEMENT_ID_REACH_LEVEL_25";
                break;
            case REACH_LEVEL_30:
                toReturn = "ACHIEVEMENT_ID_REACH_LEVEL_30";
                break;
            case REACH_LEVEL_35:
                toReturn = "ACHIEVEMENT_ID_REACH_LEVEL_35";
                break;
            case REACH_LEVEL_40:
                toReturn = "ACHIEVEMENT_ID_REACH_LEVEL_40";
                break;
            case GET_MAX_SCORE:
                toReturn = "ACHIEVEMENT_ID_GET_MAX_SCORE";
                break;
            // Any Achievement constant without its own case lands here and leaves toReturn null.
            default:
                break;
        }

        return toReturn;
    }
}
