/*
 * Callback for a request's outcome: numeric success, error text, progress toggling.
 */
package com.evrevo.tempzter.ui;

public interface ICommonControllerCallback {
    void onResponseSuccess(long value);
    void onResponseFailed(String errorMessage);
    void onShowProgress(boolean isToShow);
}
