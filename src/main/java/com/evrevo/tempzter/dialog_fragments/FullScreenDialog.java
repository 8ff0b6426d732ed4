/*
 * Wraps a plain Dialog holding a progress bar and a text view, built once in the constructor and
 * shown or hidden directly rather than through the fragment machinery. The isDismissable flag
 * controls both back-key cancelling and cancelling on an outside touch.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;

public class FullScreenDialog extends DialogFragment {

    private Dialog mDialog;
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public FullScreenDialog(Context mContext, boolean isDismissable ) {
        this.mContext = mContext;
        mDialog = new Dialog(mContext);
        mDialog.setCancelable(isDismissable);
        mDialog.setCanceledOnTouchOutside(isDismissable);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setContentView(R.layout.layout_full_screen_dialog);

        mProgressBar = mDialog.findViewById(R.id.progressBar);
        mTextView = mDialog.findViewById(R.id.textView);

    }
    public void show(){
        if(mDialog != null)
            mDialog.show();
    }

    @Override
    public void dismiss(){
        if(mDialog !=null)
            mDialog.dismiss();
    }

    /**
     * The text can be changed while the dialog is showing.
     */
    public void setMessage(String message){
        mTextView.setText(message);
    }
}
