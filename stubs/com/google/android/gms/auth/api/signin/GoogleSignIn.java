// Stand-in for Google sign-in's GoogleSignIn (play-services-auth needs Play services): signs in with a Google account of the device.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The sign-in intent is the system's account chooser for Google accounts. The chosen account
 * (AccountManager.KEY_ACCOUNT_NAME in the result) becomes the signed-in account: its id is derived
 * from the address, its name is the part before '@', and when the options asked for one it gets an
 * unsigned ID token "header.claims." whose base64url claims hold sub, email, name, aud, iat and exp.
 */
public final class GoogleSignIn {

    private static final long TOKEN_LIFETIME_MS = 60L * 60 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The options of the last sign-in intent, and the account signed in. */
    private static GoogleSignInOptions pendingOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "No account was chosen")));
        }
        lastAccount = account(email, pendingOptions.serverClientId);
        return Tasks.forResult(lastAccount);
    }

    static synchronized Intent signInIntent(GoogleSignInOptions options) {
        pendingOptions = options;
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false,
                null, null, null, null);
    }

    static synchronized void signOut() {
        lastAccount = null;
    }

    private static GoogleSignInAccount account(String email, String serverClientId) {
        String id = Long.toString(UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        int at = email.indexOf('@');
        String name = at > 0 ? email.substring(0, at) : email;
        long now = System.currentTimeMillis();
        String idToken = null;
        if (serverClientId != null) {
            try {
                JSONObject claims = new JSONObject().put("sub", id).put("email", email).put("name", name)
                        .put("aud", serverClientId).put("iat", now / 1000).put("exp", (now + TOKEN_LIFETIME_MS) / 1000);
                idToken = base64Url("{\"alg\":\"none\"}") + "." + base64Url(claims.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new GoogleSignInAccount(id, email, name, idToken, now + TOKEN_LIFETIME_MS);
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
