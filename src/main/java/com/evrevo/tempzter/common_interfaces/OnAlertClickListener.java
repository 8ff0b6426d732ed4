/*
 * Receives new, edit or remove photo choices, each with the dialog's type.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnAlertClickListener {
    public void onNewPhoto(int type);

    public void onEditPhoto(int type);

    public void onRemovePhoto(int type);
}
