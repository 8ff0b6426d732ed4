// Stand-in for Play services' Api (play-services-base is not kept): names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
