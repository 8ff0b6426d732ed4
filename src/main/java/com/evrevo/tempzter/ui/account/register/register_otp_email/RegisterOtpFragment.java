/*
 * Runs the email code step of sign-up on top of OtpFragment, which provides the code field, the
 * full-screen loader and the registration data mRegData. A typed code goes through onCodeEntered,
 * then verifyCode posts it with the email. On success the password step replaces this screen and
 * receives the same mRegData. sendCode asks the server to mail the code again, and both calls
 * report problems only as toasts.
 */
package com.evrevo.tempzter.ui.account.register.register_otp_email;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.ui.account.OtpFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_password.RegisterPasswordFragment;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Code step after the email step of sign-up: the server mailed a code when the address was checked
 * (Usercontroller/checkemail, which "resend" calls again). The typed code is checked with
 * Usercontroller/verifyOtp; then the password step opens.
 */
public class RegisterOtpFragment extends OtpFragment {

    /**
     * Shown for an HTTP error reply and for a call that fails outright, so the user cannot tell
     * those two cases apart.
     */
    private static final String NETWORK_ERROR = "Something went wrong. Please check with network";

    public static RegisterOtpFragment newInstance(RegistrationData regData) {
        return withRegData(new RegisterOtpFragment(), regData);
    }

    /**
     * OtpFragment shows the code as sent to this address; for this step it is the email typed
     * earlier.
     */
    @Override
    protected String getCodeAddress() {
        return mRegData.getEmail();
    }

    @Override
    protected void onCodeEntered(String code) {
        // Surrounding spaces are removed first, so input made only of spaces counts as empty and
        // never reaches the server.
        code = code.trim();
        if (code.isEmpty()) {
            etOtpCode.setError("Please enter the code!");
            etOtpCode.requestFocus();
        } else {
            verifyCode(code);
        }
    }

    private void verifyCode(String code) {
        mFullScreenLoader.show();
        // The loader shown just before is dismissed first in both callbacks, so it closes whatever
        // the outcome.
        App.getService().verifyMobile(mRegData.getEmail(), code).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mFullScreenLoader.dismiss();
                // An unsuccessful HTTP reply stops here, before the body is read.
                if (!response.isSuccessful()) {
                    showMessage(NETWORK_ERROR);
                    return;
                }
                JsonObject body = response.body();
                String status = body.get("status").getAsString();
                // Only "success" moves on, and only "error" shows the server's message.
                if (status.equals("success")) {
                    // The reply may arrive after the user has left this screen, so navigation
                    // happens only while the view still exists.
                    if (getView() != null) {
                        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(),
                                RegisterPasswordFragment.newInstance(mRegData), true, true);
                    }
                } else if (status.equals("error")) {
                    showMessage(body.get("message").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mFullScreenLoader.dismiss();
                showMessage(NETWORK_ERROR);
            }
        });
    }

    @Override
    protected void sendCode() {
        mFullScreenLoader.show();
        // Calls the same address check as the email step, which makes the server send a fresh
        // code. Its reply message is toasted as it is.
        App.getService().verifyEmail(mRegData.getEmail()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mFullScreenLoader.dismiss();
                if (response.isSuccessful()) {
                    showMessage(response.body().get("message").getAsString());
                } else {
                    showMessage(NETWORK_ERROR);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mFullScreenLoader.dismiss();
                showMessage(NETWORK_ERROR);
            }
        });
    }

    /**
     * Every toast goes through here, so no late callback tries to show one once the view is gone.
     */
    private void showMessage(String message) {
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }
}
