/*
 * Holds one report reason as Gson reads it: a type string, the reason text and its id. type has
 * only a getter. Text and id have setters, so code can also fill or change a row after it was
 * built.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A report reason from usercontroller/getReportTypes.
 */
public class Report {

    /**
     * "0" story/post, "1" profile, "2" comment: each report screen keeps the types it shows.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("report")
    private String report;

    @Expose
    @SerializedName("report_id")
    private String reportId;

    public String getType() {
        return type;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

}
