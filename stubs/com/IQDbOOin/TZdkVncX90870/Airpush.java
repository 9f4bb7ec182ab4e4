// Stand-in for the Airpush SDK (not on Maven Central): counts the push notification and icon ads asked
// for. No ad is shown and nothing goes to a network.
package com.IQDbOOin.TZdkVncX90870;

import android.content.Context;

public class Airpush {
	public static int pushNotifications, iconAds;

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		pushNotifications++;
	}

	public void startIconAd() {
		iconAds++;
	}
}
