package com.evrevo.tempzter.photoeditor;

import android.view.View;

/**
 * Callbacks of PhotoEditor. A removed text view reports the count left and its text.
 */
public interface OnPhotoEditorListener {

    void onEditTextChangeListener(View rootView, String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews, String viewName);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
