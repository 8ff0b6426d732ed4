/*
 * Builds a reusable alert with a title, an optional message and up to two buttons, and reports the
 * outcome to the hosting context under an integer id. newInstance packs the texts and the id into
 * arguments, onCreate unpacks them and casts the context to the listener, and onCreateDialog wires
 * the views. A button click sends positive or negative and sets callbackSent, so onDestroy later
 * sends onDialogDismiss only when no button fired and the activity is not being recreated.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnCommonDialogListener;

public class CommonDialogPopupFragment extends DialogFragment {
    String positiveButtonText, negativeButtonText;
    private AlertDialog alertDialog;
    String title;
    String message;

    TextView tv_ok, tv_back, tv_message, tv_title;
    int dialogId = 0;
    /**
     * Set by either button before dismissing, so onDestroy does not also report a dismissal.
     */
    boolean callbackSent = false;

    private OnCommonDialogListener onCommonDialogListener;

    /**
     * DIALOG_ID is echoed back in every callback so one listener can tell several dialogs apart;
     * passing null for negativeButtonText hides that button.
     */
    public static CommonDialogPopupFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText, int DIALOG_ID) {
        CommonDialogPopupFragment commonDialogPopupFragment = new CommonDialogPopupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positiveButtonText", positiveButtonText);
        bundle.putString("negativeButtonText", negativeButtonText);
        bundle.putInt("DIALOG_ID", DIALOG_ID);
        commonDialogPopupFragment.setArguments(bundle);
        return commonDialogPopupFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            negativeButtonText = getArguments().getString("negativeButtonText");
            positiveButtonText = getArguments().getString("positiveButtonText");
            dialogId = getArguments().getInt("DIALOG_ID");

        }
        try {
            // The listener is the hosting context, not a target fragment; a context that does not
            // implement it fails here.
            onCommonDialogListener = (OnCommonDialogListener) getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implements OnCommonDialogListener interface");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_common, null);
        builder.setView(view);

        tv_title = view.findViewById(R.id.tv_title);
        tv_message = view.findViewById(R.id.tv_message);

        tv_title.setText(title);
        tv_ok = view.findViewById(R.id.tv_positive_button);
        tv_back = view.findViewById(R.id.tv_negative_button);

        // With a null or empty message the view keeps the visibility set in the layout; it is
        // forced visible only when there is text.
        if (message != null && !message.isEmpty()) {
            tv_message.setText(message);
            tv_message.setVisibility(View.VISIBLE);
        }
        // Both buttons start hidden and are shown only by the checks below.
        tv_ok.setVisibility(View.GONE);
        tv_back.setVisibility(View.GONE);
        if (positiveButtonText != null && !positiveButtonText.equals("")) {
            tv_ok.setText(positiveButtonText);
            tv_ok.setVisibility(View.VISIBLE);
        }
        // Unlike the positive button, an empty negative text still shows the button with its
        // layout text; only null hides it.
        if (negativeButtonText != null) {
            if (!negativeButtonText.equals("")) {
                tv_back.setText(negativeButtonText);
            }
            tv_back.setVisibility(View.VISIBLE);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so that the later onDestroy sees it and skips
                // onDialogDismiss.
                callbackSent = true;
                dismiss();
                onCommonDialogListener.onPositiveClick(dialogId);

            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackSent = true;
                dismiss();
                onCommonDialogListener.onNegativeClick(dialogId);

            }
        });
        alertDialog = builder.create();
        // An outside touch dismisses without a button, which onDestroy then reports as
        // onDialogDismiss.
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.show();

        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped during a configuration change, because then the fragment is torn down for
        // recreation rather than dismissed by the user.
        if (onCommonDialogListener != null && !callbackSent
                && !(getActivity() != null && getActivity().isChangingConfigurations()))
            onCommonDialogListener.onDialogDismiss(dialogId);
    }

}
