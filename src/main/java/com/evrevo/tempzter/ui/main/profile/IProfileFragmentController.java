/*
 * Starts a profile lookup by id; results come back through a callback.
 */
package com.evrevo.tempzter.ui.main.profile;

public interface IProfileFragmentController {

    void showProfile(String profileId);
}
