// Stand-in for Google sign-in's GoogleSignInApi: the same sign-in as GoogleSignInClient, reached through a GoogleApiClient.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return GoogleSignIn.signInIntent(new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.signOut();
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
