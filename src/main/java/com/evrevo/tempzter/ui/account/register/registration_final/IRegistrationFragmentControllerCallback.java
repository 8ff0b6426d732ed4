/*
 * Outcome callbacks for the final registration step: the parsed interest list or an error message,
 * registration success or failure, plus the shared hooks.
 */
package com.evrevo.tempzter.ui.account.register.registration_final;

import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IRegistrationFragmentControllerCallback extends ICommonControllerCallback {
    void onGetInterestSuccess(final ArrayList<Interests> interests);
    void onGetInterestFailed(final String message);
    void onRegistrationSuccess();
    void onRegistrationFailed(final String message);
}
