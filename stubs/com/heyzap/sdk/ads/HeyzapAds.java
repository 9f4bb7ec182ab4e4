// Stand-in for the Heyzap ads SDK (not on Maven Central): keeps the publisher id it was started with.
// No ad is shown and nothing goes to a network.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
	public static String publisherId;

	public static void start(String publisherId, Activity activity) {
		HeyzapAds.publisherId = publisherId;
	}
}
