/*
 * Declares the story-viewer actions a controller performs: deleting an item, highlighting it and
 * recording a view.
 */
package com.evrevo.tempzter.ui.main.viewstories;

public interface IViewStoriesController {

    void onDeleteItem(String userId,String itemId);

    void onClickHighlightItem(String itemId,String userId);

    void updateViewCount(String itemId,String userId);
}
