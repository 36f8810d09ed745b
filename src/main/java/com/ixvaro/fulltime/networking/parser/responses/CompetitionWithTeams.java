/*
 * Maps one competition object to public fields by JSON key, and parses its nested "teams" array
 * into Team objects.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

public class CompetitionWithTeams implements Parsable {
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long id;

    @JSON.Value(key = "name", type = JSON.Type.STRING)
    public String name;

    @JSON.Value(key = "img_url", type = JSON.Type.STRING)
    public String img_url;

    @JSON.Value(key = "color", type = JSON.Type.STRING)
    public String color;

    /**
     * is_league is read as a BOOL and stored in a primitive.
     */
    @JSON.Value(key = "is_league", type = JSON.Type.BOOL)
    public boolean is_league;

    @JSON.Value(key = "header_img_url", type = JSON.Type.STRING)
    public String header_img_url;

    @JSON.Value(key = "big_img_url", type = JSON.Type.STRING)
    public String big_img_url;

    /**
     * total_rounds is read with the STRING type and kept as text, not as a number.
     */
    @JSON.Value(key = "total_rounds", type = JSON.Type.STRING)
    public String total_rounds;

    /**
     * country_id is a boxed Long and can hold null, unlike the primitive id.
     */
    @JSON.Value(key = "country_id", type = JSON.Type.LONG)
    public Long country_id;

    @JSON.ValueCollection(key = "teams", of = JSON.Type.OBJ)
    @JSON.ParseAs(Team.class)
    public List<Team> teams;

}
