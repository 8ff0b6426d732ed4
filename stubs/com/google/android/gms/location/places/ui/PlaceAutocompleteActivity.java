// Stand-in for the legacy Places picker screen: a text field whose entry is returned as the place.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field stands in for the Places search: Done returns the trimmed text, or RESULT_CANCELED
 * when empty, never a looked-up place.
 */
public class PlaceAutocompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText place = new EditText(this);
        place.setHint("Place");
        place.setSingleLine(true);
        place.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            String text = place.getText().toString().trim();
            if (text.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, text));
            }
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(place);
        layout.addView(done);
        setContentView(layout);
    }
}
