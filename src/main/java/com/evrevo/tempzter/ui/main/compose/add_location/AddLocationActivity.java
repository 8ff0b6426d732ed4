/*
 * Has no screen of its own: it starts the fullscreen place picker at once and passes its result
 * back to the caller. The picker is launched from initViews, and onActivityResult turns its answer
 * into one of three result codes before it finishes. If Play services cannot start the picker, the
 * activity shows a toast and closes without setting a result.
 */
package com.evrevo.tempzter.ui.main.compose.add_location;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

/**
 * Lets the user search a place with the places picker and returns its name under "place" and its
 * address under "address". A picker error is handed back with PlaceAutocomplete.RESULT_ERROR and
 * the picker's data, so the caller can read the status.
 */
public class AddLocationActivity extends BaseActivity {
    private static final String TAG = "AddLocationActivity";
    /**
     * Only tells this activity's own picker result apart from any other result that reaches
     * onActivityResult.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the picker started earlier is still open and will still deliver its
        // result, so it is launched only on the first creation.
        if (savedInstanceState == null) {
            initViews();
        }
    }

    @Override
    protected void initViews() {
        try {
            // IntentBuilder.build throws when Play services is missing or needs repair. That is
            // why launching sits inside the try.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "GoogleLocationError: " + e);
            CommonUtils.showToast(this, "Unable to search places at this time");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored, and the activity stays open.
        if (requestCode != PLACE_AUTOCOMPLETE_REQUEST) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            Intent result = new Intent();
            // A missing name or address becomes an empty string, so the caller always gets both
            // extras as strings.
            result.putExtra("place", place.getName() != null ? place.getName().toString() : "");
            result.putExtra("address", place.getAddress() != null ? place.getAddress().toString() : "");
            setResult(RESULT_OK, result);
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
            // Passes the picker's own Intent through unchanged, so the caller can read the error
            // status from it.
            setResult(PlaceAutocomplete.RESULT_ERROR, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        // The activity finishes for every outcome of its own request, so it never stays on screen
        // once the picker returns.
        finish();
    }
}
