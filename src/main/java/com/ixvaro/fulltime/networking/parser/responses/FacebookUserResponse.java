/*
 * Maps a user object. The JSON key "id" is stored in facebookId, and "name" is stored in name.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

public class FacebookUserResponse implements Parsable {
    @JSON.Value(key = "id", type = JSON.Type.STRING)
    public String facebookId;

    @JSON.Value(key = "name", type = JSON.Type.STRING)
    public String name;
}
