/*
 * Results of a report-problem request: the server's message on success or failure, in addition to
 * the shared common callbacks.
 */
package com.evrevo.tempzter.ui.main.navigation.report_problem;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IReportProblemActivityControllerCallback extends ICommonControllerCallback {
    void onReportProblemSentSuccess(String message);
    void onReportProblemSentFailed(String message);
}
