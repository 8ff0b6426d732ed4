// Stand-in for Zoomy (not served here): taps and long presses on the zoomable view.
package com.ablanco.zoomy;

import android.view.View;

public interface TapListener {

    void onTap(View v);

    void onLongClick(View v);
}
