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
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import quavitro.android.reuse.model.manager.PlatformRevolver;

/** Launch, the main menu, Tutorial, Credits and BACK, through StickyNinjaActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private GdxDriver driver;

    @After
    public void close() {
        driver.close();
    }

    private String screen() {
        return driver.game().getScreen().getClass().getSimpleName();
    }

    private void launchToMenu() {
        driver = GdxDriver.launch();
        driver.play(3.5);
        driver.click("dialogButtonCancel");
    }

    @Test
    public void launchShowsSplashThenMenuAndSignInPrompt() {
        driver = GdxDriver.launch();
        assertEquals("SplashScreen", screen());
        assertEquals(PlatformRevolver.PlatformType.ANDROID, PlatformRevolver.getInstance().getPlatform());
        assertTrue(logged("MobileAds initialized"));
        assertTrue(logged("InterstitialAd loading"));
        assertNull(driver.dialog());

        driver.play(3.5);
        assertEquals("MainMenuScreen", screen());
        assertTrue(driver.texts().containsAll(Arrays.asList("Play Game", "Expert Mode", "Demo Mode",
                "Achievements", "Leaderboards", "Tutorial", "Credits")));
        Dialog prompt = driver.dialog();
        assertNotNull(prompt);
        assertEquals("Sign In", ((TextView) prompt.findViewById(R.id.dialogButtonSignIn)).getText().toString());
        assertEquals("Cancel", ((TextView) prompt.findViewById(R.id.dialogButtonCancel)).getText().toString());
    }

    @Test
    public void tutorialShowsHeadersAndTextsThenBackToMenu() {
        launchToMenu();
        driver.tap("Tutorial");
        assertEquals("TutorialScreen", screen());
        List<String> texts = driver.texts();
        assertTrue(texts.containsAll(Arrays.asList("How to Play", "Expert Mode", "Stealth Ninja",
                "Punching Ninja", "Kicking Ninja", "Jumping Ninja", "Sliding Ninja", "Unknown Ninja")));
        assertTrue(texts.contains("A red ninja punches.\nKick it: a kick beats a punch."));
        driver.key(KeyEvent.KEYCODE_BACK);
        assertEquals("MainMenuScreen", screen());
    }

    @Test
    public void creditsShowsListAndLogosThenEscapeToMenu() {
        launchToMenu();
        driver.tap("Credits");
        assertEquals("CreditsScreen", screen());
        assertTrue(driver.texts().containsAll(Arrays.asList("Sticky Ninja", "Artwork", "Powered By")));
        int images = 0;
        for (Actor actor : GdxDriver.visibleActors(driver.inputStages().get(driver.inputStages().size() - 1))) {
            images += actor instanceof Image ? 1 : 0;
        }
        assertEquals("background and two logos", 3, images);
        driver.key(KeyEvent.KEYCODE_ESCAPE);
        assertEquals("MainMenuScreen", screen());
    }

    @Test
    public void backOnMainMenuExits() {
        launchToMenu();
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.isFinished());
        assertTrue(driver.activity.isDestroyed());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
