/*
 * Counts launches of the app in the "apprater" preferences and, once both thresholds are met,
 * shows a three-button dialog asking for a rating. Each call first checks the opt-out flag, then
 * stores the incremented launch count and the first-launch time, and only then tests the
 * thresholds. The stored count is therefore already current when the dialog's buttons run.
 */
package com.bridazo.driftracerfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the game from the 7th launch, once 3 days have passed since the first.
 */
public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * Meant to be called once per launch with a Context that can show a dialog; the listeners keep
	 * this context and prefs for later clicks.
	 */
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once set, later calls return here, so the count and first-launch time are no longer
		// updated.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		long now = System.currentTimeMillis();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no launch yet, so the first call records the current time.
		if (firstLaunch == 0) {
			firstLaunch = now;
		}
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

		// The count is incremented before this test, so the 7th call sees 7. 3 * 24L * 60 * 60 *
		// 1000 = 259,200,000 ms; the L keeps the product in long arithmetic.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& now >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			new AlertDialog.Builder(context)
					.setTitle("Rate this game")
					.setMessage("If you enjoy the game, please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
									+ context.getPackageName())));
						}
					})
					.setNeutralButton("Later", null)
					.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Later has no listener and stores nothing, so the next launch past
							// both thresholds prompts again; only this button stops it for good.
							prefs.edit().putBoolean("dontshowagain", true).apply();
						}
					})
					.show();
		}
	}
}
