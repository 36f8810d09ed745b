/*
 * Models the JSON payload for one team: the team, three lists of match cards (live, next and last)
 * and per-competition entries that pair a competition with an optional ranking and a match card.
 * fromJSON fills the annotated fields through JSONAnnotationParser, and saveLinked is a separate
 * later call that persists every object through the models' static save methods. After saveLinked,
 * each field and list element refers to the instance that save returned rather than the freshly
 * parsed one.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import android.util.Log;

import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Ranking;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public class TeamResponse implements Parsable {


    /**
     * Read from the "team" object; the JSON annotations, not the field name, choose the key and
     * the target type.
     */
    @JSON.Value(key = "team", type = JSON.Type.OBJ)
    @JSON.ParseAs(Team.class)
    public Team team;


    /**
     * Each card list maps a JSON array of objects under its key, and every element is parsed as a
     * Card.
     */
    @JSON.ValueCollection(key = "live_matches", of = JSON.Type.OBJ)
    @JSON.ParseAs(Card.class)
    public List<Card> live_matches;

    @JSON.ValueCollection(key = "next_matches", of = JSON.Type.OBJ)
    @JSON.ParseAs(Card.class)
    public List<Card> next_matches;

    @JSON.ValueCollection(key = "last_matches", of = JSON.Type.OBJ)
    @JSON.ParseAs(Card.class)
    public List<Card> last_matches;


    /**
     * Each element of the "competitions" array is parsed into the nested type below, using the
     * same annotation rules.
     */
    @JSON.ValueCollection(key = "competitions", of = JSON.Type.OBJ)
    @JSON.ParseAs(TeamResponse.CompetitionMatchRanking.class)
    public List<TeamResponse.CompetitionMatchRanking> competitions;


    /**
     * One competition entry: a competition, its ranking and a match card, each read from its own
     * object key.
     */
    public static class CompetitionMatchRanking implements Parsable {
        @JSON.Value(key = "competition", type = JSON.Type.OBJ)
        @JSON.ParseAs(Competition.class)
        public Competition competition;

        @JSON.Value(key = "ranking", type = JSON.Type.OBJ)
        @JSON.ParseAs(Ranking.class)
        public Ranking ranking;

        @JSON.Value(key = "match_card", type = JSON.Type.OBJ)
        @JSON.ParseAs(Card.class)
        public Card matchCard;


        /**
         * Keeps the objects that the save calls return, so the fields end up pointing at those
         * instances.
         */
        public void saveLinked() {
            competition = Competition.save(competition);

            // Only the ranking is null-checked, so an entry without a "ranking" key is kept with a
            // null ranking; competition and matchCard go to save as they are.
            if (ranking != null) {
                ranking = Ranking.save(ranking);
            }

            matchCard = Card.save(matchCard);
        }
    }


    /**
     * Returns null when the parser throws JSONParserException, after logging its readable reason,
     * so callers must check for null.
     */
    public static TeamResponse fromJSON(JSONObject obj) {
        TeamResponse response = null;
        try {
            response = JSONAnnotationParser.parse(obj, TeamResponse.class);
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSER ERROR", e.getHumanReadableReason());
        }
        return response;
    }

    /**
     * Iterates all three card lists and competitions directly, so it expects parsing to have set
     * each of them.
     */
    public void saveLinked() {
        team = Team.save(team);


        List<Card> nlist;
        List<Card> llist;
        List<Card> nnlist;

        // New lists are built because assigning Card.save's result to the loop variable does not
        // change the source list.
        nlist = new LinkedList<>();
        llist = new LinkedList<>();
        nnlist = new LinkedList<>();


        for (Card card : live_matches) {
            card = Card.save(card);
            llist.add(card);

        }

        for (Card card : next_matches) {
            card = Card.save(card);
            nlist.add(card);
        }

        for (Card card : last_matches) {
            card = Card.save(card);
            nnlist.add(card);
        }

        // llist holds the live cards, nlist the next ones and nnlist the last ones; each keeps its
        // source order.
        live_matches = llist;
        next_matches = nlist;
        last_matches = nnlist;



        // Each entry saves its own competition, ranking and match card.
        for (CompetitionMatchRanking ranking : competitions) {
            ranking.saveLinked();
        }
    }
}
