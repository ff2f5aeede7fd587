// Stand-in for the Facebook login, Graph and share services (com.facebook), which are not rebuilt
// here: a login answers with the account that the run's settings name (see LoginManager), else it
// is cancelled. Only the members this app calls.
package com.facebook;

import org.json.JSONObject;

/**
 * The answer to a Graph request.
 */
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
