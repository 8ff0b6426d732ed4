// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in stand-in account, kept in the app's preferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessToken";
    private static AccessToken current;
    private static boolean loaded;

    private final String token;
    private final long expiresAtMs;

    /**
     * The stub keeps only the token string and its expiry, while the SDK's AccessToken also
     * carries the application id, user id and permissions.
     */
    public AccessToken(String token, long expiresAtMs) {
        this.token = token;
        this.expiresAtMs = expiresAtMs;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMs;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        if (!loaded && FacebookSdk.getApplicationContext() != null) {
            loaded = true;
            SharedPreferences prefs = prefs();
            if (prefs.contains("token")) {
                current = new AccessToken(prefs.getString("token", null), prefs.getLong("expires", 0));
            }
        }
        return current;
    }

    /** null signs out. */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        loaded = true;
        if (FacebookSdk.getApplicationContext() == null) return;
        SharedPreferences.Editor editor = prefs().edit();
        if (accessToken == null) {
            editor.remove("token").remove("expires");
        } else {
            editor.putString("token", accessToken.token).putLong("expires", accessToken.expiresAtMs);
        }
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
