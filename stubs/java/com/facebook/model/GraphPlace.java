// Stand-in for the Facebook SDK 3.x GraphPlace: a user's location.
package com.facebook.model;

import org.json.JSONObject;

public class GraphPlace extends GraphObject {

    public GraphPlace(JSONObject json) {
        super(json);
    }

    public String getName() {
        return (String) getProperty("name");
    }
}
