/*
 * Round-trips a card shared into a chat through Smack. Each card is added as an extension to a
 * group message, the message is serialized to XML, and the XML is read back with a namespace-aware
 * pull parser and PacketParserUtils. The card is then rebuilt from the received packet. One card
 * object is reused with types 1, 2 and 3, so the same path is checked for the match, the match
 * event and the article payload.
 */
package com.ixvaro.fulltime.xmpp.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.ixvaro.fulltime.model.xmpp.FTXMPPArticle;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatch;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatchEvent;
import com.ixvaro.fulltime.xmpp.XMPPUtils;

import java.io.StringReader;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** A card shared into a chat, as sent and as the receiving side parses and stores it. */
@RunWith(RobolectricTestRunner.class)
public class CardPacketTest {

    /**
     * Runs under Robolectric because android.util.Xml supplies the pull parser. The providers go
     * into ProviderManager's static registry before any parsing, because Smack looks up an
     * extension provider by element name and namespace while it parses the message.
     */
    @Test
    public void matchEventAndArticleCardsSurviveTheWire() throws Exception {
        // as XMPP.connectXMPP registers them
        ProviderManager.addExtensionProvider("Card", "squadra:card", new CardPacketProvider());
        ProviderManager.addExtensionProvider("Article", "squadra:article", new ArticlePacketProvider());
        ProviderManager.addExtensionProvider("Match", "squadra:match", new MatchPacketProvider());
        ProviderManager.addExtensionProvider("Event", "squadra:match:event", new MatchEventPacketProvider());

        FTXMPPCard card = new FTXMPPCard();
        card.cardId = 5;
        card.cardType = 1;
        card.match = new FTXMPPMatch();
        // The ampersand has to be escaped when the message is written and restored when it is
        // parsed, or the equality check below fails.
        card.match.homeTeamName = "Home & Sons";
        card.match.awayTeamScore = "2";
        card.match.matchIdentifier = 70;
        // The exact millisecond value is asserted after the round trip, so any encoding that loses
        // precision fails the test.
        card.match.timestamp = new Date(1433154600000L);
        FTXMPPMatch match = sendAndReceive(card).match;
        assertEquals("Home & Sons", match.homeTeamName);
        assertEquals("2", match.awayTeamScore);
        assertEquals(70, match.matchIdentifier);
        assertEquals(1433154600000L, match.timestamp.getTime());

        // The same card object becomes a match-event card; its match stays set, but only the event
        // is checked.
        card.cardType = 2;
        card.matchEvent = new FTXMPPMatchEvent();
        card.matchEvent.eventDescription = "Goal";
        card.matchEvent.matchIdentifier = 70;
        card.matchEvent.isFromHomeTeam = true;
        FTXMPPMatchEvent event = sendAndReceive(card).matchEvent;
        assertEquals("Goal", event.eventDescription);
        // matchCardId is never set on the event here, so this asserts that the receiving side
        // fills it from the card id, 5.
        assertEquals(5, event.matchCardId);
        assertTrue(event.isFromHomeTeam);

        card.cardType = 3;
        card.article = new FTXMPPArticle();
        // Quotes and angle brackets in the title exercise XML escaping of text content.
        card.article.articleTitle = "\"Late\" <winner>";
        card.article.articleId = "11";
        card.article.isRumour = true;
        FTXMPPArticle article = sendAndReceive(card).article;
        assertEquals("\"Late\" <winner>", article.articleTitle);
        assertEquals("11", article.articleId);
        assertTrue(article.isRumour);
    }

    /** The card in a group message as XMPP.generateMessageWithCard writes it, read as Smack reads it. */
    private static FTXMPPCard sendAndReceive(FTXMPPCard card) throws Exception {
        // The card travels as an extension of a groupchat message, not in the body.
        Message sent = new Message("1@conference.host", Message.Type.groupchat);
        sent.setBody(" ");
        sent.addExtension(new CardPacket(card));
        sent.setPacketID(XMPPUtils.generateIdentifier());

        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing must be on so extension elements report their namespace, which
        // provider lookup depends on.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(sent.toXML().toString()));
        // Moves the parser from the start of the document to the message start tag, where
        // parseMessage begins reading.
        parser.next();
        CardPacket received = XMPPUtils.getCardPacketFromMessage(PacketParserUtils.parseMessage(parser));
        // Packet-level type and card id are checked before conversion, so a failure here points at
        // the packet rather than at the payload fields.
        assertEquals(card.cardType, received.type);
        assertEquals(card.cardId, received.getCardIdentifier());
        return CardPacket.cardFromPacket(received);
    }
}
