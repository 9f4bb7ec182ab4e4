// Stand-in for Google Play Games' Games (not on Maven Central; there is no games service here).
// Leaderboards keeps the last submitted score and builds intents that name the board they show.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static final class LeaderboardsApi {
		public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
		public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
		public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

		public String lastLeaderboardId;
		public long lastScore;

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			lastLeaderboardId = leaderboardId;
			lastScore = score;
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
		}
	}
}
