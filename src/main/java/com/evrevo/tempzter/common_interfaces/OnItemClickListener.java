/*
 * Reports a click on an item's view together with its position.
 */
package com.evrevo.tempzter.common_interfaces;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int pos);
}
