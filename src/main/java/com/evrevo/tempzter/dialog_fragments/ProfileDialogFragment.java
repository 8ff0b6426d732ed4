/*
 * Pop-up menu for a profile offering copy, report, block or unblock, and send message. newInstance
 * stores a block-status string, which onCreate reads back. onViewCreated then labels the block
 * action from that status and routes all four taps to this fragment's onClick. onStart sizes the
 * window to four-fifths of the screen width. A listener must be set through
 * setOnProfileDialogClickListener before any tap reaches onClick, because every branch calls it.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnProfileDialogClickListener;

/**
 * Use the {@link ProfileDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class ProfileDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * "0" selects the block label; any other value selects the un_block label.
     */
    private String block_status;

    private OnProfileDialogClickListener onProfileDialogClickListener;

    private TextView action_block;

    public ProfileDialogFragment() {
    }


    public static ProfileDialogFragment newInstance(String block_status) {
        ProfileDialogFragment fragment = new ProfileDialogFragment();
        Bundle args = new Bundle();
        args.putString("block_status",block_status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // initView calls equals on this value, so it must not be null.
            block_status = getArguments().getString("block_status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.popup_profile, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs in onStart, so the sizing is applied each time the fragment starts. For example, a
        // 1080 px wide display gives 1080 * 4 / 5 = 864 px, with the height wrapping the content.
        int dialog_width = 0;
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dialog_width = (display.getWidth() * 4) / 5;
        dialog.getWindow().setLayout(dialog_width,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOnProfileDialogClickListener(OnProfileDialogClickListener onProfileDialogClickListener)
    {
        this.onProfileDialogClickListener = onProfileDialogClickListener;
    }

    private void initView(View view)
    {
        TextView copy = view.findViewById(R.id.copy);
        TextView report = view.findViewById(R.id.action_report);
        action_block = view.findViewById(R.id.action_block);
        TextView send_message = view.findViewById(R.id.send_message);

        // Uses literal string comparison, so "00" or " 0" would show the un_block label.
        if (block_status.equals("0")) {
            action_block.setText(R.string.block);
        } else {
            action_block.setText(R.string.un_block);
        }

        copy.setOnClickListener(this);
        report.setOnClickListener(this);
        action_block.setOnClickListener(this);
        send_message.setOnClickListener(this);
    }

    /**
     * Dismisses first, then notifies the listener for whichever view was tapped. Ids outside the
     * four cases only dismiss.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId())
        {
            case R.id.copy:
                onProfileDialogClickListener.onCopyUrlProfile();
                break;
            case R.id.action_block:

                // Passes the label currently shown, so the listener can tell whether block or
                // unblock was chosen.
                onProfileDialogClickListener.onBlockProfile(action_block.getText().toString());
                break;

            case R.id.action_report:
                onProfileDialogClickListener.onReportProfile();
                break;

            case R.id.send_message:
                onProfileDialogClickListener.onSendMessageProfile();
                break;
        }
    }
}
