/*
 * Results for the main-screen requests: privacy and sleep-mode messages, parsed navigation data
 * and three notification counts, with failures reported through the shared callback.
 */
package com.evrevo.tempzter.ui.main;

import com.evrevo.tempzter.pojo.Navigation;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IMainActivityControllerCallback extends ICommonControllerCallback {
    void onUpdatedAccPrivacy(String message, String privacy_status);

    void onSleepMode(String message);

    void onSideNavigation(Navigation navigation);

    void onGetNotificationCount(int total, int core_count, int imp_count);
}
