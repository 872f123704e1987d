/*
 * Starts the libGDX game on Android and gives it a platform object linking it to Google Play Games
 * and AdMob. A static block fixes the SD resolution at class load, and onCreate registers the
 * platform with PlatformRevolver before the game is initialized. Lifecycle callbacks are forwarded
 * to the platform, which disconnects the Games client on stop and reconnects it on start.
 * Submissions go out only while connected; asking to show leaderboards or achievements while
 * disconnected sets a flag and forces a sign-in prompt, and the request is carried out from
 * onConnected once the client connects.
 */
package quavitro.android.stickyninjasd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import quavitro.android.reuse.model.manager.PlatformRevolver;
import quavitro.android.stickyninjagdx.StickyNinjaGame;
import quavitro.android.stickyninjagdx.model.state.Achievement;
import quavitro.android.stickyninjagdx.util.GameResolutionController;
import quavitro.android.stickyninjasd.util.AdMobController;
import quavitro.android.stickyninjasd.util.GooglePlayGames;

import java.util.Set;

public class StickyNinjaActivity extends AndroidApplication {
    static {
        // Runs once when the class loads, before any activity instance exists, so the resolution
        // is fixed before the game is constructed.
        GameResolutionController.getInstance()
                .setResolution(GameResolutionController.Resolution.SD);
    }

    private StickyNinjaGame game;
    protected AndroidPlatform platform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdMobController.getInstance().initialize(this);
        platform = new AndroidPlatform(this);
        // The platform is registered before the game is created and initialized, so it is already
        // in place when the game starts.
        PlatformRevolver.setPlatform(platform);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        game = new StickyNinjaGame();
        initialize(game, cfg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implements the game's platform hooks and the Games client's connection callbacks in one
     * object, so its fields carry the pending show requests and sign-in state between them.
     */
    private class AndroidPlatform implements PlatformRevolver.Platform, GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        private static final int RC_SIGN_IN = 9001;
        private static final int RC_VIEW_LB = 5001;
        /**
         * Preference key whose stored value decides whether an unforced sign-in prompt appears.
         */
        private static final String PROMPT_USER_FOR_SIGN_IN = "promptUserForSignIn";
        private GoogleApiClient mGoogleApiClient;
        /**
         * True from the moment a resolution intent is launched until its RC_SIGN_IN result
         * arrives; while true, further connection failures are ignored.
         */
        private boolean mResolvingConnectionFailure = false;
        /**
         * Set when leaderboards or achievements are requested while disconnected; onConnected
         * checks them and repeats the request.
         */
        private boolean showLeaderboardsOnSignIn = false;
        private boolean showAchievementsOnSignIn = false;
        /**
         * Records that onStop disconnected a connected client, so onStart reconnects only in that
         * case.
         */
        private boolean connectOnStart = false;

        public AndroidPlatform(Activity parent) {
            // Building the client does not connect it; connect is called from the sign-in button,
            // onStart, a successful sign-in result, a suspension or a failed resolution launch.
            mGoogleApiClient = new GoogleApiClient.Builder(parent)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }

        @Override
        public void registerAdEvent() {
            AdMobController.getInstance().onAdEvent(StickyNinjaActivity.this);
        }

        @Override
        public void submitScore(int score) {
            // When not connected, the score is dropped rather than queued.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Games.Leaderboards.submitScore(mGoogleApiClient,
                        "YOUR_SCORE_LEADERBOARD_ID", score);
            }
        }

        @Override
        public void submitLevel(int level) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Games.Leaderboards.submitScore(mGoogleApiClient,
                        "YOUR_LEVEL_LEADERBOARD_ID", level);
            }
        }

        @Override
        public void submitAchievements(Set<Achievement> achievements) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                for (Achievement achievement : achievements) {
                    String achievementId = GooglePlayGames.getAchievementID(achievement);
                    // Achievements with no mapped ID are skipped.
                    if (achievementId != null) {
                        Games.Achievements.unlock(mGoogleApiClient, achievementId);
                    }
                }
            }
        }

        @Override
        public void showAchievements() {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Trace: asked while disconnected, the flag is set and a forced prompt shown;
                // after sign-in, onConnected calls this again, now connected, which clears the
                // flag and opens the view.
                showAchievementsOnSignIn = false;
                startActivityForResult(Games.Achievements.getAchievementsIntent(
                        mGoogleApiClient), RC_VIEW_LB);
            } else {
                showAchievementsOnSignIn = true;
                promptForLogin(true);
            }
        }

        @Override
        public void showLeaderboard() {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                showLeaderboardsOnSignIn = false;
                startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
                        mGoogleApiClient), RC_VIEW_LB);
            } else {
                showLeaderboardsOnSignIn = true;
                promptForLogin(true);
            }
        }

        @Override
        public void initLeaderboard() {
            // Unforced, so the dialog appears only while the stored preference is still true.
            promptForLogin(false);
        }

        private boolean getPromptUserForSignIn() {
            // Defaults to true when the key has never been written, so the first run prompts.
            boolean promptUserForSignin = true;
            Preferences prefs = Gdx.app.getPreferences("PREF");
            if (prefs != null) {
                promptUserForSignin = prefs.getBoolean(PROMPT_USER_FOR_SIGN_IN, promptUserForSignin);
            }
            return promptUserForSignin;
        }

        private void setPromptUserForSignIn(boolean value) {
            Preferences prefs = Gdx.app.getPreferences("PREF");
            if (prefs != null) {
                prefs.putBoolean(PROMPT_USER_FOR_SIGN_IN, value);
            }
            prefs.flush();
        }

        public void promptForLogin(boolean force) {
            boolean promptUserForSignin = getPromptUserForSignIn();
            // Shows the dialog only when disconnected and either the preference allows it or the
            // caller forces it; force bypasses the preference.
            if ((mGoogleApiClient == null || !mGoogleApiClient.isConnected())
                    && (promptUserForSignin || force)) {
                // runOnUiThread posts the dialog work to the UI thread, where Android views must
                // be created.
                runOnUiThread(new Runnable() {
                    public void run() {
                        final Dialog dialog = new Dialog(StickyNinjaActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.signin);
                        dialog.findViewById(R.id.dialogButtonSignIn)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Both buttons clear the preference, so after either
                                        // answer only forced prompts appear.
                                        setPromptUserForSignIn(false);
                                        // The outcome arrives later in onConnected or
                                        // onConnectionFailed.
                                        mGoogleApiClient.connect();
                                    }
                                });
                        dialog.findViewById(R.id.dialogButtonCancel)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setPromptUserForSignIn(false);
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                });
            }
        }

        protected void onStart() {
            AdMobController.getInstance().onStart(StickyNinjaActivity.this);
            // A client that onStop disconnected connects again.
            if (connectOnStart) {
                // Cleared first, so a later start with no disconnect in between does not connect
                // again.
                connectOnStart = false;
                mGoogleApiClient.connect();
            }
        }

        protected void onResume() {
            AdMobController.getInstance().onStart(StickyNinjaActivity.this);
        }

        protected void onStop() {
            // The client is disconnected whenever the activity stops, and reconnected on start.
            if (mGoogleApiClient.isConnected()) {
                connectOnStart = true;
                mGoogleApiClient.disconnect();
            }
        }

        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // RC_SIGN_IN results come from the resolution or the error dialog launched in
            // onConnectionFailed.
            if (requestCode == RC_SIGN_IN) {
                if (resultCode == Activity.RESULT_OK) {
                    mGoogleApiClient.connect();
                } else {
                    showToast("Failed to login to Google Play services");
                }
                // Cleared whatever the result, so a later failure can start a new resolution.
                mResolvingConnectionFailure = false;
            } else if (resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT) {
                mGoogleApiClient.disconnect();
            }
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // If both flags are set, the leaderboard is shown first and the achievements flag
            // stays set for a later connection.
            if (showLeaderboardsOnSignIn) {
                showLeaderboard();
            } else if (showAchievementsOnSignIn) {
                showAchievements();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Reconnects straight away after a suspension.
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {
            // Ignores failures while a resolution is already in progress.
            if (!mResolvingConnectionFailure) {
                if (result.hasResolution()) {
                    try {
                        result.startResolutionForResult(StickyNinjaActivity.this, RC_SIGN_IN);
                        // Set only after the launch returns; if it throws, connect is retried at
                        // once and the flag stays false.
                        mResolvingConnectionFailure = true;
                    } catch (IntentSender.SendIntentException e) {
                        mGoogleApiClient.connect();
                        mResolvingConnectionFailure = false;
                    }
                } else {
                    // Without a resolution, the error dialog from Play services is shown, or a
                    // toast when it returns none.
                    int errorCode = result.getErrorCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                            StickyNinjaActivity.this, RC_SIGN_IN, null);
                    if (dialog != null) {
                        dialog.show();
                    } else {
                        showToast("Could not sign in to Google Play services");
                    }
                    mResolvingConnectionFailure = false;
                }
            }
        }

        @Override
        public void userInitiatedShutdown() {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
            // Resets the preference, so the next unforced prompt appears again after the user
            // shuts down.
            setPromptUserForSignIn(true);
        }

        @Override
        public PlatformRevolver.PlatformType getPlatform() {
            return PlatformRevolver.PlatformType.ANDROID;
        }
    }

    /**
     * Used by the platform to report sign-in failures.
     */
    protected void showToast(final String message) {
        // A Toast must be shown on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(StickyNinjaActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
