// Stand-in for the old Google AdMob SDK's AdView (not on Maven Central): a plain View that keeps the
// last request. No ad server answers here, so each loadAd is answered through the listener with
// onFailedToReceiveAd(NO_FILL). Nothing goes to a network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener adListener;
	private AdRequest lastRequest;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
		post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void destroy() {
	}

	public AdRequest getLastRequest() {
		return lastRequest;
	}
}
