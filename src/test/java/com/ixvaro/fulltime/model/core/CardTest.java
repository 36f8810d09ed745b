package com.ixvaro.fulltime.model.core;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card rows the live match stream reads back: a card, its match and the match's teams. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Test
    public void matchCardSavedFromJsonIsFoundByItsMatch() throws Exception {
        Card parsed = Card.fromJSON(new JSONObject("{\"id\":7,\"type\":\"match\",\"created_at\":\"2015-06-01T10:30:00Z\","
                + "\"match\":{\"id\":70,\"period\":\"5\",\"home_goals\":2,\"away_goals\":1,"
                + "\"home_team\":{\"id\":1,\"name\":\"Home FC\"},\"away_team\":{\"id\":2,\"name\":\"Away FC\"}}}"));
        Card.save(parsed);
        // As in a new process: every row below comes from the database, none from memory.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());

        Match match = Match.Query.find(70);
        Card card = Card.Query.findByMatch(match.getId());

        assertEquals(7, card.identifier);
        assertEquals(Card.Type.MATCH, card.cardType);
        assertEquals(1433154600000L, card.timestamp.getTime());
        assertEquals(match, card.match);
        assertEquals(2, card.match.homeTeamScore);
        assertEquals(Match.Type.LIVE, card.match.getMatchType());
        assertEquals("Home FC", card.match.homeTeam.name);
        assertEquals("Away FC", card.match.awayTeam.name);
    }
}
