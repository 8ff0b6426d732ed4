/*
 * Contract for requesting the viewers of an item for a given user and timezone.
 */
package com.evrevo.tempzter.ui.main.viewstories.view_name;

public interface IViewNameController
{
    void onGetViewNames(String item_id,String user_id,String timezone);
}
