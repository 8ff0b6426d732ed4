/*
 * Generic alert that shows a title, an optional message and up to two buttons, all passed as
 * arguments through newInstance. onCreateDialog inflates a custom layout into an AlertDialog and
 * shows or hides each part according to its text. Both buttons only dismiss. The dialog shows
 * itself and then sizes its window to three-quarters of the screen width and one-third of its
 * height.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;

public class SimpleDialogPopupFragment extends DialogFragment {

    private AlertDialog alertDialog;
    String title;
    String message;
    String positiveButtonText;
    String negativeButtonText;

    TextView tv_title;
    TextView tv_message;
    TextView tv_ok;
    TextView tv_back;

    public SimpleDialogPopupFragment() {
    }

    /**
     * Any of the four texts may be null; onCreateDialog decides visibility from them.
     */
    public static SimpleDialogPopupFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {

        SimpleDialogPopupFragment fragment = new SimpleDialogPopupFragment();
        Bundle args = new Bundle();
        args.putString("title",title);
        args.putString("message",message);
        args.putString("positiveButtonText",positiveButtonText);
        args.putString("negativeButtonText",negativeButtonText);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            negativeButtonText = getArguments().getString("negativeButtonText");
            positiveButtonText = getArguments().getString("positiveButtonText");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder _builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent, because the AlertDialog supplies the container.
        View _view = (LayoutInflater.from(getContext())).inflate(R.layout.dialog_fragment_common, null);
        _builder.setView(_view);

        tv_title = _view.findViewById(R.id.tv_title);
        tv_message = _view.findViewById(R.id.tv_message);

        tv_title.setText(title);
        tv_ok = _view.findViewById(R.id.tv_positive_button);
        tv_back = _view.findViewById(R.id.tv_negative_button);

        // When the message is null or empty, the message view keeps whatever visibility the layout
        // gives it.
        if (message != null && !message.isEmpty()) {
            tv_message.setText(message);
            tv_message.setVisibility(View.VISIBLE);
        }

        // Both buttons start hidden and reappear only according to their own text.
        tv_ok.setVisibility(View.GONE);
        tv_back.setVisibility(View.GONE);

        if(positiveButtonText!=null && !positiveButtonText.equals("")) {
            tv_ok.setText(positiveButtonText);
            tv_ok.setVisibility(View.VISIBLE);
        }

        // Unlike the positive button, an empty negative text still shows the button with its
        // layout label. Only null hides it.
        if(negativeButtonText!=null) {
            if(!negativeButtonText.equals("")){
                tv_back.setText(negativeButtonText);
            }
            tv_back.setVisibility(View.VISIBLE);
        }

        // Neither button reports a result to the caller; each one just closes the dialog.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        alertDialog = _builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The window is sized after show. On a 1080 x 1920 display this gives 1080 * 3 / 4 = 810
        // by 1920 / 3 = 640.
        alertDialog.show();
        int dialog_width = 0;
        int dialog_height = 0;


        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dialog_width = (display.getWidth() * 3 ) / 4;
        dialog_height = (display.getHeight() ) / 3;

        alertDialog.getWindow().setLayout(dialog_width, dialog_height);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {



            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return alertDialog;


    }
}
