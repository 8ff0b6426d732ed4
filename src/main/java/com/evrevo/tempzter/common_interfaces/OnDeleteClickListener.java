/*
 * Receives the confirm or cancel outcome of a confirmation dialog such as DeleteDialog.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnDeleteClickListener {

    public void onOkClick();

    public void onCancelClick();
}
