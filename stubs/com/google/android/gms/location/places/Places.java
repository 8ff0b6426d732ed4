// Stand-in for the legacy Places API (play-services-places is not served): the API a GoogleApiClient is built with.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api GEO_DATA_API = new Api();

    private Places() {
    }
}
