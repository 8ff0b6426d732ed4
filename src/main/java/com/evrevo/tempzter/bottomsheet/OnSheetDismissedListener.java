/*
 * Callback that receives the BottomSheetLayout whose sheet was dismissed.
 */
package com.evrevo.tempzter.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
