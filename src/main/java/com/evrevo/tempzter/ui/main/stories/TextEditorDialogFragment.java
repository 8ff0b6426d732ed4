/*
 * Shows a dimmed full-screen dialog with an edit box and a row of colour swatches. The static show
 * methods put the starting text and colour into the fragment arguments, and onViewCreated reads
 * them back and builds the swatches. Tapping Done hides the keyboard and closes the dialog before
 * handing the result on. The listener is read only at that moment, so setting it right after show
 * returns is enough; without one, the result is dropped.
 */
package com.evrevo.tempzter.ui.main.stories;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evrevo.tempzter.R;

/**
 * Full-screen dialog to type an overlay text and pick its colour. Done hands the text and colour
 * to the TextEditor listener; an empty text is not handed on.
 */
public class TextEditorDialogFragment extends DialogFragment {

    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";

    /**
     * One swatch is built per entry, in this order.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.BLUE};

    private EditText mAddTextEditText;
    /**
     * Starts white, then takes the argument value and then each swatch tap; this is the value
     * passed to onDone.
     */
    private int mColorCode = Color.WHITE;
    private TextEditor mTextEditor;

    public interface TextEditor {
        void onDone(String inputText, int colorCode);
    }

    /**
     * Text and colour go into the arguments bundle, which the framework keeps with the fragment;
     * the listener is a plain field and is not part of it.
     */
    public static TextEditorDialogFragment show(@NonNull FragmentActivity activity,
                                                @NonNull String inputText, int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Opens with empty text in white.
     */
    public static TextEditorDialogFragment show(@NonNull FragmentActivity activity) {
        return show(activity, "", Color.WHITE);
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Done in onStart because the dialog window exists by then. MATCH_PARENT makes the dialog
        // full screen, and the translucent backdrop dims what lies behind.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        TextView addTextDoneTv = view.findViewById(R.id.add_text_done_tv);
        LinearLayout colorPicker = view.findViewById(R.id.add_text_color_picker);

        // Without arguments the field stays empty and the colour stays white.
        Bundle args = getArguments();
        if (args != null) {
            mColorCode = args.getInt(EXTRA_COLOR_CODE, Color.WHITE);
            mAddTextEditText.setText(args.getString(EXTRA_INPUT_TEXT, ""));
        }
        mAddTextEditText.setTextColor(mColorCode);

        // Converts 36dp to pixels. At density 2.0 each swatch is 72px square with 12px margins on
        // the left and right.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 6, 0, size / 6, 0);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // color is the loop's final variable, so each swatch keeps its own value.
                    mColorCode = color;
                    mAddTextEditText.setTextColor(color);
                }
            });
            colorPicker.addView(swatch, params);
        }

        // Puts the cursor in the edit box as soon as the dialog shows.
        mAddTextEditText.requestFocus();
        addTextDoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                dismiss();
                // Read after dismiss() is called; the views are still usable inside this click.
                String inputText = mAddTextEditText.getText().toString();
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    mTextEditor.onDone(inputText, mColorCode);
                }
            }
        });
    }
}
