/*
 * Contract for fragments placed in a container view id, shown through a manager or a
 * caller-supplied transaction, with dismissal and a ViewTransformer for sheet motion.
 */
package com.evrevo.tempzter.bottomsheet;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base interface for BottomSheet Dialog fragments.
 *
 */
public interface BottomSheetFragmentInterface {

    void show(FragmentManager manager, int container);

    int show(FragmentTransaction transaction, int container);

    void dismiss();

    void dismissAllowingStateLoss();

    ViewTransformer getViewTransformer();
}
