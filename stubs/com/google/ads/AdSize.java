// Stand-in for the old Google AdMob SDK's AdSize (not on Maven Central).
package com.google.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
