package com.evrevo.tempzter.ui.main.profile.others_profile.report;

/**
 * Fetches the list of report reasons and sends the reason chosen for a profile.
 */
public interface IProfileReportDialogFragmentController {

    /// get report dialog data from server ///
    void getReports();

    /// send profile report ///
    void sendProfileReport(String signed_id, String profile_id, String report_id);
}
