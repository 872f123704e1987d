/*
 * These tests call the platform and AdMobController directly, not through menus, to check three
 * rules. Unforced sign-in prompts depend on a stored flag. Results are submitted only while
 * connected. Ads show only when one is loaded and two minutes have passed. JUnit makes a new
 * instance for each test method, so every test launches afresh, with singletons and the last ad
 * time reset. None of these tests plays past the splash.
 */
package quavitro.android.stickyninjasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.EnumSet;

import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.stickyninjagdx.model.state.Achievement;
import quavitro.android.stickyninjasd.util.AdMobController;
import quavitro.android.stickyninjasd.util.GooglePlayGames;

/** The rules StickyNinjaActivity's platform and AdMobController rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {
    /**
     * Field initializers run in order, so launch() has reset the singletons and started the
     * activity before the platform below is read.
     */
    private final GdxDriver driver = GdxDriver.launch();
    private final PlatformRevolver.Platform platform = PlatformRevolver.getInstance();

    @After
    public void close() {
        driver.close();
    }

    @Test
    public void unforcedPromptsOnlyWhileFlaggedForcedOnesAlwaysAndNoneWhenConnected() {
        // The flag is unset on a fresh launch and counts as set, so this unforced call prompts.
        platform.initLeaderboard();
        assertNotNull("first run", driver.dialog());
        driver.click("dialogButtonCancel");
        // Cancel cleared the flag, so the same unforced call now shows nothing.
        platform.initLeaderboard();
        assertNull(driver.dialog());
        // A forced call prompts whatever the flag says.
        platform.showAchievements();
        assertNotNull("forced", driver.dialog());
        driver.click("dialogButtonCancel");

        ((GoogleApiClient.ConnectionCallbacks) platform).onConnectionSuspended(0); // connects
        // Setting the flag again shows that it is the connection, not the flag, that keeps the
        // next calls from prompting.
        Gdx.app.getPreferences("PREF").putBoolean("promptUserForSignIn", true).flush();
        platform.initLeaderboard();
        platform.showLeaderboard();
        assertNull(driver.dialog());
        // While connected, showing leaderboards starts a games activity for a result instead of a
        // dialog.
        assertNotNull(shadowOf(driver.activity).getNextStartedActivityForResult());
    }

    @Test
    public void resultsAreSubmittedOnlyWhileConnectedWithEveryAchievementMapped() {
        platform.submitScore(500);
        platform.submitLevel(3);
        platform.submitAchievements(EnumSet.allOf(Achievement.class));
        // Nothing is connected yet, so none of the three calls logs a "Games" line.
        assertEquals(0, GdxDriver.logCount("Games"));

        ((GoogleApiClient.ConnectionCallbacks) platform).onConnectionSuspended(0);
        platform.submitScore(500);
        platform.submitLevel(3);
        platform.submitAchievements(EnumSet.allOf(Achievement.class));
        // Each submission logs "Games submitScore", then the leaderboard id and the value.
        assertTrue(GdxDriver.logged("Games submitScore YOUR_SCORE_LEADERBOARD_ID 500"));
        assertTrue(GdxDriver.logged("Games submitScore YOUR_LEVEL_LEADERBOARD_ID 3"));
        // There is one unlock line per Achievement value. Together with the loop below, this shows
        // that each value maps to a distinct logged id.
        assertEquals(Achievement.values().length, GdxDriver.logCount("Games unlock ACHIEVEMENT_ID_"));
        for (Achievement achievement : Achievement.values()) {
            assertTrue(GdxDriver.logged("Games unlock " + GooglePlayGames.getAchievementID(achievement)));
        }
    }

    @Test
    public void adsShowOnlyWhenLoadedAndTwoMinutesApart() throws ReflectiveOperationException {
        AdMobController ads = AdMobController.getInstance();
        // The last ad time is zero after launch, and an ad loaded at start, so this event opens it
        // as a dialog.
        ads.onAdEvent(driver.activity);
        assertEquals(1, GdxDriver.logCount("InterstitialAd opened"));
        driver.dialog().dismiss();
        // Dismissing posts the close. The frame idles the looper, so the closed ad reloads: one
        // load at start, one now.
        driver.frame();
        assertEquals("reloaded on close", 2, GdxDriver.logCount("InterstitialAd loaded"));

        // This event comes within two minutes of the first, so nothing opens.
        ads.onAdEvent(driver.activity);
        assertEquals("within two minutes", 1, GdxDriver.logCount("InterstitialAd opened"));

        Field lastAdTime = AdMobController.class.getDeclaredField("lastAdTime");
        lastAdTime.setAccessible(true);
        // Setting the last time to 2 min + 1 s ago (120000 + 1000 ms) puts the next event past the
        // interval.
        lastAdTime.setLong(ads, System.currentTimeMillis() - 2 * 60 * 1000 - 1000);
        ads.onAdEvent(driver.activity);
        assertEquals(2, GdxDriver.logCount("InterstitialAd opened"));

        // The interval has passed, but the ad opened above was never closed, so nothing is loaded.
        // The event only requests one: the third load, after the one at start and the reload on
        // close.
        lastAdTime.setLong(ads, 0L);
        ads.onAdEvent(driver.activity);
        assertEquals("none loaded: one is requested", 3, GdxDriver.logCount("InterstitialAd loading"));
        assertFalse(GdxDriver.logCount("InterstitialAd opened") > 2);
    }
}
