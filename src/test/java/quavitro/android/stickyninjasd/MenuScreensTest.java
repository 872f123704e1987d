/*
 * Each test starts StickyNinjaActivity afresh through GdxDriver, plays it frame by frame, taps
 * actors by their text, sends keys, and then checks which screen class is shown and which texts it
 * draws. Each test sets the driver itself. The @After method then finishes the activity, unless
 * BACK on the main menu has already done so.
 */
package quavitro.android.stickyninjasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import quavitro.android.reuse.model.manager.PlatformRevolver;

/** Launch, the main menu, Tutorial, Credits and BACK, through StickyNinjaActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * Each test sets this first. close() below uses it.
     */
    private GdxDriver driver;

    /**
     * close() does nothing once the activity has finished, so backOnMainMenuExits can end the
     * activity itself.
     */
    @After
    public void close() {
        driver.close();
    }


    @Test
    public void launchShowsSplashThenMenuAndSignInPrompt() {
        driver = GdxDriver.launch();
        assertEquals("SplashScreen", driver.screen());
        assertEquals(PlatformRevolver.PlatformType.ANDROID, PlatformRevolver.getInstance().getPlatform());
        assertTrue(GdxDriver.logged("MobileAds initialized"));
        assertTrue(GdxDriver.logged("InterstitialAd loading"));
        // The sign-in prompt only appears once the splash has given way, as checked below.
        assertNull(driver.dialog());

        driver.playPastSplash();
        assertEquals("MainMenuScreen", driver.screen());
        assertTrue(driver.texts().containsAll(Arrays.asList("Play Game", "Expert Mode", "Demo Mode",
                "Achievements", "Leaderboards", "Tutorial", "Credits")));
        Dialog prompt = driver.dialog();
        assertNotNull(prompt);
        assertEquals("Sign In", ((TextView) prompt.findViewById(R.id.dialogButtonSignIn)).getText().toString());
        assertEquals("Cancel", ((TextView) prompt.findViewById(R.id.dialogButtonCancel)).getText().toString());
    }

    @Test
    public void tutorialShowsHeadersAndTextsThenBackToMenu() {
        // Cancelling the first prompt answers it, so no dialog is showing while the menu is used.
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        // The tap lands at the centre, in view pixels, of the first visible actor on the input
        // stages whose text is exactly "Tutorial".
        driver.tap("Tutorial");
        assertEquals("TutorialScreen", driver.screen());
        List<String> texts = driver.texts();
        assertTrue(texts.containsAll(Arrays.asList("How to Play", "Expert Mode", "Stealth Ninja",
                "Punching Ninja", "Kicking Ninja", "Jumping Ninja", "Sliding Ninja", "Unknown Ninja")));
        // texts() compares whole texts, so the line break inside this label must match exactly.
        assertTrue(texts.contains("A red ninja punches.\nKick it: a kick beats a punch."));
        // key() sends down and up, then plays 0.1 s so the screen change shows up in screen().
        driver.key(KeyEvent.KEYCODE_BACK);
        assertEquals("MainMenuScreen", driver.screen());
    }

    @Test
    public void creditsShowsListAndLogosThenEscapeToMenu() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        driver.tap("Credits");
        assertEquals("CreditsScreen", driver.screen());
        assertTrue(driver.texts().containsAll(Arrays.asList("Artwork", "Powered By")));
        int images = 0;
        // The last Stage in the input multiplexer is the one searched. Its visible actors are
        // walked depth first, and only Image actors are counted.
        for (Actor actor : GdxDriver.visibleActors(driver.inputStages().get(driver.inputStages().size() - 1))) {
            images += actor instanceof Image ? 1 : 0;
        }
        assertEquals("background and two logos", 3, images);
        driver.key(KeyEvent.KEYCODE_ESCAPE);
        assertEquals("MainMenuScreen", driver.screen());
    }

    @Test
    public void backOnMainMenuExits() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        // The activity finishes, and the driver notices this when it idles. It pauses the activity
        // while a helper thread draws frames, then stops and destroys it.
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.isFinished());
        assertTrue(driver.activity.isDestroyed());
    }
}
