package com.ixvaro.fulltime.model.tmpObjects;

import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.Date;

/**
 * One newspaper front page: the paper's name and link, and the cover image of the given date.
 */
public class Newspaper implements Parsable {

    @JSON.Value(key = "name", type = JSON.Type.STRING)
    String name;

    @JSON.Value(key = "url", type = JSON.Type.STRING)
    String url;

    @JSON.Value(key = "cover_url", type = JSON.Type.STRING)
    String coverUrl;

    @JSON.Value(key = "cover_date", type = JSON.Type.DATE)
    Date coverDate;

    /**
     * How often the paper comes out; the cover list is sorted by it, lowest first.
     */
    @JSON.Value(key = "periodicity_type", type = JSON.Type.INT)
    public int periodicityType;

    public String getName() {
        return name;
    }

    public Date getCoverDate() {
        return coverDate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The newspaper's own web page.
     */
    public String getUrl() {
        return url;
    }
}
