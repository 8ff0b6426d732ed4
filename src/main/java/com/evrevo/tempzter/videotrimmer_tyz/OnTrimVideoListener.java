/*
 * Callback receiving the trimmed video's Uri, or an error message.
 */
package com.evrevo.tempzter.videotrimmer_tyz;

import android.net.Uri;

public interface OnTrimVideoListener {

    void getResult(final Uri uri);

    void onError(final String message);

}
