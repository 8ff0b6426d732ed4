/*
 * Callback contract for viewer-list results; it adds list success and failure to the shared common
 * callbacks.
 */
package com.evrevo.tempzter.ui.main.viewstories.view_name;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IViewNameControllerCallback extends ICommonControllerCallback
{
    void onSuccess(String msg, ArrayList<ViewNameModel> arrayListViews);
    void onFailed(String msg);
}
