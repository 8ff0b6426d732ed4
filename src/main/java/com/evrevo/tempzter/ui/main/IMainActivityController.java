/*
 * Requests for account privacy, sleep mode, side-navigation data and notification counts.
 */
package com.evrevo.tempzter.ui.main;

public interface IMainActivityController {
    void updateAccPrivacy(String privacyStatus);

    void sleepMode(String userId);

    void sideNavigation(String logged_id);

    void notificationCount(String id);
}
