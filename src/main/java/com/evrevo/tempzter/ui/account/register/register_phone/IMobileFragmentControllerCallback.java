/*
 * Verification outcome hooks, added to the common progress and response-failure callbacks this
 * interface extends.
 */
package com.evrevo.tempzter.ui.account.register.register_phone;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IMobileFragmentControllerCallback extends ICommonControllerCallback {
    void onMobileVerificationSuccess(String message);
    void onMobileVerificationFailed(String message);
}
