/*
 * Offers new, edit and remove photo actions in a small dialog, labelled for either the profile
 * photo or the cover photo, and reports the choice to the hosting context. The int type goes from
 * newInstance through the arguments into onCreate, picks the labels in onCreateDialog and is
 * passed back unchanged in every callback. Each option dismisses the dialog before it calls the
 * listener.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnAlertClickListener;

public class DialogPopUpFragment extends DialogFragment implements View.OnClickListener {
    private AlertDialog alertDialog;
    TextView tv_new_photo, tv_title, tv_edit_photo, tv_remove_photo;
    /**
     * Defaults to 0, the profile labels, when no arguments are present.
     */
    private int type;
    private OnAlertClickListener onAlertClickListener;

    public static DialogPopUpFragment newInstance(int type) {
        DialogPopUpFragment fullScreenDialog = new DialogPopUpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fullScreenDialog.setArguments(bundle);
        return fullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

        try {
            // The listener is the hosting context, so a context that does not implement
            // OnAlertClickListener fails in onCreate.
            onAlertClickListener = (OnAlertClickListener) getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implements DialogClickListener interface");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment, null);
        builder.setView(view);
        tv_title = view.findViewById(R.id.tv_title);
        tv_new_photo = view.findViewById(R.id.tv_new_photo);
        tv_edit_photo = view.findViewById(R.id.tv_edit_photo);
        tv_remove_photo = view.findViewById(R.id.tv_remove_photo);
        tv_new_photo.setOnClickListener(this);
        tv_edit_photo.setOnClickListener(this);
        tv_remove_photo.setOnClickListener(this);
        // type 0: profile photo, otherwise cover photo
        if (type == 0) {
            tv_title.setText(R.string.set_as_profile_photo);
            // The getString calls and the resource-id setText overloads resolve the same strings.
            tv_new_photo.setText(getString(R.string.new_profile_photo));
            tv_edit_photo.setText(getString(R.string.edit_profile_photo));
            tv_remove_photo.setText(getString(R.string.remove_profile_photo));
        } else {
            tv_title.setText(R.string.set_as_cover_photo);
            tv_new_photo.setText(R.string.new_cover_photo);
            tv_edit_photo.setText(R.string.edit_cover_photo);
            tv_remove_photo.setText(R.string.remove_cover_photo);
        }
        alertDialog = builder.create();

        // A transparent window background leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Shown before setLayout so that the size set below is not replaced when the window is set
        // up on show.
        alertDialog.show();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int deviceWidth = display.getWidth();
        int deviceHeight = display.getHeight();

        // Integer division: a 1080 by 1920 display gives an 810 by 640 pixel window.
        alertDialog.getWindow().setLayout(deviceWidth * 3 / 4, deviceHeight / 3);
        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Each case dismisses first and then forwards the stored type; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.tv_new_photo:
                dismiss();
                onAlertClickListener.onNewPhoto(type);
                break;
            case R.id.tv_edit_photo:
                dismiss();
                onAlertClickListener.onEditPhoto(type);
                break;
            case R.id.tv_remove_photo:
                dismiss();
                onAlertClickListener.onRemovePhoto(type);
                break;
        }

    }

}
