/*
 * Callbacks for taps in a search list: opening a profile by its id, or following its owner.
 */
package com.evrevo.tempzter.ui.main.explore;

import android.view.View;

public interface RcsearchItemclickLIstener {

    void onClickRCProfile(View item, int pos, String rcprofileId);

    void onClickFollow(View item, int pos, String created_ownerId);


}
