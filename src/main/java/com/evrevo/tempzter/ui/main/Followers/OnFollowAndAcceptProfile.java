/*
 * Click listener for list rows that adds accept and cancel actions, each carrying the row
 * position.
 */
package com.evrevo.tempzter.ui.main.Followers;

import com.evrevo.tempzter.common_interfaces.OnItemClickListener;

public interface OnFollowAndAcceptProfile extends OnItemClickListener {
    void onAcceptClick(int position, String wallPostId);

    void onCancelClick(int position, String wallPostId);
}
