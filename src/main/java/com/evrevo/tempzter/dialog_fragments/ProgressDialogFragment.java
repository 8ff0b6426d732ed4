package com.evrevo.tempzter.dialog_fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

/**
 * Modal "please wait" spinner with a message; BaseActivity.showProgress() shows it and
 * dismissProgress() dismisses it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(@StringRes int message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        if (getArguments() != null && getArguments().getInt(ARG_MESSAGE) != 0)
            dialog.setMessage(getString(getArguments().getInt(ARG_MESSAGE)));
        return dialog;
    }

    /** A progress dialog may be closed after the screen has saved its state. */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
