// Stand-in for the Facebook SDK's LoginManager (its login needs Facebook's live service): signs a Facebook account in by its email and name.
package com.facebook.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The login asks for the account's email and name in a dialog. The account's numeric id is derived
 * from the email, so the same email is the same account. Each login gives a new token
 * "id.random" valid for 60 days; the account's id, name and email answer the Graph "me" request.
 */
public final class LoginManager {

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Shows the login dialog on the (activity) context; the outcome goes to the callback. */
    public void logIn(Context context, final FacebookCallback<LoginResult> callback) {
        final EditText email = new EditText(context);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText name = new EditText(context);
        name.setHint("Name");
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(email);
        fields.addView(name);
        new AlertDialog.Builder(context)
                .setTitle("Log in with Facebook")
                .setView(fields)
                .setPositiveButton("Log in", (dialog, which) -> {
                    String address = email.getText().toString().trim();
                    if (address.isEmpty()) {
                        if (callback != null) callback.onCancel();
                        return;
                    }
                    AccessToken token = signIn(address, name.getText().toString().trim());
                    if (callback != null) callback.onSuccess(new LoginResult(token));
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    if (callback != null) callback.onCancel();
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) callback.onCancel();
                })
                .show();
    }

    private static AccessToken signIn(String email, String name) {
        String id = Long.toString(UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(Charset.forName("UTF-8")))
                .getMostSignificantBits() & Long.MAX_VALUE);
        account().edit().putString("id", id).putString("name", name).putString("email", email).apply();
        AccessToken token = new AccessToken(id + "." + UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        AccessToken.setCurrentAccessToken(token);
        return token;
    }

    /** The signed-in account: id, name and email. */
    public static SharedPreferences account() {
        return FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.login.LoginManager", Context.MODE_PRIVATE);
    }
}
