/*
 * Adds an accept action, carrying the row position and followed user id, to the item-click
 * listener.
 */
package com.evrevo.tempzter.ui.main.profile.Likes;

import com.evrevo.tempzter.common_interfaces.OnItemClickListener;

public interface OnFollowProfile extends OnItemClickListener {
    void onAcceptClick(int pos,String followed_userid);
}
