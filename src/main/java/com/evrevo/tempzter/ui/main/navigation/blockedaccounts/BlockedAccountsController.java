/*
 * Fetches the blocked-accounts list for a user and reports it to the callback given at
 * construction. getBlockedAccounts turns progress on, reads the access token and server key from
 * preferences, and enqueues one asynchronous Retrofit call. Each path out of that call turns
 * progress off before reporting. A success status delivers the parsed list, and an error status or
 * a non-2xx code goes to onGetblockedlistsFailed. A transport failure goes to onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.navigation.blockedaccounts;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.navigation.blockedaccounts.modelclass.BlockAccounts;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockedAccountsController implements IBlockedFragmentController {
    IBlockedFragmentControllerCallback mCallback;



    public BlockedAccountsController(IBlockedFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getBlockedAccounts(String userId, String timezone) {
        mCallback.onShowProgress(true);
        String access_token= GlobalPreferManager.getString("access_token","");
        String server_key= GlobalPreferManager.getString("server_key","");
        App.getService().getBlockedlist(userId,timezone,access_token,server_key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mCallback.onShowProgress(false);
                if(response.isSuccessful()){
                    mCallback.onShowProgress(false);
                    JsonObject data = response.body();
                    String status = data.get("status").getAsString();
                    // A status other than "success" or "error" calls neither list callback, though
                    // progress has already been turned off.
                    if(status.equals("success")){
                        // The data array is serialised back to a JSON string and parsed again by
                        // getFeedList into BlockAccounts objects.
                        mCallback.onGetblockedlistsSuccess(getFeedList(data.get("data").getAsJsonArray().toString()));
                    }
                    else if(status.equals("error")){
                        String errorMsg = data.get("message").getAsString();
                        mCallback.onGetblockedlistsFailed(errorMsg);
                    }
                }else{
                    mCallback.onShowProgress(false);
                    mCallback.onGetblockedlistsFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    private ArrayList<BlockAccounts> getFeedList(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps the ArrayList<BlockAccounts> element type through erasure; an empty
        // array gives an empty list.
        return gson.fromJson(response, new TypeToken<ArrayList<BlockAccounts>>(){}.getType());
    }
}
