/*
 * Performs the two network requests of the final registration step and turns each reply into
 * callbacks on the fragment given to the constructor. getInterest fetches the interest list and
 * parses the JSON array into Interests objects, and onRegistration posts every RegistrationData
 * field to the register endpoint. Both read the body's status field: success or error lead to the
 * matching callback. HTTP errors report the unknown_error string resource, and transport failures
 * report a fixed network message.
 */
package com.evrevo.tempzter.ui.account.register.registration_final;

import android.content.Context;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationFragmentController implements IRegistrationFragmentController{

    private Context mContext;
    private IRegistrationFragmentControllerCallback mCallback;

    /**
     * Package-private, so only classes in this package, such as RegistrationFragment, can create
     * it; the context is used only to resolve string resources.
     */
    RegistrationFragmentController(Context context, IRegistrationFragmentControllerCallback mCallback){
        mContext = context;
        this.mCallback = mCallback;
    }


    @Override
    public void getInterest() {
        App.getService().getInterests().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        // A success body carries the list as a JSON array, which getInterestList
                        // turns into Interests objects.
                        JsonArray interests = jsonObject.get("interestes").getAsJsonArray();
                        ArrayList<Interests> interestsList = getInterestList(interests);
                        mCallback.onGetInterestSuccess(interestsList);
                    } else if (status.equals("error")) {
                        String errorMessage = jsonObject.get("message").getAsString();
                        mCallback.onGetInterestFailed(errorMessage);
                    }
                }else {
                    mCallback.onGetInterestFailed(mContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onGetInterestFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onRegistration(RegistrationData regData) {
        // Nine fields go out in this exact order, including the interest id list and type; the
        // order must match the service method's parameters.
        App.getService().register(regData.getName(),regData.getEmail(),regData.getPassword(),regData.getPhoneNo(),regData.getUsername(),regData.getDob(),regData.getGender(),regData.getInterest(),regData.getType()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onRegistrationSuccess();
                    } else if (status.equals("error")) {
                        String errorMessage = jsonObject.get("message").getAsString();
                        mCallback.onRegistrationFailed(errorMessage);
                    }
                }else {
                    mCallback.onRegistrationFailed(mContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures here go to the generic onResponseFailed rather than to
                // onRegistrationFailed.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    private ArrayList<Interests> getInterestList(JsonArray interests) {
        // The anonymous TypeToken subclass keeps the ArrayList<Interests> element type that
        // erasure would lose, so Gson builds Interests objects instead of maps.
        return new Gson().fromJson(interests,new TypeToken<ArrayList<Interests>>(){}.getType());
    }
}
