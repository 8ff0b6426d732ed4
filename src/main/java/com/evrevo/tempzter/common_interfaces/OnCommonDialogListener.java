/*
 * Reports a positive click, a negative click or a plain dismissal of a dialog, identified by its
 * int id.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnCommonDialogListener {
    void onPositiveClick(int id);
    void onNegativeClick(int id);
    void onDialogDismiss(int id);
}
