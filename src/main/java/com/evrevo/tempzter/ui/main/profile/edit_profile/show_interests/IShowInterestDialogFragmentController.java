/*
 * Contract for asking the interests dialog's controller to load available interests.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile.show_interests;

public interface IShowInterestDialogFragmentController {
    void getInterest();
}
