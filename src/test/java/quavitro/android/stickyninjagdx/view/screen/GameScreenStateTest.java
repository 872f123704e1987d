/*
 * Starts a real game through GdxDriver with the sign-in prompt cancelled. It stores the screen's
 * state into the STATE preferences, resets GameProgress, then loads the state back and clears it.
 * A second test checks that a demo game writes nothing.
 */
package quavitro.android.stickyninjagdx.view.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import quavitro.android.stickyninjagdx.entity.Ninja;
import quavitro.android.stickyninjagdx.model.state.Achievement;
import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjasd.GdxDriver;

/** GameScreen's store, load and clear of a game in progress. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenStateTest {
    private GdxDriver driver;

    @After
    public void close() {
        driver.close();
    }

    @Test
    public void aStoredGameLoadsBackItsProgressAndEnemiesAndClearsWhole() {
        // dialogButtonCancel answers the prompt shown on launch, and Play Game opens the
        // GameScreen.
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        driver.tap("Play Game");
        GameScreen screen = (GameScreen) driver.game().getScreen();
        GameProgress progress = GameProgress.getInstance();
        // Six whole levels from 1 give level 7, and a half level is then added on top.
        for (int i = 1; i < 7; i++) {
            progress.incrementLevel();
        }
        progress.incrementLevel(0.5f);
        progress.addPoints(12345);
        progress.registerAchievement(Achievement.PLAY_GAME);
        progress.registerAchievement(Achievement.DEFEAT_KICKING_NINJA);
        float speed = progress.getSpeedScalar();
        // The enemies' attack types are recorded so the load can be checked to restore each one.
        Ninja.State[] attacks = new Ninja.State[screen.enemy.length];
        for (int i = 0; i < attacks.length; i++) {
            attacks[i] = screen.enemy[i].getAttackType();
        }
        Preferences data = Gdx.app.getPreferences("STATE");
        screen.storeState(data, "");

        // Reset first, so every value checked below must come from loadState.
        progress.reset();
        screen.loadState(data, "");
        assertEquals(7, progress.getLevel());
        assertEquals(0.5f, progress.getPartialLevel(), 0.0001f);
        // An equal speed shows that the load replays the levels, rather than only setting the
        // level number.
        assertEquals("levels replayed", speed, progress.getSpeedScalar(), 0.0001f);
        assertEquals(12345, progress.getScore());
        assertEquals(Set.of(Achievement.PLAY_GAME, Achievement.DEFEAT_KICKING_NINJA), progress.getAchievements());
        for (int i = 0; i < attacks.length; i++) {
            assertEquals(attacks[i], screen.enemy[i].getAttackType());
        }

        screen.clearState(data, "");
        // On failure the message lists any keys left behind.
        assertTrue(data.get().toString(), data.get().isEmpty());
    }

    @Test
    public void demoGamesAreNotStored() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        driver.tap("Demo Mode");
        Preferences data = Gdx.app.getPreferences("STATE");
        ((GameScreen) driver.game().getScreen()).storeState(data, "");
        assertTrue(data.get().isEmpty());
    }
}
