/*
 * Declares the row actions NotificationAdapter forwards: follow with flag 0 or unfollow with flag
 * 1, profile image tap, row tap, and accept or cancel with type 2 or 4.
 */
package com.evrevo.tempzter.ui.main.notification.notification.adapters;

import android.view.View;

import com.evrevo.tempzter.common_interfaces.OnItemClickListener;

public interface OnFollowAndViewProfile extends OnItemClickListener {

    void followButtonClick(int getAdapterPosition, String user_id, String user_name,int unfollow);

    void profileImageButtonClick(int adapterPosition);

    void showStatusScreen(int adapterPosition, View view, View view_animation);
    void onAcceptClick(int adapterPosition,int type);
    void onCancelClick(int adapterPosition,int type);
}
