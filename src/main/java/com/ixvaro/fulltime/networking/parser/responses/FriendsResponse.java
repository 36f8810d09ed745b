/*
 * Holds two separate lists of DisplayUser objects, one parsed from the "users" array and one from
 * the "friends" array of a single response.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

public class FriendsResponse implements Parsable {

    @JSON.ValueCollection(key = "users", of = JSON.Type.OBJ)
    @JSON.ParseAs(DisplayUser.class)
    public List<DisplayUser> users;

    @JSON.ValueCollection(key = "friends", of = JSON.Type.OBJ)
    @JSON.ParseAs(DisplayUser.class)
    public List<DisplayUser> friends;

}
