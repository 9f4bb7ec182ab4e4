// Stand-in for the Play Games samples' BaseGameUtils (not on Maven Central), written from its callers
// in Start: starts a sign-in resolution or shows the sign-in error alert.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
	/** Play Games' activity result code for a failed sign-in. */
	public static final int RESULT_SIGN_IN_FAILED = 10002;

	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				client.connect();
				return false;
			}
		}
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int resultCode, int failureId, int otherId) {
		showAlert(activity, activity.getString(resultCode == RESULT_SIGN_IN_FAILED ? failureId : otherId));
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
