/*
 * Sends an asynchronous GET to the Graph API's /me with the current access token. It asks only for
 * the id, name and email fields, and the reply goes to the given callback.
 */
package com.evrevo.tempzter.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

/**
 * Asks the Graph API for the signed-in user's id, name and email.
 */
public class UserRequest {

    private static final String ME_ENDPOINT = "/me";

    public static void makeUserRequest(GraphRequest.Callback callback) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,email");

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                ME_ENDPOINT,
                params,
                HttpMethod.GET,
                callback);
        request.executeAsync();
    }
}
