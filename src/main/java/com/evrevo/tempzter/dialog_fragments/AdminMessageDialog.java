/*
 * Shows a message in an alert dialog with a single OK view and tells the target fragment when OK
 * is pressed. The text travels through the fragment arguments from newInstance to onCreate, and
 * onCreateDialog binds it to the inflated layout. The target fragment has to be set before the
 * dialog is created, because onCreate casts it to the listener.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnMessageAlertClickListener;

public class AdminMessageDialog extends DialogFragment implements View.OnClickListener {
    private String message = "";

    private TextView tv_ok, tv_message;
    private OnMessageAlertClickListener onItemClickListener;

    public static AdminMessageDialog newInstance(String title) {
        AdminMessageDialog fullScreenDialog = new AdminMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", title);
        fullScreenDialog.setArguments(bundle);
        return fullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString("message");
        }

        try {
            // The cast runs once per creation; a target that does not implement
            // OnMessageAlertClickListener fails here with the rethrown message.
            onItemClickListener = (OnMessageAlertClickListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implements DialogClickListener interface");
        }

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_admin_message, null);
        builder.setView(view);
        tv_message = view.findViewById(R.id.tv_message);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_message.setText(message);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first and then notifies, so the callback runs while the dialog is already
        // closing.
        dismiss();
        onItemClickListener.onItemClick();
    }
}
