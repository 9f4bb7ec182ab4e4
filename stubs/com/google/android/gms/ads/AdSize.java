// Stand-in for the Google Mobile Ads SDK's AdSize (not on Maven Central): the banner sizes the game asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();
}
