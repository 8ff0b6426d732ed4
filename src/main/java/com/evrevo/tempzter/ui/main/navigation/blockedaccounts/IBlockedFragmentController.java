package com.evrevo.tempzter.ui.main.navigation.blockedaccounts;

/**
 * Results arrive through IBlockedFragmentControllerCallback.
 */
public interface IBlockedFragmentController {

    /**
     * Calls the api to fetch the blocked accounts
     * @param user_id - Logged in user's id
     */
    void getBlockedAccounts(String user_id,String timezone);

}
