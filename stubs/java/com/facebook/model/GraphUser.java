// Stand-in for the Facebook SDK 3.x GraphUser: the "me" answer; its location is a GraphPlace when present.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

    public GraphUser(JSONObject json) {
        super(json);
    }

    public GraphPlace getLocation() {
        JSONObject location = getInnerJSONObject().optJSONObject("location");
        return location != null ? new GraphPlace(location) : null;
    }
}
