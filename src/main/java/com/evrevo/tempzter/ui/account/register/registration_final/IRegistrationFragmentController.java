/*
 * Contract for loading the interest list and submitting the finished registration data.
 */
package com.evrevo.tempzter.ui.account.register.registration_final;

import com.evrevo.tempzter.ui.account.model.RegistrationData;

public interface IRegistrationFragmentController {
    void getInterest();
    void onRegistration(final RegistrationData data);
}
