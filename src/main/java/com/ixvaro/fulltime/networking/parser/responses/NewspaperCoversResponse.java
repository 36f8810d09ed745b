/*
 * Parses the "newspaper_covers" array into Newspaper objects through the annotation parser.
 * fromJSON logs a parse failure under a fixed tag and returns null instead of throwing.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import android.util.Log;

import com.ixvaro.fulltime.model.tmpObjects.Newspaper;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.LinkedList;

import org.json.JSONObject;

public class NewspaperCoversResponse implements Parsable {
    /**
     * The field is declared as a concrete LinkedList, not as a List.
     */
    @JSON.ValueCollection(key = "newspaper_covers", of = JSON.Type.OBJ)
    @JSON.ParseAs(Newspaper.class)
    public LinkedList<Newspaper> newspaperCoverList;

    public static NewspaperCoversResponse fromJSON(JSONObject responseObject){
        NewspaperCoversResponse response = null;

        try {
            response = JSONAnnotationParser.parse(responseObject, NewspaperCoversResponse.class);
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSER ERROR", e.getHumanReadableReason());
        }

        // A null result means parsing failed, so callers must check for it.
        return response;
    }
}
