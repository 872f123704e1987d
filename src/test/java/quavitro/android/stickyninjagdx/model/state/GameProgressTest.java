/*
 * Runs each test against a new GameProgress, made by clearing its private singleton field through
 * reflection. Each test also gets Android preferences named DATA and a platform stub that logs
 * each submission as a string. The tests trace level fractions, the caps on level, speed, cruelty
 * and score, and the expert start. They also check how storeState keeps the high marks and submits
 * a run, unless demo mode touched it.
 */
package quavitro.android.stickyninjagdx.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import quavitro.android.reuse.model.manager.PlatformRevolver;

/** GameProgress: partial levels, caps, the expert start, what is stored and submitted. */
@RunWith(RobolectricTestRunner.class)
public class GameProgressTest {
    private final List<String> submitted = new ArrayList<>();
    private GameProgress progress;
    private Preferences data;

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Without clearing instance, getInstance would return the object left by the previous
        // test, with its level and score.
        Field instance = GameProgress.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        progress = GameProgress.getInstance();
        data = new AndroidPreferences(RuntimeEnvironment.getApplication()
                .getSharedPreferences("DATA", Context.MODE_PRIVATE));
        PlatformRevolver.setPlatform(new PlatformRevolver.Platform() {
            public void registerAdEvent() {}
            public void submitScore(int score) { submitted.add("score " + score); }
            public void submitLevel(int level) { submitted.add("level " + level); }
            public void submitAchievements(Set<Achievement> achievements) { submitted.add("achievements " + achievements); }
            public void showLeaderboard() {}
            public void showAchievements() {}
            public void initLeaderboard() {}
            public void userInitiatedShutdown() {}
            public PlatformRevolver.PlatformType getPlatform() { return PlatformRevolver.PlatformType.ANDROID; }
        });
    }

    @Test
    public void partialLevelsCarryOverOnlyPastOne() {
        // 0.5 + 0.5 is exactly 1 and leaves level 1; a further 0.1 makes 1.1, which raises the
        // level to 2 and drops the extra 0.1 instead of keeping it.
        progress.incrementLevel(0.5f);
        progress.incrementLevel(0.5f);
        assertEquals("exactly one is not past one", 1, progress.getLevel());
        progress.incrementLevel(0.1f);
        assertEquals(2, progress.getLevel());
        assertEquals(0f, progress.getPartialLevel(), 0f);
        float speed = progress.getSpeedScalar();
        // Each whole level multiplies the speed scalar by 1.05.
        progress.incrementLevel();
        assertEquals(speed * 1.05f, progress.getSpeedScalar(), 0.0001f);
    }

    @Test
    public void levelScoreSpeedAndCrueltyAreCapped() {
        // 1200 increments are enough to reach MAX_LEVEL.
        for (int i = 0; i < 1200; i++) {
            progress.incrementLevel();
        }
        assertEquals(GameProgress.MAX_LEVEL, progress.getLevel());
        // Speed and cruelty stop at the last value within their bounds: one more ×1.05 step would
        // pass 35, and one more ×0.98 step would drop cruelty under 0.25.
        assertTrue(progress.getSpeedScalar() <= 35f && progress.getSpeedScalar() * 1.05f > 35f);
        assertTrue(progress.getRandomCrueltyThreshold() >= 0.25f
                && progress.getRandomCrueltyThreshold() * 0.98f < 0.25f);
        progress.addPoints(Integer.MAX_VALUE);
        // Adding to a score at Integer.MAX_VALUE leaves it there instead of wrapping to a negative
        // value.
        progress.addPoints(5);
        assertEquals(Integer.MAX_VALUE, progress.getScore());
    }

    @Test
    public void expertModeResetsToLevel16AndNormalToLevel1() {
        progress.setExpertMode(true);
        progress.addPoints(500);
        progress.registerAchievement(Achievement.PLAY_GAME);
        // reset clears score and achievements in both modes; expert mode starts at level 16.
        progress.reset();
        assertEquals(16, progress.getLevel());
        assertEquals(0, progress.getScore());
        assertTrue(progress.getAchievements().isEmpty());
        progress.setExpertMode(false);
        progress.reset();
        assertEquals(1, progress.getLevel());
    }

    @Test
    public void storingKeepsOnlyBetterMarksAndSubmitsTheRun() {
        progress.addPoints(700);
        progress.incrementLevel();
        progress.storeState(data, "");
        assertEquals(700, data.getLong("highScore"));
        assertEquals(2, data.getInteger("highLevel"));
        // The run is submitted as level, then score, then achievements; no achievement was
        // registered, so the set prints as [].
        assertEquals(List.of("level 2", "score 700", "achievements []"), submitted);

        progress.reset();
        progress.addPoints(300);
        // A lower run leaves highScore at 700, and loadState reads the stored marks back into
        // memory.
        progress.storeState(data, "");
        assertEquals(700, data.getLong("highScore"));
        progress.loadState(data, "");
        assertEquals(700, progress.getHighScore());
        assertEquals(2, progress.getHighLevel());

        // clearState drops the stored marks, so the 300-point run at level 1 becomes the high.
        progress.clearState(data, "");
        progress.storeState(data, "");
        assertEquals("cleared, a lower run is the new high", 300, data.getLong("highScore"));
        assertEquals(1, progress.getHighLevel());
    }

    @Test
    public void aRunTouchedByDemoModeIsNeitherStoredNorSubmitted() {
        progress.setDemoMode(true);
        // Turning demo mode off does not clear the mark; only reset makes the next run storable
        // again.
        progress.setDemoMode(false);
        progress.addPoints(900);
        progress.storeState(data, "");
        assertFalse(data.contains("highScore"));
        assertTrue(submitted.isEmpty());
        progress.reset();
        progress.addPoints(900);
        progress.storeState(data, "");
        assertEquals(900, data.getLong("highScore"));
    }
}
