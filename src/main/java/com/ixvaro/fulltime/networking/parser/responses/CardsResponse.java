/*
 * Parses a card feed with the annotation parser and reduces it to a single list of cards. The
 * "cards" and "matches" arrays fill two fields. Both static methods then keep the cards that have
 * an article and an image with a well-formed link as a fallback list, and replace each match with
 * what Card.save returns. They return the saved matches when there is at least one, otherwise the
 * fallback cards. fromJSONRaw leaves the fallback cards unsaved, while fromJSON saves every card
 * before filtering it.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import android.util.Log;

import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CardsResponse implements Parsable {
    @JSON.ValueCollection(key = "cards", of = JSON.Type.OBJ)
    @JSON.ParseAs(Card.class)
    public List<Card> cards;

    @JSON.ValueCollection(key = "matches", of = JSON.Type.OBJ)
    @JSON.ParseAs(Card.class)
    public List<Card> matches;

    public static List<Card> fromJSONRaw(JSONObject rawResponse){
        CardsResponse response = null;
        List<Card> temporaryCardSolution = new LinkedList<>();
        try {
            response = JSONAnnotationParser.parse(rawResponse, CardsResponse.class);

            if(response.cards != null){
                for (Card card : response.cards) {
                    // Cards without an article or an image are skipped, so they can never reach
                    // the fallback list.
                    if(card.article != null && card.hasImage()){
                        try{
                            // only validates the image link
                            new URL(card.getImageLink());
                            temporaryCardSolution.add(card);
                        }catch (MalformedURLException e){
                            // A malformed link only drops this card; the loop goes on with the
                            // rest.
                            FTLogger.logWarningInvalidUrl(card);
                        }
                    }
                }
            }
            if(response.matches != null) {
                List<Card> cardsToSave = new LinkedList<>();
                for (Card card : response.matches) {
                    cardsToSave.add(Card.save(card));
                }
                // The parsed matches are swapped for the objects Card.save returned, so callers
                // receive the saved instances.
                response.matches = cardsToSave;
            }
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSER ERROR", e.getHumanReadableReason());
            e.printStackTrace();
        }

        // With two matches, those two saved matches are returned and the fallback cards are
        // discarded. With an absent or empty matches array, the filtered cards are returned. If
        // parse throws, response stays null and the still-empty fallback list is returned.
        return response != null && response.matches != null && response.matches.size() > 0 ? response.matches : temporaryCardSolution;
    }

    public static List<Card> fromJSON(JSONObject rawResponse){
        CardsResponse response = null;
        List<Card> temporaryCardSolution = new LinkedList<>();
        try {
            response = JSONAnnotationParser.parse(rawResponse, CardsResponse.class);

            if(response.cards != null){
                for (Card card : response.cards) {
                    // Every card is saved before the filter runs, so dropped cards are stored too.
                    // The article and image checks use the saved copy, while the link check and
                    // the warning use the parsed card.
                    Card cachedCard = Card.save(card);
                    if(cachedCard.article != null && cachedCard.hasImage()){
                        try{
                            // only validates the image link
                            new URL(card.getImageLink());
                            temporaryCardSolution.add(cachedCard);
                        }catch (MalformedURLException e){
                            FTLogger.logWarningInvalidUrl(card);
                        }
                    }
                }
            }
            if(response.matches != null) {
                List<Card> cardsToSave = new LinkedList<>();
                for (Card card : response.matches) {
                    cardsToSave.add(Card.save(card));
                }
                response.matches = cardsToSave;
            }
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSER ERROR", e.getHumanReadableReason());
            e.printStackTrace();
        }

        return response != null && response.matches != null && response.matches.size() > 0 ? response.matches : temporaryCardSolution;
    }
}
