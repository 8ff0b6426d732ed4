package com.evrevo.tempzter.ui.account.forgot_password;

import androidx.fragment.app.Fragment;

import com.evrevo.tempzter.ui.account.PhoneOtpFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;

/**
 * Code step of the password reset by mobile (PhoneOtpFragment). The Firebase id token is the access
 * token that auth/mobile/reset sends with the new password (ForgotPasswordAddNew, next).
 */
public class ForgotPasswordOTPFragment extends PhoneOtpFragment {

    public static ForgotPasswordOTPFragment newInstance(RegistrationData regData) {
        return withRegData(new ForgotPasswordOTPFragment(), regData);
    }

    @Override
    protected Fragment nextStep(RegistrationData regData) {
        return ForgotPasswordAddNew.newInstance(regData);
    }
}
