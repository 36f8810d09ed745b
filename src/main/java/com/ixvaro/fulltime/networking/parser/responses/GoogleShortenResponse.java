/*
 * Maps a URL shortening response. The JSON key "id" carries the short URL and is stored in
 * shortUrl.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

public class GoogleShortenResponse implements Parsable {
    @JSON.Value(key = "kind", type = JSON.Type.STRING)
    public String kind;

    @JSON.Value(key = "id", type = JSON.Type.STRING)
    public String shortUrl;

    @JSON.Value(key = "longUrl", type = JSON.Type.STRING)
    public String longUrl;
}
