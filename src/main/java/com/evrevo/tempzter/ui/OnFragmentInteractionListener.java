/*
 * Lets a fragment ask its host to show or hide progress.
 */
package com.evrevo.tempzter.ui;

public interface OnFragmentInteractionListener {

    void showProgressIndicator(boolean isToShow);

}
