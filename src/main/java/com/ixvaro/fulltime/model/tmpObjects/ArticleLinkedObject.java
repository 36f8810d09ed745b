package com.ixvaro.fulltime.model.tmpObjects;

import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.google.common.base.Strings;

/**
 * A team or competition an article is linked to, as listed in the article's "teams" and
 * "competitions" arrays.
 */
public class ArticleLinkedObject implements Parsable {

    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    @JSON.Value(key = "name", type = JSON.Type.STRING)
    public String name;

    @JSON.Value(key = "common_name", type = JSON.Type.STRING)
    public String commonName;

    @JSON.Value(key = "color", type = JSON.Type.STRING)
    public String color;

    /**
     * Not read from JSON; set by whoever knows which array or model the object came from.
     */
    public boolean isTeam;

    public ArticleLinkedObject() {
    }

    /**
     * A team.
     */
    public ArticleLinkedObject(long identifier, String name, String commonName, String color) {
        this.identifier = identifier;
        this.name = name;
        this.commonName = commonName;
        this.color = color;
        this.isTeam = true;
    }

    /**
     * A competition, which has no common name.
     */
    public ArticleLinkedObject(long identifier, String name, String color) {
        this.identifier = identifier;
        this.name = name;
        this.color = color;
        this.isTeam = false;
    }

    /**
     * The common name, or the name when there is no common name.
     */
    public String getNameToDisplay() {
        return Strings.isNullOrEmpty(commonName) ? name : commonName;
    }
}
