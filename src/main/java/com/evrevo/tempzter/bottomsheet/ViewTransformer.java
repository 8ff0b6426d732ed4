package com.evrevo.tempzter.bottomsheet;

import android.view.View;

/**
 * Defines the interface for a ViewTransformer.
 *
 */
public interface ViewTransformer {

    /**
     * Called to transform the view as the sheet moves.
     *
     * @param sheetY    y position of the sheet
     * @param maxSheetY max value of the sheet Y position
     * @param peekSheetY peek value of the sheet Y position
     * @param parent    the bottom sheet layout
     * @param sheetView the sheet view
     */
    void transformView(float sheetY, float maxSheetY, float peekSheetY, BottomSheetLayout parent, View sheetView);


    /**
     * Called upon to return value for alpha of the dim layer
     * @param sheetY    y position of the sheet
     * @param maxSheetY max value of the sheet Y position
     * @param peekSheetY peek value of the sheet Y position
     * @param parent    the bottom sheet layout
     * @param sheetView the sheet view
     * @return dim value for the dim layer
     */
    float getDimAlpha(float sheetY, float maxSheetY, float peekSheetY, BottomSheetLayout parent, View sheetView);
}
