/*
 * Declares the results a story-viewer controller reports: a success and a failure callback each
 * for view counts, highlights and deletes, where a highlight also gives a count.
 */
package com.evrevo.tempzter.ui.main.viewstories;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IViewStoriesControllerCallback extends ICommonControllerCallback {

    void onCountUpdateSuccess(String message);

    void onCountUpdateFailed(String message);

    void onHighlight(String message, int highlightCount);

    void onHighlightFailed(String message);

    void onDeleteSuccess(String message);

    void onDeleteFailed(String message);
}
