/*
 * Receiver of a search query together with the selected tab index.
 */
package com.evrevo.tempzter.ui.main.explore.search;

public interface ISearch {
    void onTextQuery(String text,int position);
}
