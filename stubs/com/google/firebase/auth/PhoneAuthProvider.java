// Stand-in for firebase-auth's PhoneAuthProvider (not served): "sends" a 6-digit code by showing it, and accepts that code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * There is no SMS here: the code is shown in a toast on the options' activity (and logged under
 * the tag "PhoneAuthProvider"), as a text message would show it. A credential signs in only with
 * the code sent for its verification id, once.
 */
public final class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {phone number, code} */
    private static final Map<String, String[]> SENT = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(final PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        if (options.phoneNumber == null || !options.phoneNumber.matches("\\+[0-9]{8,15}")) {
            main.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseException("The phone number is not valid: " + options.phoneNumber)));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        synchronized (SENT) {
            SENT.put(verificationId, new String[]{options.phoneNumber, code});
        }
        Log.i(TAG, "Verification code for " + options.phoneNumber + ": " + code);
        main.post(() -> {
            if (options.activity != null) {
                Toast.makeText(options.activity, "Verification code: " + code, Toast.LENGTH_LONG).show();
            }
            options.callbacks.onCodeSent(verificationId, new ForceResendingToken());
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The verified phone number, or null when the code is not the one sent; a code is used once. */
    static String phoneNumberFor(PhoneAuthCredential credential) {
        synchronized (SENT) {
            String[] sent = SENT.get(credential.verificationId);
            if (sent == null || !sent[1].equals(credential.smsCode)) return null;
            SENT.remove(credential.verificationId);
            return sent[0];
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
