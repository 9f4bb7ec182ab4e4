// Stand-in for Scoreloop's ScoreloopManagerSingleton (not on Maven Central): keeps that it was set up
// and ended. Nothing goes to a network.
package com.scoreloop.client.android.ui;

import android.content.Context;

public class ScoreloopManagerSingleton {
	public static boolean initialized, destroyed;

	public static void init(Context context, String gameSecret) {
		initialized = true;
	}

	public static void destroy() {
		destroyed = true;
	}
}
