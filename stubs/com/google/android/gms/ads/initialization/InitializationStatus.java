// Stand-in for AdMob's InitializationStatus: the argument of OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
