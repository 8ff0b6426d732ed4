/*
 * Contract for sending a problem report with three optional attached image paths.
 */
package com.evrevo.tempzter.ui.main.navigation.report_problem;

public interface IReportProblemActivityController {
    void sentReportProblem(String userId, String problem, String imagePathOne, String imagePathTwo, String imagePathThree);
}
