/*
 * Requests a share dialog makes: load a user's friends, then share one item with chosen friend
 * ids.
 */
package com.evrevo.tempzter.ui.main.home.posts.share;

import java.util.ArrayList;

public interface ISharepostsDialogController {
    void getShareUsers(String logged_id);

    void onShareFile(String file_id,
                     ArrayList<Integer> selected_friends_id, String logged_id);
}
