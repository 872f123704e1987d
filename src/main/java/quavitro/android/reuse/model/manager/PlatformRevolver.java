/*
 * Holds one process-wide Platform implementation that callers reach through getInstance. Until
 * setPlatform installs one, getInstance lazily creates a fallback that only writes a log line for
 * each call and reports WINDOWS as its type. The Platform interface groups ad, score, level,
 * achievement, leaderboard and shutdown hooks with a type query that other code branches on;
 * AbstractScreen, for example, adds a menu button only for IOS. A setPlatform call made after
 * getInstance affects only later callers, because references already handed out keep pointing at
 * the old object.
 */
package quavitro.android.reuse.model.manager;

import com.badlogic.gdx.Gdx;

import quavitro.android.stickyninjagdx.model.state.Achievement;

import java.util.Set;

/**
 * This is a singleton that manages any Platform specific implementations.
 */
public class PlatformRevolver {

    public static enum PlatformType {

        ANDROID,
        IOS,
        WINDOWS;

    }

    public static interface Platform {
        public void registerAdEvent();
        public void submitScore(int score);
        public void submitLevel(int level);
        public void submitAchievements(Set<Achievement> achievements);
        public void showLeaderboard();
        public void showAchievements();
        public void initLeaderboard();
        public void userInitiatedShutdown();
        public PlatformType getPlatform();
    }

    /**
     * Fallback used when no platform was set; every hook ignores its arguments and only logs its
     * own name under the VoidPlatform tag.
     */
    private static class VoidPlatform implements Platform {

        @Override
        public void registerAdEvent() {
            Gdx.app.log("VoidPlatform", "registerAdEvent()");
        }

        @Override
        public void submitScore(int score) {
            Gdx.app.log("VoidPlatform", "submitScore()");
        }

        @Override
        public void submitLevel(int level) {
            Gdx.app.log("VoidPlatform", "submitLevel()");
        }

        @Override
        public void submitAchievements(Set<Achievement> achievements) {
            Gdx.app.log("VoidPlatform", "submitAchievements()");
        }

        @Override
        public void showLeaderboard() {
            Gdx.app.log("VoidPlatform", "showLeaderboard()");
        }

        @Override
        public void showAchievements() {
            Gdx.app.log("VoidPlatform", "showAchievements()");
        }

        @Override
        public void initLeaderboard() {
            Gdx.app.log("VoidPlatform", "initLeaderboard()");
        }

        @Override
        public void userInitiatedShutdown() {
            Gdx.app.log("VoidPlatform", "userInitiatedShutdown()");
        }

        @Override
        public PlatformType getPlatform() {
            return PlatformType.WINDOWS;
        }

    }

    /**
     * Null means no platform has been chosen yet; getInstance fills it on demand.
     */
    private static Platform instance = null;

    public static Platform getInstance() {
        if (instance == null) {
            instance = new VoidPlatform();
        }
        return instance;
    }

    /**
     * Passing null here makes the next getInstance build a fresh VoidPlatform.
     */
    public static void setPlatform(Platform plat) {
        instance = plat;
    }
}
