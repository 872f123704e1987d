package quavitro.android.stickyninjasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import quavitro.android.reuse.model.manager.PlatformRevolver;

/** The platform: sign-in prompt, games screens, ads, lifecycle, results, failures. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * These are the request codes the tests expect on started sign-in and leaderboard requests.
     * They are fed back through callOnActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_VIEW_LB = 5001;

    private GdxDriver driver;

    @After
    public void close() {
        driver.close();
    }

    private ShadowActivity activity() {
        return shadowOf(driver.activity);
    }

    /**
     * The default is true, so a flag that was never stored counts as set, which is why a first run
     * prompts.
     */
    private boolean promptFlag() {
        return Gdx.app.getPreferences("PREF").getBoolean("promptUserForSignIn", true);
    }

    /**
     * Loses by doing nothing after the tap: it plays for up to 15 s until "Game Over" is among the
     * shown texts, and fails if it never appears.
     */
    private void loseAGame() {
        driver.tap("Play Game");
        assertTrue(driver.playUntil("Game Over", 15));
    }

    @Test
    public void signInPromptAnswersClearTheFlagAndExitSetsItAgain() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        assertNull(driver.dialog());
        // Answering the prompt, even with Cancel, stores the flag as false.
        assertFalse(promptFlag());
        driver.background();
        driver.foreground();
        // The flag is false, so resuming does not prompt again.
        assertNull("no unforced prompt after an answer", driver.dialog());

        // Achievements forces the prompt even though the flag is false.
        driver.tap("Achievements");
        driver.click("dialogButtonSignIn");
        assertTrue(GdxDriver.logged("GoogleApiClient connected"));
        // Signing in leaves the flag cleared.
        assertFalse(promptFlag());

        // BACK on the main menu exits: the platform disconnects and sets the flag again, so the
        // next launch prompts.
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(GdxDriver.logged("GoogleApiClient disconnected"));
        assertTrue(promptFlag());
        assertTrue(driver.isFinished());
    }

    @Test
    public void gamesScreensOpenOnceConnectedWithWhatWasSubmitted() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        driver.tap("Leaderboards");
        // Not connected yet, so the tap only shows the forced prompt and starts no activity.
        assertNull(activity().getNextStartedActivityForResult());
        driver.click("dialogButtonSignIn");
        // Once signed in, the leaderboards request that was pending is started with RC_VIEW_LB.
        ShadowActivity.IntentForResult leaderboards = activity().getNextStartedActivityForResult();
        assertEquals(Games.ACTION_LEADERBOARDS, leaderboards.intent.getAction());
        assertEquals(RC_VIEW_LB, leaderboards.requestCode);

        loseAGame();
        driver.click("closeButton"); // closes the ad
        // BACK takes the game-over screen back to the menu, where the next taps find their
        // buttons.
        driver.key(KeyEvent.KEYCODE_BACK);
        driver.tap("Achievements");
        Intent achievements = activity().getNextStartedActivityForResult().intent;
        assertTrue(Arrays.asList(achievements.getStringArrayExtra(Games.EXTRA_UNLOCKED))
                .contains("ACHIEVEMENT_ID_PLAY_GAME"));
        driver.tap("Leaderboards");
        Intent scores = activity().getNextStartedActivityForResult().intent;
        // The level reached in the lost game is passed in at least as 1. The score leaderboard
        // extra only has to be present.
        assertTrue(scores.getLongExtra("YOUR_LEVEL_LEADERBOARD_ID", 0) >= 1);
        assertTrue(scores.hasExtra("YOUR_SCORE_LEADERBOARD_ID"));
    }

    @Test
    public void adsLoadAtStartShowOnGameOverAtMostEveryTwoMinutesAndReload() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        // The only load so far is the one at start.
        assertEquals(1, GdxDriver.logCount("InterstitialAd loading"));
        loseAGame();
        assertEquals(1, GdxDriver.logCount("InterstitialAd opened"));
        // The opened ad is the dialog that is showing.
        assertNotNull(driver.dialog());
        driver.background();
        driver.foreground();
        // Starting again while the ad still shows requests another load, which makes two.
        assertEquals("requested on start while the ad shows", 2, GdxDriver.logCount("InterstitialAd loading"));
        driver.click("closeButton");
        assertEquals(1, GdxDriver.logCount("InterstitialAd closed"));
        assertNull(driver.dialog());

        // (400, 200) lies near the middle of the 800x480 view. Tapping the game-over screen there
        // starts a new game.
        driver.tap(400, 200); // a new game
        assertTrue(driver.playUntil("Game Over", 15));
        // The second game over comes well within two minutes of the first, so no second ad opens.
        assertEquals("not again within two minutes", 1, GdxDriver.logCount("InterstitialAd opened"));
    }

    @Test
    public void backgroundStoresAndPausesTheGameForegroundShowsItPausedAndPromptsWhenFlagged() {
        driver = GdxDriver.launch();
        driver.playPastSplash();
        Dialog unanswered = driver.dialog();
        assertNotNull(unanswered);
        driver.background();
        driver.foreground();
        // Nothing answered the prompt, so the flag is still set and resuming shows a new prompt
        // dialog, not the old one.
        assertNotNull("the flag is still set", driver.dialog());
        assertNotSame(unanswered, driver.dialog());
        driver.click("dialogButtonSignIn");

        driver.tap("Play Game");
        driver.play(0.5);
        // Half a second into a game, going to the background stores that a game is in progress and
        // disconnects.
        driver.background();
        assertTrue(Gdx.app.getPreferences("DATA").getBoolean("gameInProgress"));
        assertTrue(GdxDriver.logged("GoogleApiClient disconnected"));
        driver.foreground();
        // One connection came from the sign-in above, and one from the restart.
        assertEquals("connected again on start", 2, GdxDriver.logCount("GoogleApiClient connected"));
        // The resumed game shows its pause screen, which shownStages() includes only while the
        // game is paused or over.
        assertTrue(driver.texts().contains("Game Paused"));
        // A tap on the pause screen resumes the game.
        driver.tap(400, 200);
        assertFalse(driver.texts().contains("Game Paused"));
    }

    @Test
    public void activityResultsConnectOrToastAndSignOutDisconnects() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        GoogleApiClient.OnConnectionFailedListener platform =
                (GoogleApiClient.OnConnectionFailedListener) PlatformRevolver.getInstance();
        // A failure with a resolution starts the sign-in resolution. An OK result for RC_SIGN_IN
        // then connects.
        platform.onConnectionFailed(new ConnectionResult(4, resolution()));
        activity().callOnActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
        assertTrue(GdxDriver.logged("GoogleApiClient connected"));

        driver.tap("Achievements");
        // A sign-out result from a games screen disconnects.
        activity().callOnActivityResult(RC_VIEW_LB, GamesActivityResultCodes.RESULT_SIGN_OUT, null);
        assertTrue(GdxDriver.logged("GoogleApiClient disconnected"));

        platform.onConnectionFailed(new ConnectionResult(4, resolution()));
        // A cancelled sign-in result shows a toast instead of connecting.
        activity().callOnActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals("Failed to login to Google Play services", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionFailuresResolveOnceShowTheErrorOrToastAndSuspensionsReconnect() {
        driver = GdxDriver.launchToMenu("dialogButtonCancel");
        PlatformRevolver.Platform platform = PlatformRevolver.getInstance();
        GoogleApiClient.OnConnectionFailedListener failures = (GoogleApiClient.OnConnectionFailedListener) platform;
        failures.onConnectionFailed(new ConnectionResult(4, resolution()));
        ShadowActivity.IntentSenderRequest started = activity().getLastIntentSenderRequest();
        // The resolution is started with the sign-in request code.
        assertEquals(RC_SIGN_IN, started.requestCode);
        failures.onConnectionFailed(new ConnectionResult(4, resolution()));
        // While a resolution is pending, another failure does not start a second one.
        assertSame("not started twice while pending", started, activity().getLastIntentSenderRequest());
        activity().callOnActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        failures.onConnectionFailed(new ConnectionResult(4, resolution()));
        // The cancelled result ended the pending resolution, so this failure starts a new one.
        assertNotSame(started, activity().getLastIntentSenderRequest());
        activity().callOnActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);

        // Without a resolution, error code 7 leads to a dialog once the looper has run. The
        // dialog's message contains the code as a separate word.
        failures.onConnectionFailed(new ConnectionResult(7, null));
        driver.play(0.1);
        List<String> texts = Arrays.asList(((TextView) driver.dialog().findViewById(android.R.id.message))
                .getText().toString().split(" "));
        assertTrue(texts.contains("7"));
        driver.dialog().dismiss();
        // A SUCCESS code with no resolution shows a toast, not a dialog.
        failures.onConnectionFailed(new ConnectionResult(ConnectionResult.SUCCESS, null));
        driver.play(0.1);
        assertEquals("Could not sign in to Google Play services", ShadowToast.getTextOfLatestToast());

        ((GoogleApiClient.ConnectionCallbacks) platform).onConnectionSuspended(1);
        // Nothing earlier in this test connected, so this log line comes from the suspension
        // above.
        assertTrue(GdxDriver.logged("GoogleApiClient connected"));
    }

    /**
     * A non-null PendingIntent gives the ConnectionResult a resolution. Its action is never read
     * here.
     */
    private PendingIntent resolution() {
        return PendingIntent.getActivity(driver.activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
    }
}
