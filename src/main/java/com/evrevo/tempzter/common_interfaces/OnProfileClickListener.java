/*
 * Single no-argument callback for a click on the user's own profile.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnProfileClickListener {

    void onClickOwnProfile();

}
