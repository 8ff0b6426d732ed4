/*
 * Password-change results reported to the screen, on top of the shared progress and failure
 * callbacks.
 */
package com.evrevo.tempzter.ui.main.navigation.change_password;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IChangePasswordActivityControllerCallback extends ICommonControllerCallback {
    void onChangePasswordSuccess(String msg);
    void onChangePasswordFailed(String msg);
}
