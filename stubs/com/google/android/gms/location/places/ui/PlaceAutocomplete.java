// Stand-in for the legacy PlaceAutocomplete (play-services-places is not served): a picker that returns the place the user types.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/**
 * The picker is PlaceAutocompleteActivity. It answers RESULT_OK with the text the user typed,
 * which getPlace gives as the place's name and address, or RESULT_CANCELED.
 */
public final class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_PLACE = "place";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        String text = intent.getStringExtra(EXTRA_PLACE);
        return new Place(text, text);
    }

    /** The stand-in picker never answers RESULT_ERROR, so an error status has no cause to carry. */
    public static Status getStatus(Context context, Intent intent) {
        return new Status(CommonStatusCodes.ERROR, "Place picking failed");
    }

    public static class IntentBuilder {

        public IntentBuilder(int mode) {
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }
}
