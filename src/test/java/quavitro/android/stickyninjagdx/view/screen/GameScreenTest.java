/*
 * Plays GameScreen end to end through GdxDriver. Each test launches to the main menu, answers the
 * start-up prompt with a named button, taps a mode, then steps frames, taps screen points and
 * presses keys. Helpers read private screen fields by reflection to find the HUD's visible action
 * buttons, and counterNextEnemy plays one fight by tapping the first fully lit button. The tests
 * cover the teaching button alphas, scoring, and game over with stored and submitted marks. They
 * also cover pause, expert and demo modes, the style button, and storing and reloading a game left
 * in progress.
 */
package quavitro.android.stickyninjagdx.view.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import quavitro.android.reuse.entity.AnimatedSprite;
import quavitro.android.reuse.entity.ControlSprite;
import quavitro.android.reuse.util.shaders.DefaultSpriteBatchShaderProgram;
import quavitro.android.stickyninjagdx.control.NinjaController;
import quavitro.android.stickyninjagdx.entity.Enemy;
import quavitro.android.stickyninjagdx.entity.Ninja;
import quavitro.android.stickyninjagdx.model.state.Achievement;
import quavitro.android.stickyninjagdx.model.state.GameProgress;
import quavitro.android.stickyninjagdx.model.state.GameSettings;
import quavitro.android.stickyninjasd.GdxDriver;

/** The game screen, played through StickyNinjaActivity as a person would. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * Set by start, which every test calls, and closed after each test.
     */
    private GdxDriver driver;

    @After
    public void close() {
        driver.close();
    }

    private GameScreen game() {
        return (GameScreen) driver.game().getScreen();
    }

    private void start(String mode, String promptButton) {
        // promptButton picks the answer to the prompt shown on launch; the tests that check
        // submission logs use dialogButtonSignIn.
        driver = GdxDriver.launchToMenu(promptButton);
        driver.tap(mode);
        assertEquals("GameScreen", driver.screen());
    }

    private Stage hud() {
        // hud is private to AbstractGameScreen, so it is read by reflection.
        return GdxDriver.field(quavitro.android.reuse.view.screen.AbstractGameScreen.class, game(), "hud");
    }

    @SuppressWarnings("unchecked")
    private List<ControlSprite<NinjaController.Action>> buttons() {
        List<ControlSprite<NinjaController.Action>> buttons = new ArrayList<>();
        for (Actor actor : GdxDriver.visibleActors(hud())) {
            if (actor instanceof ControlSprite) {
                buttons.add((ControlSprite<NinjaController.Action>) actor);
            }
        }
        return buttons;
    }

    private void tap(Actor actor) {
        // Taps the actor's centre, converted to view coordinates.
        Vector2 centre = GdxDriver.viewCentre(actor);
        driver.tap(centre.x, centre.y);
    }

    /**
     * As a learner plays: waits for the next enemy's counter button to light fully, taps it (the
     * first lit one) and waits for the fight. Returns the score message it should show.
     */
    private String counterNextEnemy() {
        // Gives up with an error after 600 frames of 1/60 s, ten seconds of play, if no button
        // lights.
        for (int frame = 0; frame < 600; frame++) {
            for (ControlSprite<NinjaController.Action> button : buttons()) {
                // Only full alpha counts; lit buttons start at 0.65, so this waits for the prompt
                // to brighten.
                if (button.getColor().a == 1f) {
                    // The enemy and the level are read before the tap, since the fight can move
                    // nextEnemy on and raise the level that the message uses.
                    Enemy next = game().enemy[game().nextEnemy];
                    int level = GameProgress.getInstance().getLevel();
                    tap(button);
                    // Steps frames until that enemy has fought, for at most 600 frames.
                    for (int wait = 0; wait < 600 && !next.hasCombated(); wait++) {
                        driver.play(1 / 60.0);
                    }
                    // The message expected for each attack, scaled by level: at level 1 a walking
                    // enemy gives Punch +1000 and a kicking one Jump +75.
                    switch (next.getAttackType()) {
                        case WALKING: return "Punch\n+" + 1000 * level;
                        case PUNCHING: return "Kick\n+" + 100 * level;
                        case KICKING: return "Jump\n+" + 75 * level;
                        default: return "Avoid\n+" + 250 * level;
                    }
                }
            }
            driver.play(1 / 60.0);
        }
        throw new AssertionError("no counter button lit");
    }

    @Test
    public void playGameShowsGameWithHudAndTeachingButtons() {
        start("Play Game", "dialogButtonCancel");
        driver.play(0.2);
        assertTrue(driver.texts().containsAll(List.of("Score 0", "High 0", "Level 1", "Best 1")));
        assertEquals(4, game().enemy.length);
        assertEquals(4, buttons().size());
        Enemy next = game().enemy[game().nextEnemy];
        Ninja.State counter = next.getCounterAttack();
        for (ControlSprite<NinjaController.Action> button : buttons()) {
            // PUNCH, KICK, JUMP, SLIDE start as the counter states do; a walking enemy lights three
            boolean lit = button.getAction().name().charAt(0) == counter.name().charAt(0)
                    || next.getAttackType() == Ninja.State.WALKING && button.getAction() != NinjaController.Action.SLIDE;
            // Lit buttons start at alpha 0.65 and the rest at 0.05.
            assertEquals(button.getAction() + " against " + next.getAttackType(), lit ? 0.65f : 0.05f,
                    button.getColor().a, 0.001f);
        }
    }

    @Test
    public void fightsScoreThenALossEndsAndSubmitsTheGame() {
        start("Play Game", "dialogButtonSignIn");
        float progress = 0f;
        for (int fight = 1; fight <= 3; fight++) {
            String message = counterNextEnemy();
            assertTrue(message + " in " + driver.texts(), driver.texts().contains(message));
            assertFalse(game().player.willBeDying() || game().player.isDying());
            // The test expects each countered fight to add 0.34 of a level and an avoid 0.1: three
            // counters give 1.02 and level 2, while any avoid keeps the total at most 0.78 and
            // level 1.
            progress += message.startsWith("Avoid") ? 0.1f : 0.34f;
        }
        assertTrue(GameProgress.getInstance().getScore() > 0);
        assertEquals(progress > 1 ? 2 : 1, GameProgress.getInstance().getLevel());
        assertFalse(GameProgress.getInstance().getAchievements().isEmpty());

        // Left without taps, the game must reach Game Over within 15 s.
        assertTrue(driver.playUntil("Game Over", 15));
        assertTrue(driver.texts().contains("Touch to Start New Game"));
        long score = GameProgress.getInstance().getScore();
        Preferences data = Gdx.app.getPreferences("DATA");
        // The run that ended is stored in DATA as the new high score.
        assertEquals(score, data.getLong("highScore"));
        assertEquals(GameProgress.getInstance().getLevel(), data.getInteger("highLevel", 1));
        int achievementsShown = 0;
        // Each visible Image on the HUD stands for one achievement shown.
        for (Actor actor : GdxDriver.visibleActors(hud())) {
            achievementsShown += actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Image ? 1 : 0;
        }
        assertEquals(GameProgress.getInstance().getAchievements().size(), achievementsShown);
        assertTrue(GameProgress.getInstance().getAchievements().contains(Achievement.PLAY_GAME));
        assertTrue(GdxDriver.logged("Games submitScore YOUR_SCORE_LEADERBOARD_ID " + score));
        assertTrue(GdxDriver.logged("Games submitScore YOUR_LEVEL_LEADERBOARD_ID " + GameProgress.getInstance().getLevel()));
        assertTrue(GdxDriver.logged("Games unlock ACHIEVEMENT_ID_PLAY_GAME"));
    }

    @Test
    public void touchesPauseResumeAndRestartAfterGameOver() {
        start("Play Game", "dialogButtonCancel");
        // A tap mid-screen pauses the game, and the next tap resumes it.
        driver.tap(400, 200);
        assertTrue(driver.texts().contains("Game Paused"));
        assertTrue(driver.texts().contains("Touch to Continue"));
        driver.tap(400, 200);
        assertFalse(driver.texts().contains("Game Paused"));
        assertTrue(driver.playUntil("Game Over", 15));
        driver.click("closeButton"); // closes the ad
        // After the ad is closed, a tap starts a new game from level 1.
        driver.tap(400, 200);
        assertFalse(driver.texts().contains("Game Over"));
        assertTrue(driver.texts().contains("Level 1"));
        assertFalse(game().player.isDying());
    }

    @Test
    public void expertModeStartsAtLevel16AndKeepsItsOwnPreferences() {
        start("Expert Mode", "dialogButtonCancel");
        assertTrue(driver.texts().contains("Level 16"));
        // Killing the player ends the run at level 16.
        game().player.kill();
        assertTrue(driver.playUntil("Game Over", 10));
        // Expert runs are stored under EXPDATA, so DATA gets no highLevel.
        assertEquals(16, Gdx.app.getPreferences("EXPDATA").getInteger("highLevel"));
        assertFalse(Gdx.app.getPreferences("DATA").contains("highLevel"));
    }

    @Test
    public void theAppLeftWhileThePlayerDiesRecordsTheRun() {
        start("Expert Mode", "dialogButtonCancel");
        game().player.kill();
        // Steps until the dying state starts, for at most one second.
        for (int frame = 0; frame < 60 && !game().player.isDying(); frame++) {
            driver.play(1 / 60.0);
        }
        // Sending the app to the background records the run before Game Over is shown; Game Over
        // appears once the app returns.
        driver.background();
        assertEquals(16, Gdx.app.getPreferences("EXPDATA").getInteger("highLevel"));
        driver.foreground();
        assertTrue(driver.texts().contains("Game Over"));
    }

    @Test
    public void demoModePlaysItselfStoresNothingAndEndsAtLevel64() {
        start("Demo Mode", "dialogButtonSignIn");
        assertTrue(driver.texts().contains("Demo Mode"));
        assertTrue(driver.texts().contains("Touch to Pause"));
        // Waits up to 15 s, in 150 steps of 0.1 s, for the demo to score on its own.
        for (int wait = 0; wait < 150 && GameProgress.getInstance().getScore() == 0; wait++) {
            driver.play(0.1);
        }
        assertNotEquals(0, GameProgress.getInstance().getScore());
        assertFalse(game().player.isDying());
        // Forces the level to 64, where the demo must end within a second.
        while (GameProgress.getInstance().getLevel() < 64) {
            GameProgress.getInstance().incrementLevel();
        }
        assertTrue(driver.playUntil("End of Demo", 1));
        assertFalse(Gdx.app.getPreferences("DATA").contains("highScore"));
        assertFalse(GdxDriver.logged("Games submitScore"));
    }

    @Test
    public void styleButtonCyclesStoresAndAppliesTheStyle() {
        start("Play Game", "dialogButtonCancel");
        // GLOW is the starting style; each tap of the style button moves it on, from GLOW to
        // STROKE to BLOB.
        assertEquals(GameSettings.GameStyle.GLOW, GameSettings.getInstance().getGameStyle());
        driver.tap(400, 200);
        Actor style = null;
        for (Actor actor : GdxDriver.visibleActors(
                GdxDriver.<Stage>field(quavitro.android.reuse.view.screen.AbstractGameScreen.class, game(), "pauseScreen"))) {
            // Keeps the last visible ControlSprite on the pause screen, which is the style button.
            style = actor instanceof ControlSprite ? actor : style;
        }
        tap(style);
        assertEquals(GameSettings.GameStyle.STROKE, GameSettings.getInstance().getGameStyle());
        assertEquals("STROKE", Gdx.app.getPreferences("DATA").getString("gameStyle"));
        // With STROKE, the player's sprite uses the default sprite batch shader.
        assertSame(DefaultSpriteBatchShaderProgram.getInstance(), shader(game().player));
        assertTrue(driver.texts().contains("Game Paused"));
        tap(style);
        assertEquals(GameSettings.GameStyle.BLOB, GameSettings.getInstance().getGameStyle());

        // Back returns to the menu; GLOW is then set in memory only, and starting a new game
        // brings back the stored BLOB.
        driver.key(KeyEvent.KEYCODE_BACK);
        GameSettings.getInstance().setGameStyle(GameSettings.GameStyle.GLOW);
        driver.tap("Play Game");
        assertEquals(GameSettings.GameStyle.BLOB, GameSettings.getInstance().getGameStyle());
    }

    @Test
    public void leavingARunningGameStoresItAndPlayGameReloadsIt() {
        start("Play Game", "dialogButtonCancel");
        // One fight gives a non-zero score to look for again after the reload.
        counterNextEnemy();
        long score = GameProgress.getInstance().getScore();
        assertNotEquals(0, score);
        driver.key(KeyEvent.KEYCODE_BACK);
        assertEquals("MainMenuScreen", driver.screen());
        // Leaving with Back stores the running game and sets gameInProgress in DATA.
        assertTrue(Gdx.app.getPreferences("DATA").getBoolean("gameInProgress"));

        driver.tap("Play Game");
        assertTrue(driver.texts().contains("Game Reloaded"));
        assertTrue(driver.texts().contains("Score " + score));
        // The first tap on the reloaded game resumes it and removes the gameInProgress flag.
        driver.tap(400, 200);
        assertFalse(Gdx.app.getPreferences("DATA").contains("gameInProgress"));
        assertEquals(score, GameProgress.getInstance().getScore());
    }

    @Test
    public void menuKeyPausesAndResumesTheShownGame() {
        start("Play Game", "dialogButtonCancel");
        driver.key(KeyEvent.KEYCODE_MENU);
        assertTrue(driver.texts().contains("Game Paused"));
        driver.key(KeyEvent.KEYCODE_MENU);
        assertFalse(driver.texts().contains("Game Paused"));
        assertFalse(game().isPaused());
    }

    private static Object shader(Ninja ninja) {
        // Reads Ninja's private sprite field, then that sprite's private shader field.
        AnimatedSprite sprite = GdxDriver.field(Ninja.class, ninja, "sprite");
        return GdxDriver.field(AnimatedSprite.class, sprite, "shader");
    }
}
