/*
 * Builds a GoogleApiClient with the Google Sign-In API, using default sign-in options that also
 * request the user's email address. The client is only built, not connected, and callers reach it
 * through the public field.
 */
package com.evrevo.tempzter.utils;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the Google sign-in client used to sign in and out with Google.
 */
public class UserSessionManager {

    public GoogleApiClient mGoogleApiClient;

    public UserSessionManager(Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }
}
