/*
 * Shows a confirmation dialog with an optional title, an HTML message and two optional buttons,
 * and routes the result to an OnDeleteClickListener. newInstance stores five strings in arguments;
 * in onCreate the type string picks the listener, which is the hosting context for "activity" and
 * the target fragment otherwise. onCreateDialog hides every part whose text is empty, shows the
 * dialog and then sizes its window to five sixths of the display width. OK reports onOkClick,
 * while No or a cancel reports onCancelClick, each after dismissing.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;

public class DeleteDialog extends DialogFragment implements View.OnClickListener {
    private OnDeleteClickListener onDeleteClickListener;
    private TextView tv_no, tv_ok, tv_title, tv_message;
    /**
     * Empty defaults keep the equals checks working when no arguments were set.
     */
    private String title = "", message = "", no = "", ok = "", type = "";
    private AlertDialog alertDialog;

    /**
     * An empty string hides the matching view; type "activity" makes the hosting activity the
     * listener.
     */
    public static DeleteDialog newInstance(String title, String message, String no, String ok, String type) {
        DeleteDialog deleteDialog = new DeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("no", no);
        bundle.putString("ok", ok);
        bundle.putString("type", type);
        deleteDialog.setArguments(bundle);
        return deleteDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            ok = getArguments().getString("ok");
            no = getArguments().getString("no");
            type = getArguments().getString("type");

        }

        try {
            // Any type other than "activity", the empty default included, uses the target
            // fragment.
            if (type.equals("activity")) {
                onDeleteClickListener = (OnDeleteClickListener) getContext();

            } else
                onDeleteClickListener = (OnDeleteClickListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implements DialogClickListener interface");
        }
    }


    /**
     * A back press or outside touch cancels the dialog; the listener hears it as onCancelClick,
     * the same as the No button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onDeleteClickListener.onCancelClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete, null);
        builder.setView(view);
        tv_message = view.findViewById(R.id.tv_message);
        tv_title = view.findViewById(R.id.tv_title);
        tv_no = view.findViewById(R.id.tv_no);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        // Each element below is shown only when its text is non-empty, so a dialog can drop its
        // title, its message or either button.
        if (!title.equals("")) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (!message.equals("")) {
            tv_message.setVisibility(View.VISIBLE);
            if (type.equals("activity")) {

                // Html.fromHtml with a mode flag exists from API 24 (N); older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_message.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv_message.setText(Html.fromHtml(message));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_message.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv_message.setText(Html.fromHtml(message));
                }
            }
        } else {
            tv_message.setVisibility(View.GONE);
        }
        if (!ok.equals("")) {
            tv_ok.setVisibility(View.VISIBLE);
            tv_ok.setText(ok);
        } else {
            tv_ok.setVisibility(View.GONE);
        }
        if (!no.equals("")) {
            tv_no.setVisibility(View.VISIBLE);

            tv_no.setText(no);
        } else {
            tv_no.setVisibility(View.GONE);
        }
        alertDialog = builder.create();

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Shown here, before sizing, because the dialog's window is set up on show and would
        // replace a size set earlier.
        alertDialog.show();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int deviceWidth = display.getWidth();

        // Integer math: a 1080-pixel-wide display gives 1080 * 5 / 6 = 900 pixels, and the height
        // wraps the content.
        int requiredWidth = deviceWidth * 5 / 6;
        alertDialog.getWindow().setLayout(requiredWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDeleteClickListener.onCancelClick();
            }
        });
        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and then notify, so the callback runs while the dialog is
        // already closing.
        switch (v.getId()) {
            case R.id.tv_no:
                dismiss();
                onDeleteClickListener.onCancelClick();
                break;
            case R.id.tv_ok:
                dismiss();
                onDeleteClickListener.onOkClick();
                break;

        }

    }

}
