// Stand-in for the old Google AdMob SDK's Ad (not on Maven Central): what an AdListener is told about.
package com.google.ads;

public interface Ad {
}
