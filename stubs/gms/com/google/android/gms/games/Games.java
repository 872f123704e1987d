/*
 * Stand-in for Google Play Games and its game server (play-services-games can't be had here):
 * keeps the best score per leaderboard and the unlocked achievement ids for this process, logs
 * each submission, and the games screens are Intents carrying what is kept.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "Games.SCOPE_GAMES";
    public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.stand_in.LEADERBOARDS";
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.stand_in.ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private static final Map<String, Long> bestScores = new TreeMap<>();
    private static final Set<String> unlocked = new TreeSet<>();

    private Games() {
    }

    public static final class Leaderboards {
        private Leaderboards() {
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            bestScores.merge(leaderboardId, score, Math::max);
            Log.i("StandIn", "Games submitScore " + leaderboardId + " " + score
                    + " (best " + bestScores.get(leaderboardId) + ")");
        }

        /** Extras: each leaderboard id with its best score. */
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_LEADERBOARDS);
            for (Map.Entry<String, Long> entry : bestScores.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue().longValue());
            }
            return intent;
        }
    }

    public static final class Achievements {
        private Achievements() {
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            unlocked.add(achievementId);
            Log.i("StandIn", "Games unlock " + achievementId);
        }

        /** Extra EXTRA_UNLOCKED: the unlocked achievement ids. */
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_ACHIEVEMENTS)
                    .putExtra(EXTRA_UNLOCKED, unlocked.toArray(new String[0]));
        }
    }
}
