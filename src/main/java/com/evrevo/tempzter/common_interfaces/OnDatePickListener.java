/*
 * Receives a picked date as a string, which DatePickerDialogFragment formats as dd/MM/yyyy.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnDatePickListener {
    public void setDate(String date);
}
