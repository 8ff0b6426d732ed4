/*
 * Receives post-list results: onSuccess with a parsed list, onFailed with a message, plus the
 * progress calls it inherits from the common callback.
 */
package com.evrevo.tempzter.ui.main.profile.profile_posts;

import com.evrevo.tempzter.ui.ICommonControllerCallback;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;

import java.util.ArrayList;

public interface IProfilePostsControllerCallback extends ICommonControllerCallback {

    void onSuccess(ArrayList<ItemPostsData> feedList);

    void onFailed(String message);
}
