/*
 * Called by AdminMessageDialog after its OK view dismisses the dialog.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnMessageAlertClickListener {
    void onItemClick();
}
