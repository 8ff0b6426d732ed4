/*
 * Requests the follow-request list and sends accept or ignore decisions.
 */
package com.evrevo.tempzter.ui.main.Followers;

public interface IFollowFragmentController {
    void getRequests(String userId, String timeZone);

    void onAcceptIgnoreInvite(String logged_id, String user_id, String actionType);
}
