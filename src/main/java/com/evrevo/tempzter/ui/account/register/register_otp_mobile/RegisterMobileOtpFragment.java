package com.evrevo.tempzter.ui.account.register.register_otp_mobile;

import androidx.fragment.app.Fragment;

import com.evrevo.tempzter.ui.account.PhoneOtpFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_password.RegisterPasswordFragment;

/**
 * Code step of the phone sign-up (PhoneOtpFragment). The Firebase id token is the registration's
 * access token (auth/register/<token> sends it to the server). Then the password step opens.
 */
public class RegisterMobileOtpFragment extends PhoneOtpFragment {

    public static RegisterMobileOtpFragment newInstance(RegistrationData regData) {
        return withRegData(new RegisterMobileOtpFragment(), regData);
    }

    @Override
    protected Fragment nextStep(RegistrationData regData) {
        return RegisterPasswordFragment.newInstance(regData);
    }
}
