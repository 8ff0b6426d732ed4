/*
 * Lets search pages register and unregister to receive queries.
 */
package com.evrevo.tempzter.ui.main.explore.search;

public interface IFragmentListener {
    void addiSearch(ISearch iSearch);
    void removeISearch(ISearch iSearch);
}
