// Stand-in for the Facebook SDK's GraphRequest (the Graph API is Facebook's live service): answers "/me" for the signed-in stand-in account.
package com.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only "/me" is known: with a valid token it answers the fields asked for in "fields" among id,
 * name and email; any other request, or no valid token, answers a null JSON object.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(response);
        });
    }

    private JSONObject answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (!"/me".equals(graphPath) || accessToken == null || accessToken.isExpired()
                || current == null || !current.getToken().equals(accessToken.getToken())) {
            return null;
        }
        SharedPreferences account = LoginManager.account();
        String fields = parameters == null ? null : parameters.getString("fields");
        JSONObject me = new JSONObject();
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                String value = account.getString(field.trim(), null);
                if (value != null && !value.isEmpty()) me.put(field.trim(), value);
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
