/*
 * Receives profile menu actions: copy URL, send message, block with a string argument, and report.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnProfileDialogClickListener {

    void onCopyUrlProfile();


    void onSendMessageProfile();

    void onBlockProfile(String blocked);

    void onReportProfile();
}
