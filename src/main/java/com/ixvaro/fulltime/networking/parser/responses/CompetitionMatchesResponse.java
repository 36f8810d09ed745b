/*
 * Parses a competition's "matches" array as Card objects and splits it into two parallel lists.
 * The parser hands the parsed list to saveCards, which fills cardMatches with the cards and
 * matches with each card's match. fromJSON logs a parse failure and returns null in that case.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import com.activeandroid.util.Log;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * A JSON parser to parse competition matches
 */
public class CompetitionMatchesResponse implements Parsable {


    /**
     * Both lists are rebuilt on every call, and position i in matches holds the match of card i in
     * cardMatches, even when that match is null.
     */
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "matches", of = JSON.Type.OBJ)
    @JSON.ParseAs(Card.class)
    public void saveCards(List<Card> models){
        this.matches = new LinkedList<>();
        this.cardMatches = new LinkedList<>();
        for(Card card : models){
            this.cardMatches.add(card);
            this.matches.add(card.match);
        }
    }

    public List<Card> cardMatches;
    public List<Match> matches;

    public static CompetitionMatchesResponse fromJSON(JSONObject rawObject){
        CompetitionMatchesResponse parsed = null;
        try {
            parsed = JSONAnnotationParser.parse(rawObject, CompetitionMatchesResponse.class);
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSING EXCEPTION", e.getHumanReadableReason());
        }

        // Callers must handle null, which means parsing failed.
        return parsed;
    }
}
