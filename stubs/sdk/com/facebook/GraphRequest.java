// Stand-in for the Facebook SDK's GraphRequest (see FacebookSdk.java). Only the "me" request the
// app makes.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Graph "me" request, answered on the device for the stand-in account: the JSON object holds
 * "id" and each other field asked for in the "fields" parameter that the account has (only
 * "email" is known). A token that is no longer logged in gets a null object.
 */
public class GraphRequest {

    /** Told the JSON answer of a request. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The callback runs later on the main thread, as an answer from the network would. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = answerMe();
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject answerMe() {
        if (accessToken == null || !LoginManager.getInstance().isLoggedIn(accessToken)) {
            return null;
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", accessToken.getUserId());
            String fields = parameters.getString("fields", "");
            for (String field : fields.split(",")) {
                if ("email".equals(field.trim()) && accessToken.getEmail() != null) {
                    me.put("email", accessToken.getEmail());
                }
            }
            return me;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
