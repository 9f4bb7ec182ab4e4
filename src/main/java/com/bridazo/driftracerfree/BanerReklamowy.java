/*
 * Builds one banner ad view with a prepared ad request and loads it on demand; adView(Context)
 * must run before wyswietl, which uses both fields it sets.
 */
package com.bridazo.driftracerfree;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class BanerReklamowy
{
	private AdRequest adRequest;
	AdView adView;

	public AdView adView(Context context)
	{
		adView = new AdView(context);
		 adView.setAdUnitId("MY_AD_UNIT_ID");
		 adView.setAdSize(AdSize.BANNER);

		Bundle extras = new Bundle();
		AdMobExtras adExtras = new AdMobExtras(extras);

		// The request is only stored here, not sent; the emulator and the two listed devices get
		// test ads, and the network extras bundle is empty.
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("1CE277F74174A058B9F1439E738EC77B").addTestDevice("AE1AF1170D589D850352BF8B36DC430A").addNetworkExtras(adExtras).build();
		return adView;
	}

	public void wyswietl()
	{
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

}
