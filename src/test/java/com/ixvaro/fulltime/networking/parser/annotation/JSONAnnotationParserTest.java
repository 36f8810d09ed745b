/*
 * Parses a timeline reply through CardsResponse and checks that each card field is filled from its
 * JSON key, then checks that a value of the wrong JSON kind makes JSONAnnotationParser throw its
 * UnparsableTypeException.
 */
package com.ixvaro.fulltime.networking.parser.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.networking.parser.responses.CardsResponse;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timeline's cards as the annotation parser reads them, and a value of the wrong kind. */
@RunWith(RobolectricTestRunner.class)
public class JSONAnnotationParserTest {

    @Test
    public void timelineCardsAreFilledFromJson() throws Exception {
        List<Card> cards = CardsResponse.fromJSONRaw(new JSONObject("{\"cards\":[{\"id\":9,\"type\":\"hottopic\","
                + "\"created_at\":\"2015-06-01T10:30:00Z\",\"article_ids\":[11,12,13],\"is_top\":false,"
                + "\"main_article\":{\"id\":11,\"title\":\"Late winner\",\"img_url\":\"http://img.example/1.png\","
                + "\"body\":\"Goal. Win.\",\"source_name\":null}}]}"));

        assertEquals(1, cards.size());
        Card card = cards.get(0);
        assertEquals(9, card.identifier);
        // The JSON type hottopic is read as an article card.
        assertEquals(Card.Type.ARTICLE, card.cardType);
        assertEquals(1433154600000L, card.timestamp.getTime());
        // The related-article count is the length of article_ids: three ids give 3.
        assertEquals(3, card.numberOfRelatedArticles);
        assertEquals(11, card.article.identifier);
        assertEquals("Late winner", card.article.title);
        // The parsed body gains a blank line between its two sentences.
        assertEquals("Goal.\n\nWin.", card.article.body);
        assertNull(card.article.sourceName);
        // The card's image link is its main article's img_url.
        assertEquals("http://img.example/1.png", card.getImageLink());
    }

    @Test
    public void valueOfTheWrongKindIsUnparsable() throws Exception {
        try {
            // The nested id holds text where a number is expected; reaching fail() means the
            // parser accepted it.
            JSONAnnotationParser.parse(new JSONObject("{\"cards\":[{\"id\":9,\"main_article\":{\"id\":\"eleven\"}}]}"),
                    CardsResponse.class);
            fail();
        } catch (JSONAnnotationParser.UnparsableTypeException expected) {
        }
    }
}
