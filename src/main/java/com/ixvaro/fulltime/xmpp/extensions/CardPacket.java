/*
 * Wraps one match, match event or article payload in a Card element and records which kind it
 * holds in the type field. CardPacketProvider feeds parsed child extensions to the list
 * constructor, and the FTXMPPCard constructor picks the payload from the model's cardType.
 * cardFromPacket goes the other way: it copies the payload into model objects found or created by
 * identifier and saves them. toXML nests the payload's own XML inside the Card element, so the
 * payload field matching type must be set before it is called.
 */
package com.ixvaro.fulltime.xmpp.extensions;

import com.ixvaro.fulltime.model.xmpp.FTXMPPArticle;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatch;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatchEvent;

import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

public class CardPacket implements PacketExtension {

    public static final String ELEMENT_NAME = "Card";

    public static final String ELEMENT_NAME_COMPAT = "card";

    public static final String NAMESPACE = "squadra:card";

    /**
     * The three type codes equal the numeric cardType values used by the model switch and by
     * cardFromPacket.
     */
    public static final int TYPE_MATCH = 1;

    public static final int TYPE_MATCH_EVENT = 2;

    public static final int TYPE_ARTICLE = 3;

    /**
     * Stays 0 when no recognised payload was given, which sends toXML to its empty-element branch
     * and cardFromPacket to its default case.
     */
    public int type;

    public MatchPacket match;

    public MatchEventPacket matchEvent;

    public ArticlePacket article;

    /**
     * Set by both constructors and returned by getIdentifier. It is the Card element's id, kept
     * apart from the payload's own card id.
     */
    private long cardIdentifier;

    public CardPacket(long id, List<? extends PacketExtension> content) {
        // Children of other classes are skipped. With several recognised children the last one
        // sets type, but earlier payload fields stay set, e.g. a MatchPacket then an ArticlePacket
        // leaves match filled and type TYPE_ARTICLE.
        for(PacketExtension ext : content) {
            if(ext instanceof MatchEventPacket) {
                matchEvent = (MatchEventPacket) ext;
                type = TYPE_MATCH_EVENT;
            } else if(ext instanceof MatchPacket) {
                match = (MatchPacket)ext;
                type = TYPE_MATCH;
            } else if(ext instanceof ArticlePacket) {
                article = (ArticlePacket)ext;
                type = TYPE_ARTICLE;
            }
        }

        cardIdentifier = id;
    }
    public CardPacket(FTXMPPCard card) {
        cardIdentifier = card.cardId;
        // Any cardType other than 1, 2 or 3 leaves type 0 and every payload null.
        switch ((int)card.cardType) {
            case 1: {
                type = TYPE_MATCH;
                match = new MatchPacket(card, card.match);
                break;
            }

            case 2: {
                type = TYPE_MATCH_EVENT;
                matchEvent = new MatchEventPacket(card, card.matchEvent);
                break;
            }

            case 3: {
                type = TYPE_ARTICLE;
                article = new ArticlePacket(card, card.article);
                break;
            }

            default: break;
        }
    }

    /**
     * Card ID is a unique identifier for every card. This is different from
     * the identifier used for stanzas only
     */
    public long getCardIdentifier() {
        // Read from the payload's card id text, not from cardIdentifier. Stays -1 for an unknown
        // type or when parsing fails, e.g. a null or "abc" card id throws and is caught.
        long ret = -1;
        try {
            if(type == TYPE_MATCH) {
                ret = Long.valueOf(match.cardId);
            } else if(type == TYPE_MATCH_EVENT) {
                ret = Long.valueOf(matchEvent.matchCardId);
            } else if(type == TYPE_ARTICLE) {
                ret = Long.valueOf(article.cardId);
            }
        } catch (Exception e) {
            //didn't get the cardId
        }

        return ret;
    }

    /**
     * This is used for stanza identifiers
     */
    public long getIdentifier() {
        return cardIdentifier;
    }

    public static FTXMPPCard cardFromPacket(CardPacket cardPacket) {
        // Uses the Card element id, not getCardIdentifier, both as the lookup key (e.g. 17 becomes
        // "17") and as the stored cardId.
        long identifier = cardPacket.getIdentifier();
        FTXMPPCard card = FTXMPPCard.findOrCreate(identifier + "");
        card.cardId = identifier;
        card.identifier = "" + identifier;

        switch (cardPacket.type) {
            case TYPE_MATCH: {
                MatchPacket mp = cardPacket.match;
                // Looked up by the payload's identifier attribute, and its fields are then
                // overwritten from the packet.
                FTXMPPMatch match = FTXMPPMatch.findOrCreate(mp.identifier);
                match.awayTeamLogo = mp.awayTeamLogo;
                match.awayTeamName = mp.awayTeamName;
                match.awayTeamScore = mp.awayTeamScore;
                match.homeTeamLogo = mp.homeTeamLogo;
                match.homeTeamName = mp.homeTeamName;
                match.homeTeamScore = mp.homeTeamScore;
                match.isUpcomingMatch = mp.isUpCommingMatch;
                // Long.valueOf throws NumberFormatException on a missing or non-numeric
                // matchIdentifier. Nothing here catches it, so cardFromPacket ends before the
                // match or the card is saved.
                match.matchIdentifier = Long.valueOf(mp.matchIdentifier);
                match.minute = mp.minute;
                match.period = mp.period;
                match.status = mp.status;
                match.timestamp = mp.date;
                match.identifier = mp.identifier;
                match.isInPrecidionMode = mp.isInPredictionMode;
                // The child is saved before it is attached, and the card itself is saved after the
                // switch.
                match.save();

                card.cardType = 1;
                card.match = match;
                break;
            }

            case TYPE_MATCH_EVENT: {
                MatchEventPacket mep = cardPacket.matchEvent;
                FTXMPPMatchEvent event = FTXMPPMatchEvent.findOrCreate(mep.identifier);
                event.awayGoals = mep.awayGoals;
                event.awayTeamName = mep.awayTeamName;
                event.homeTeamName = mep.homeTeamName;
                event.eventDescription = mep.eventDescription;
                event.eventShortDescription = mep.eventShortDescription;
                event.homeGoals = mep.homeGoals;
                event.imageLink = mep.imageLink;
                event.isFromHomeTeam = mep.isFromHomeTeam;
                // Both ids are parsed the same way as in the match case and fail the same way on
                // bad text.
                event.matchCardId = Long.valueOf(mep.matchCardId);
                event.matchIdentifier = Long.valueOf(mep.matchIdentifier);
                event.minute = mep.minute;
                event.period = mep.period;
                event.periodShort = mep.periodShort;
                event.playerOneName = mep.playerOneName;
                event.playerTwoName = mep.playerTwoName;
                event.identifier = mep.identifier;
                event.save();

                card.cardType = 2;
                card.matchEvent = event;
                break;
            }

            case TYPE_ARTICLE: {
                ArticlePacket art = cardPacket.article;
                FTXMPPArticle article = FTXMPPArticle.findOrCreate(art.identifier);
                article.articleId = art.articleId;
                article.articleSource = art.articleSource;
                article.articleTitle = art.articleTitle;
                article.imageUrl = art.articlePicture;
                article.isRumour = art.isRumour;
                article.identifier = art.identifier;
                article.save();

                card.cardType = 3;
                card.article = article;

                // The article case saves the card here and again after the switch.
                card.save();
                break;
            }

            default: break;
        }
        // Reached for every type, so an unknown type still stores a card holding only its
        // identifiers.
        card.save();
        return card;
    }


    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        // Each branch wraps the payload's XML, followed by a space, in a Card element with
        // single-quoted attributes. With no recognised type the element is written empty and
        // self-closing.
        if (type == TYPE_MATCH) {
            return "<" + ELEMENT_NAME + " xmlns='" + NAMESPACE + "' id='" + getIdentifier() + "'>" + match.toXML() + " </" +
                    ELEMENT_NAME + ">";
        } else if (type == TYPE_MATCH_EVENT) {
            return "<" + ELEMENT_NAME + " xmlns='" + NAMESPACE + "' id='" + getIdentifier() + "'>" + matchEvent.toXML()
                    + " </" + ELEMENT_NAME + ">";
        } else if (type == TYPE_ARTICLE) {
            return "<" + ELEMENT_NAME + " xmlns='" + NAMESPACE + "' id='" + getIdentifier() + "'>" + article.toXML()
                    + " </" + ELEMENT_NAME + ">";
        } else
            return "<" + ELEMENT_NAME + " xmlns='" + NAMESPACE + "' id='" + getIdentifier() + "'/>";
    }

}
