// Stand-in for the Google Mobile Ads SDK's AdRequest (not on Maven Central): keeps the test devices and network extras it was built with.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	private final List<String> testDevices;
	private final AdMobExtras networkExtras;

	private AdRequest(Builder builder) {
		testDevices = new ArrayList<String>(builder.testDevices);
		networkExtras = builder.networkExtras;
	}

	public List<String> getTestDevices() {
		return testDevices;
	}

	public AdMobExtras getNetworkExtras() {
		return networkExtras;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private AdMobExtras networkExtras;

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public Builder addNetworkExtras(AdMobExtras extras) {
			networkExtras = extras;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
