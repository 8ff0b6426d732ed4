/*
 * Starts a password change for a user; the outcome comes back through the controller's callback.
 */
package com.evrevo.tempzter.ui.main.navigation.change_password;

public interface IChangePasswordActivityController {
    void changePassword(String currentPassword, String newPassword, String userId);
}
