/*
 * Shows a title-less loading dialog on a transparent window, built eagerly in the constructor from
 * a layout with a progress bar and a text view. Callers create it with a Context, then call show,
 * setMessage and dismiss on the same instance. All three act directly on the inner Dialog, not on
 * a fragment-managed one.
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

public class FullScreenLoader extends DialogFragment {

    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private Context mContext;

    /**
     * One flag controls both back-button cancelling and cancelling by a touch outside the dialog.
     */
    public FullScreenLoader(Context context, boolean isCancellable) {
        mContext = context;
        mDialog = new Dialog(mContext);
        mDialog.setCancelable(isCancellable);
        mDialog.setCanceledOnTouchOutside(isCancellable);
        // requestWindowFeature has to run before setContentView, because the window content is
        // installed by that call.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.layout_full_screen_loader);
        mProgressBar = mDialog.findViewById(R.id.progressBar);
        mTextView = mDialog.findViewById(R.id.textView);
    }

    public void show() {
        if (mDialog != null)
            mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Relies on the layout providing a view with id textView, and replaces whatever text it
     * currently shows.
     */
    public void setMessage(String message) {
        mTextView.setText(message);
    }


}
