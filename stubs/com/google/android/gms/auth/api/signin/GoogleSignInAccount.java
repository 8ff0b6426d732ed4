// Stand-in for Google sign-in's GoogleSignInAccount: the account picked on the device.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;
    private final long expiresAtMs;

    GoogleSignInAccount(String id, String email, String displayName, String idToken, long expiresAtMs) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
        this.expiresAtMs = expiresAtMs;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Device accounts carry no picture. */
    public Uri getPhotoUrl() {
        return null;
    }

    /** Null unless the options asked for an ID token. */
    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMs;
    }
}
