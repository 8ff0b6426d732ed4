/*
 * Requests a share dialog makes: fetch shareable users, then share an item with chosen ids.
 */
package com.evrevo.tempzter.ui.main.home.stories.share;

import java.util.ArrayList;

public interface IShareDialogController {
    void getShareUsers(String userId);
    void onShareFile(String fileId, ArrayList<Integer> shareUsers, String userId);
}
