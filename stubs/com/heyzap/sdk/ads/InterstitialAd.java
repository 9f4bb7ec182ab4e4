// Stand-in for the Heyzap ads SDK's InterstitialAd (not on Maven Central): counts the displays asked
// for. No ad is shown and nothing goes to a network.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
	public static int displays;

	public static void display(Activity activity) {
		displays++;
	}
}
