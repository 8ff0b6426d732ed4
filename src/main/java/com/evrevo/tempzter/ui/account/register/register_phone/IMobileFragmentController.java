/*
 * Contract for starting verification of a full phone number; results come back through
 * IMobileFragmentControllerCallback.
 */
package com.evrevo.tempzter.ui.account.register.register_phone;

public interface IMobileFragmentController {
    void verifyMobile(String mobile);
}
