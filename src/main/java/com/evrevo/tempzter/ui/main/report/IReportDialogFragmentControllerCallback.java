/*
 * Receives the fetched report reasons and the send-report result; failures arrive through the
 * inherited common callbacks.
 */
package com.evrevo.tempzter.ui.main.report;

import com.evrevo.tempzter.pojo.Report;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IReportDialogFragmentControllerCallback extends ICommonControllerCallback {
    void onGetReportSuccess(ArrayList<Report> arrayList);

    void onSendReportSuccess(String success);


}
