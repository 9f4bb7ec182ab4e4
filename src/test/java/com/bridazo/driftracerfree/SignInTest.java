/*
 * Tests the Google sign-in flow of Start and the rate prompt of AppRater. Sign-in tests pass
 * connection failures to Start.mGoogleApiClient and read the resolution requests and alert dialogs
 * that Robolectric records. The rate tests either build Start again and again, or call
 * AppRater.app_launched directly, moving the stored first-launch time back to stand in for days
 * passing. Tests that reuse ShadowAlertDialog's latest dialog reset it so an old dialog is not
 * mistaken for a new one.
 */
package com.bridazo.driftracerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	GameHost host;

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	/**
	 * A resolvable failure carries a PendingIntent that Start can start for a result; without one,
	 * only an error alert is possible.
	 */
	private ConnectionResult failure(boolean resolvable) {
		Intent signIn = new Intent("com.google.android.gms.SIGN_IN");
		return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolvable
				? PendingIntent.getActivity(host.activity, 0, signIn, PendingIntent.FLAG_IMMUTABLE) : null);
	}

	/**
	 * The last request passed to startIntentSenderForResult, or null if none was made.
	 */
	private ShadowActivity.IntentSenderRequest resolution() {
		return shadowOf(host.activity).getLastIntentSenderRequest();
	}

	/**
	 * Idling first lets a dialog posted to the main looper show; the message is read from the
	 * latest dialog, or null when none was shown.
	 */
	private String alert() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** SCORES shows all leaderboards when connected; after onStop it signs in first. */
	@Test
	public void menuScoresShowsLeaderboardsOrSignsIn() {
		host = GameHost.menu();
		// The SCORES button at (150, 440) opens all leaderboards while the client is connected.
		assertTrue(Start.mGoogleApiClient.isConnected());
		host.tap(150, 440);
		ShadowActivity.IntentForResult shown = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(Games.LeaderboardsApi.ACTION_SHOW_ALL_LEADERBOARDS, shown.intent.getAction());
		// Stopping the activity disconnects the client, so the next SCORES tap has to sign in
		// instead.
		host.controller.pause().stop();
		assertFalse(Start.mGoogleApiClient.isConnected());
		host.tap(150, 440);
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
		assertTrue(Start.mSignInClicked);
		// The tap sets mSignInClicked and reconnects rather than opening the leaderboards.
		assertTrue(Start.mGoogleApiClient.isConnected());
		// Brings the activity back to resumed, so the @After pause, stop and destroy start from
		// the usual state.
		host.controller.start().resume();
	}

	/** The result screen's SCORES opens the course's leaderboard. */
	@Test
	public void resultScoresShowsCourseLeaderboard() {
		host = GameHost.menu();
		host.race(1);
		// Reaching checkpoints 1 to 7 in order finishes course 1, and the next frame shows the
		// result screen.
		host.reach(1, 7);
		host.frame();
		host.tap(400, 400);
		Intent shown = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		assertEquals(Games.LeaderboardsApi.ACTION_SHOW_LEADERBOARD, shown.getAction());
		assertEquals(host.activity.getString(R.string.leaderboard_wrongway),
				shown.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));
	}

	/** The resolution starts once by itself, never twice at once, later only on request. */
	@Test
	public void resolutionStartsOnceThenOnRequest() {
		host = GameHost.start();
		Start start = (Start) host.activity;
		// The first resolvable failure starts the resolution on its own, with request code 9001.
		Start.mGoogleApiClient.reportFailure(failure(true));
		ShadowActivity.IntentSenderRequest first = resolution();
		assertEquals(9001, first.requestCode);
		// A second failure while one is under way records no new request, so the latest stays the
		// same object.
		Start.mGoogleApiClient.reportFailure(failure(true));
		assertSame(first, resolution()); // one is under way
		// RESULT_OK for request 9001 reconnects the client.
		start.onActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(Start.mGoogleApiClient.isConnected());
		Start.mGoogleApiClient.reportFailure(failure(true));
		assertSame(first, resolution()); // not by itself again
		// Only a sign-in request starts another resolution, and using it clears the flag.
		Start.mSignInClicked = true;
		Start.mGoogleApiClient.reportFailure(failure(true));
		assertNotSame(first, resolution());
		assertFalse(Start.mSignInClicked);
	}

	/** A failed result shows the sign-in failure or the other error; no resolution shows the alert. */
	@Test
	public void signInErrorsShowAlerts() {
		host = GameHost.start();
		Start start = (Start) host.activity;
		// Result code 10002 leads to the signin_failure message; RESULT_CANCELED below leads to
		// signin_other_error.
		start.onActivityResult(9001, 10002, null);
		assertEquals(start.getString(R.string.signin_failure), alert());
		start.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(start.getString(R.string.signin_other_error), alert());
		// Clears the earlier dialogs, so the alert read next must come from the unresolvable
		// failure.
		ShadowAlertDialog.reset();
		Start.mGoogleApiClient.reportFailure(failure(false));
		assertEquals(start.getString(R.string.signin_other_error), alert());
		assertNull(resolution());
	}

	/** When the resolution can't start, the client connects again and a later request may retry. */
	@Test
	public void failedResolutionStartConnectsAgain() {
		host = GameHost.start();
		// Starting the resolution now throws, and Start answers by connecting the client again.
		shadowOf(host.activity).setThrowIntentSenderException(true);
		Start.mGoogleApiClient.reportFailure(failure(true));
		assertTrue(Start.mGoogleApiClient.isConnected());
		shadowOf(host.activity).setThrowIntentSenderException(false);
		Start.mSignInClicked = true;
		Start.mGoogleApiClient.reportFailure(failure(true));
		assertEquals(9001, resolution().requestCode);
	}

	/** The first launch moves 3 days back, as if they had passed. */
	private static void threeDaysPass() {
		// 3 * 24 * 3600 * 1000L = 259,200,000 ms, the same span AppRater waits, so now >= first
		// launch + 3 days holds exactly.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - 3 * 24 * 3600 * 1000L).commit();
	}

	private void click(int button) {
		// Resetting after the click makes a later alert() return null unless a new dialog is
		// shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
	}

	/** From the 7th launch of Start, 3 days after the first, the rate prompt; Rate opens the market. */
	@Test
	public void ratePromptAfterSevenLaunchesAndThreeDays() {
		// Each built Start counts one launch; launches 1 to 6 stay below the threshold of 7.
		for (int launch = 1; launch <= 6; launch++) {
			host = GameHost.start();
			assertNull(alert());
			host.stop();
		}
		threeDaysPass();
		host = GameHost.start();
		// Launch 7, three days on, shows the prompt; its positive button opens the market page of
		// the app's package.
		click(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.bridazo.driftracerfree"), market.getData());
	}

	/** The launch and day thresholds; Later asks again, No, thanks never. */
	@Test
	public void ratePromptThresholdsAndDecline() {
		// The built Start is launch 1, and the loop adds launches 2 to 7 through a plain Activity.
		host = GameHost.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		for (int launch = 2; launch <= 7; launch++) {
			AppRater.app_launched(activity);
		}
		assertNull(alert()); // 7 launches, no days
		threeDaysPass();
		// Launch 8 comes after the shift, so both thresholds hold and the prompt shows.
		AppRater.app_launched(activity);
		click(DialogInterface.BUTTON_NEUTRAL);
		// Later stored nothing, so launch 9 asks again; No, thanks sets the opt-out flag.
		AppRater.app_launched(activity);
		click(DialogInterface.BUTTON_NEGATIVE);
		// Launch 10 returns at the opt-out check, so no dialog is shown.
		AppRater.app_launched(activity);
		assertNull(alert());
	}
}
