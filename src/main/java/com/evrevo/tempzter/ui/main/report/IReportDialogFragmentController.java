/*
 * Fetches report reasons and sends a chosen report for a post.
 */
package com.evrevo.tempzter.ui.main.report;

public interface IReportDialogFragmentController {
    void getReports();
    void sendReport(String userId, String postId,String reportId);

}
