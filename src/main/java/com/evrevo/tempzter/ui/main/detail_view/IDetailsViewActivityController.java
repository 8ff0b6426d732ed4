/*
 * Declares what the detail screen can ask for: viewing, liking, deleting, editing, saving and
 * highlighting an item, plus hash tag lookup by letter; results come back asynchronously through
 * IDetailsViewActivityControllerCallback.
 */
package com.evrevo.tempzter.ui.main.detail_view;

public interface IDetailsViewActivityController {
     void viewFile(String items_id, String logged_id, String viewer_id);
     void onClickLike(String items_id, String logged_id);
     void onDeleteItem(String item_id, String logged_id);
     void onEditItem(String items_id, String caption, String logged_id,
                     String tags, String location, String watermark);
     void onSaveItem(String item_id, String logged_id);
     void onHighlightItem(String item_id, String logged_id);
     void onGetHashTags(String letter);
}
