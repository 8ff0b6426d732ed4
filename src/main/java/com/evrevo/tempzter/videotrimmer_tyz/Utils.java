/*
 * Converts dp to whole pixels, scaling by screen density and rounding up.
 */
package com.evrevo.tempzter.videotrimmer_tyz;

import android.content.Context;

public class Utils {
    public static int dp(Context context, float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(context.getResources().getDisplayMetrics().density * value);
    }
}
