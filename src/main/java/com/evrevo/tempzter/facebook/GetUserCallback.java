package com.evrevo.tempzter.facebook;

import com.evrevo.tempzter.facebook.model.User;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Turns the Graph "me" reply into a User and hands it to IGetUserResponse. A failed request or an
 * empty reply gives a User with null fields, which the caller treats as "no email".
 */
public class GetUserCallback {

    public interface IGetUserResponse {
        void onCompleted(User user);
    }

    private final IGetUserResponse mGetUserResponse;
    private final GraphRequest.Callback mCallback;

    public GetUserCallback(final IGetUserResponse getUserResponse) {
        mGetUserResponse = getUserResponse;
        mCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                mGetUserResponse.onCompleted(jsonToUser(response.getJSONObject()));
            }
        };
    }

    private User jsonToUser(JSONObject user) {
        if (user == null) {
            return new User(null, null, null);
        }
        return new User(user.optString("id", null), user.optString("name", null), user.optString("email", null));
    }

    public GraphRequest.Callback getCallback() {
        return mCallback;
    }
}
