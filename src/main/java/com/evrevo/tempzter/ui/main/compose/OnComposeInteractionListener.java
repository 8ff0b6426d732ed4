/*
 * Callbacks that let ComposeActivity's fragments drive progress display, image cropping, toolbar
 * title and visibility, and fragment swaps.
 */
package com.evrevo.tempzter.ui.main.compose;

import android.net.Uri;

public interface OnComposeInteractionListener {

    void showProgressIndicator(boolean isDone);

    void cropImage(Uri imageUrl);

    void setToolbarTitle(String title);

    void replaceFragment(String tag);

    void setUpToolbar(boolean isShow);
}
