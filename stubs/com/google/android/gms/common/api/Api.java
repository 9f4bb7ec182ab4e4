// Stand-in for Google Play services' Api (not on Maven Central): a service a client is built for.
package com.google.android.gms.common.api;

public final class Api {
}
