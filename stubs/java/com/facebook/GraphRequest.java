// Stand-in for the Facebook login, Graph and share services (com.facebook), which are not rebuilt
// here: a login answers with the account that the run's settings name (see LoginManager), else it
// is cancelled. Only the members this app calls.
//
// The /me request answers with the logged-in account, read from the same Java system properties as
// the login (see com.facebook.login.LoginManager):
//   facebook.account.<field>   the value of <field> in the answer: name, gender (male/female/...),
//                              birthday (MM/dd/yyyy, as the Graph API gives it), email, ...
// "id" is the access token's account id. As the Graph API does, the answer holds the fields that
// the "fields" parameter asks for (id and name when none is given); a field with no setting is
// left out.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /**
     * A request for the account that the access token belongs to.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken,
                                            GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread, as the real request does once the server has answered.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = readMe();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject readMe() {
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                field = field.trim();
                if (field.isEmpty() || field.equals("id")) continue;
                String value = System.getProperty("facebook.account." + field);
                if (value != null) me.put(field, value);
            }
        } catch (JSONException e) {
            throw new FacebookException(e);
        }
        return me;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
