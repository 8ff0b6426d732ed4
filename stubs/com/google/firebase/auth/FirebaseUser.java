// Stand-in for firebase-auth's FirebaseUser: a user signed in by phone number, with an ID token.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

public final class FirebaseUser {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String phoneNumber;
    private final String uid;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes(UTF_8)).toString().replace("-", "");
    }

    /**
     * An unsigned token "header.claims." whose base64url claims hold user_id, phone_number, iat and
     * exp (one hour). A fresh token is made on every call.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject claims = new JSONObject().put("user_id", uid).put("phone_number", phoneNumber)
                    .put("iat", now).put("exp", now + 3600);
            return Tasks.forResult(new GetTokenResult(base64Url("{\"alg\":\"none\"}") + "." + base64Url(claims.toString()) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
