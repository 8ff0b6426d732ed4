/*
 * Receives the controller's results: the parsed interest list on success or a message on failure,
 * plus inherited progress hooks.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile.show_interests;

import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IShowInterestDialogFragmentControllerCallback extends ICommonControllerCallback {
    void onGetInterestSuccess(ArrayList<Interests> interestArrayList);
    void onGetInterestFailed(String errorMessage);
}
