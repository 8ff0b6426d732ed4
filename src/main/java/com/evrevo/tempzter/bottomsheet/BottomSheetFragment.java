/*
 * Shows a fragment's view as the sheet of a BottomSheetLayout. show() records the container id and
 * adds the fragment without a view container. onStart then looks the layout up by that id and
 * hands it the view. The dismissed flag makes dismissInternal's work run once, whether it starts
 * from dismiss(), dismissAllowingStateLoss() or the layout's onDismissed callback. The container
 * id is saved in the instance state, so a recreated fragment looks up the same layout.
 */
package com.evrevo.tempzter.bottomsheet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment whose view is shown as the sheet of the BottomSheetLayout with the given container
 * id. Dismissing the sheet removes the fragment, and dismissing the fragment closes the sheet.
 */
public class BottomSheetFragment extends Fragment implements BottomSheetFragmentInterface, OnSheetDismissedListener {

    private static final String STATE_CONTAINER = "bottomsheet_container";

    private int containerId;
    private BottomSheetLayout bottomSheetLayout;
    private boolean dismissed;

    @Override
    public void show(FragmentManager manager, int container) {
        show(manager.beginTransaction(), container);
    }

    @Override
    public int show(FragmentTransaction transaction, int container) {
        containerId = container;
        dismissed = false;
        // The container id serves only as the tag, so the fragment manager doesn't place the view;
        // onStart hands it to the layout instead.
        transaction.add(this, String.valueOf(container));
        return transaction.commit();
    }

    @Override
    public void dismiss() {
        dismissInternal(false);
    }

    @Override
    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }

    /** No transformer: the sheet slides and the dim follows BaseViewTransformer's default. */
    @Override
    public ViewTransformer getViewTransformer() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) containerId = savedInstanceState.getInt(STATE_CONTAINER);
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottomSheetLayout is null only before the first showing or after a dismissal, so the
        // view is handed over once per showing. If no layout has that id, the view stays unshown.
        if (bottomSheetLayout == null && getActivity() != null && getView() != null) {
            bottomSheetLayout = getActivity().findViewById(containerId);
            if (bottomSheetLayout != null)
                bottomSheetLayout.showWithSheetView(getView(), getViewTransformer(), this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER, containerId);
    }

    @Override
    public void onDismissed(BottomSheetLayout layout) {
        // By now the layout has cleared its sheet, so isSheetShowing() is false and
        // dismissInternal only removes the fragment, with state loss allowed.
        dismissInternal(true);
    }

    private void dismissInternal(boolean allowStateLoss) {
        if (dismissed) return;
        dismissed = true;
        // Closing the sheet calls onDismissed back, and that call returns at once because
        // dismissed is already set.
        if (bottomSheetLayout != null && bottomSheetLayout.isSheetShowing()) bottomSheetLayout.dismissSheet();
        bottomSheetLayout = null;
        // A fragment that was never added, or was already removed, needs no transaction.
        if (!isAdded()) return;
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction().remove(this);
        if (allowStateLoss) transaction.commitAllowingStateLoss();
        else transaction.commit();
    }
}
