/*
 * Receives the blocked-accounts result, either the parsed list on success or a message on failure.
 * Progress and transport failures come through the inherited ICommonControllerCallback methods.
 */
package com.evrevo.tempzter.ui.main.navigation.blockedaccounts;

import com.evrevo.tempzter.ui.ICommonControllerCallback;
import com.evrevo.tempzter.ui.main.navigation.blockedaccounts.modelclass.BlockAccounts;

import java.util.ArrayList;

public interface IBlockedFragmentControllerCallback extends ICommonControllerCallback {

    void onGetblockedlistsSuccess(ArrayList<BlockAccounts> items);
    void onGetblockedlistsFailed(String error_msg);

}
