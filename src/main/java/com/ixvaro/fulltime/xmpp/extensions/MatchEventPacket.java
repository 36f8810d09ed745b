/*
 * Carries one match event, with its score, teams, players, minute, period, descriptions and image
 * link, as a self-closing Event element in the squadra:match:event namespace. The model
 * constructor builds outgoing packets and fills gaps with defaults, while the attribute-map
 * constructor reads incoming ones without defaults. toXML writes every field as an attribute named
 * by the same ELEMENT_ constants that the map constructor reads. The home-team flag travels as "1"
 * or "0".
 */
package com.ixvaro.fulltime.xmpp.extensions;

import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatchEvent;
import com.ixvaro.fulltime.xmpp.XMPPUtils;
import com.google.common.base.Strings;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;

public class MatchEventPacket implements PacketExtension {
    public static final String ELEMENT_HOMEGOALS = "homeGoals";

    public static final String ELEMENT_AWAYGOALS = "awayGoals";

    public static final String ELEMENT_HOMETEAMNAME = "homeTeamName";

    public static final String ELEMENT_AWAYTEAMNAME = "awayTeamName";

    public static final String ELEMENT_IDENTIFIER = "identifier";

    public static final String ELEMENT_MATCHCARDID = "matchCardId";

    public static final String ELEMENT_MATCHIDENTIFIER = "matchIdentifier";

    public static final String ELEMENT_PLAYERONENAME = "playerOneName";

    public static final String ELEMENT_PLAYERTWONAME = "playerTwoName";

    public static final String ELEMENT_MINUTE = "minute";

    public static final String ELEMENT_EVENTDESCRIPTION = "eventDescription";

    public static final String ELEMENT_EVENTSHORTDESCRIPTION = "eventShortDescription";

    public static final String ELEMENT_PERIOD = "period";

    public static final String ELEMENT_PERIODSHORT = "periodShort";

    public static final String ELEMENT_ISFROMHOMETEAM = "isFromHomeTeam";

    public static final String ELEMENT_IMAGELINK = "imageLink";

    public static final String NAMESPACE = "squadra:match:event";

    public static final String ELEMENT_NAME = "Event";

    /**
     * Filled by generateIdentifier when sending and from the identifier attribute when receiving.
     * cardFromPacket uses it as the lookup key for the event model.
     */
    public String identifier;

    public String homeGoals;

    public String awayGoals;

    public String homeTeamName;

    public String awayTeamName;

    public String matchCardId;

    public String matchIdentifier;

    public String playerOneName;

    public String playerTwoName;

    public String minute;

    public String eventDescription;

    public String eventShortDescription;

    public String period;

    public String periodShort;

    /**
     * Decides the first-player fallback in the model constructor and travels as "1" or "0".
     */
    public boolean isFromHomeTeam;

    public String imageLink;


    public MatchEventPacket(FTXMPPCard card, FTXMPPMatchEvent matchEvent) {
        // Only this path generates a fresh identifier; the map constructor keeps the one received.
        identifier = XMPPUtils.generateIdentifier();
        homeGoals = matchEvent.homeGoals;
        awayGoals = matchEvent.awayGoals;
        homeTeamName = matchEvent.homeTeamName;
        awayTeamName = matchEvent.awayTeamName;
        // The card id is taken from the card, not the event, and both numeric ids become text,
        // e.g. 42 becomes "42".
        matchCardId = "" + card.cardId;
        matchIdentifier = "" + matchEvent.matchIdentifier;

        playerOneName = matchEvent.playerOneName;
        // Without a first player, the event's own team name stands in: the home team when
        // isFromHomeTeam is true, otherwise the away team.
        if (playerOneName == null) {
            if (matchEvent.isFromHomeTeam) {
                playerOneName = matchEvent.homeTeamName;
            } else {
                playerOneName = matchEvent.awayTeamName;
            }
        }

        playerTwoName = matchEvent.playerTwoName;
        // A missing second player becomes the empty string rather than null.
        if (playerTwoName == null) {
            playerTwoName = "";
        }

        // Null, empty and the literal text "null" in any case (e.g. "NULL") all become ""; a value
        // such as "45" is kept.
        if (Strings.isNullOrEmpty(matchEvent.minute) || matchEvent.minute.equalsIgnoreCase("null")) {
            minute = "";
        } else {
            minute = matchEvent.minute;
        }

        eventDescription = matchEvent.eventDescription;
        eventShortDescription = matchEvent.eventShortDescription;
        period = matchEvent.period;
        periodShort = matchEvent.periodShort;

        imageLink = matchEvent.imageLink;

        isFromHomeTeam = matchEvent.isFromHomeTeam;
    }

    /**
     * Missing attributes leave their fields null here. None of the model constructor's fallbacks
     * for player names or minute apply.
     */
    public MatchEventPacket(Map<String, String> attrs) {
        identifier = attrs.get(ELEMENT_IDENTIFIER);
        homeGoals = attrs.get(ELEMENT_HOMEGOALS);
        awayGoals = attrs.get(ELEMENT_AWAYGOALS);
        homeTeamName = attrs.get(ELEMENT_HOMETEAMNAME);
        awayTeamName = attrs.get(ELEMENT_AWAYTEAMNAME);
        matchCardId = attrs.get(ELEMENT_MATCHCARDID);
        matchIdentifier = attrs.get(ELEMENT_MATCHIDENTIFIER);
        playerOneName = attrs.get(ELEMENT_PLAYERONENAME);
        playerTwoName = attrs.get(ELEMENT_PLAYERTWONAME);
        minute = attrs.get(ELEMENT_MINUTE);
        eventDescription = attrs.get(ELEMENT_EVENTDESCRIPTION);
        eventShortDescription = attrs.get(ELEMENT_EVENTSHORTDESCRIPTION);
        period = attrs.get(ELEMENT_PERIOD);
        periodShort = attrs.get(ELEMENT_PERIODSHORT);
        imageLink = attrs.get(ELEMENT_IMAGELINK);

        String home = attrs.get(ELEMENT_ISFROMHOMETEAM);
        // Only a missing attribute or "0" gives false; any other text, e.g. "1", gives true,
        // matching the "1"/"0" that toXML writes.
        if (home == null || home.equalsIgnoreCase("0")) {
            isFromHomeTeam = false;
        } else {
            isFromHomeTeam = true;
        }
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
        String isHome = isFromHomeTeam ? "1" : "0";

        // Identifier, matchCardId and matchIdentifier are written as they stand, the other text
        // fields through XMPPUtils.escapeXMLString, and the flag comes last.
        return "<" + ELEMENT_NAME + " xmlns=\"" + NAMESPACE + "\"" +
                " " + ELEMENT_IDENTIFIER + "=\"" + identifier + "\"" +
                " " + ELEMENT_HOMEGOALS + "=\"" + XMPPUtils.escapeXMLString(homeGoals) + "\"" +
                " " + ELEMENT_AWAYGOALS + "=\"" + XMPPUtils.escapeXMLString(awayGoals) + "\"" +
                " " + ELEMENT_HOMETEAMNAME + "=\"" + XMPPUtils.escapeXMLString(homeTeamName) + "\"" +
                " " + ELEMENT_AWAYTEAMNAME + "=\"" + XMPPUtils.escapeXMLString(awayTeamName) + "\"" +
                " " + ELEMENT_MATCHCARDID + "=\"" + matchCardId + "\"" +
                " " + ELEMENT_MATCHIDENTIFIER + "=\"" + matchIdentifier + "\"" +
                " " + ELEMENT_PLAYERONENAME + "=\"" + XMPPUtils.escapeXMLString(playerOneName) + "\"" +
                " " + ELEMENT_PLAYERTWONAME + "=\"" + XMPPUtils.escapeXMLString(playerTwoName) + "\"" +
                " " + ELEMENT_MINUTE + "=\"" + XMPPUtils.escapeXMLString(minute) + "\"" +
                " " + ELEMENT_EVENTDESCRIPTION + "=\"" + XMPPUtils.escapeXMLString(eventDescription) + "\"" +
                " " + ELEMENT_EVENTSHORTDESCRIPTION + "=\"" + XMPPUtils.escapeXMLString(eventShortDescription) + "\"" +
                " " + ELEMENT_PERIOD + "=\"" + XMPPUtils.escapeXMLString(period) + "\"" +
                " " + ELEMENT_PERIODSHORT + "=\"" + XMPPUtils.escapeXMLString(periodShort) + "\"" +
                " " + ELEMENT_IMAGELINK + "=\"" + XMPPUtils.escapeXMLString(imageLink) + "\"" +
                " " + ELEMENT_ISFROMHOMETEAM + "=\"" + isHome + "\"" +
                "/>";
    }

}
