/*
 * Carries one match's teams, logos, scores, minute, period, status, upcoming and prediction flags
 * and date as a self-closing Match element in the squadra:match namespace. The model constructor
 * builds outgoing packets and cleans up the minute, while the attribute-map constructor reads
 * incoming ones; toXML writes the same attributes back. Both flags travel as "1" or "0", with the
 * prediction flag under the hasUserBetted attribute. The date travels as text in the pattern
 * yyyy-MM-dd'T'HH:mm:ss.
 */
package com.ixvaro.fulltime.xmpp.extensions;

import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatch;
import com.ixvaro.fulltime.xmpp.XMPPUtils;
import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;

public class MatchPacket implements PacketExtension {

    public static final String ELEMENT_HOMETEAMSCORE = "homeTeamScore";

    public static final String ELEMENT_AWAYTEAMSCORE = "awayTeamScore";

    public static final String ELEMENT_HOMETEAMNAME = "homeTeamName";

    public static final String ELEMENT_AWAYTEAMNAME = "awayTeamName";

    public static final String ELEMENT_HOMETEAMLOGO = "homeTeamLogo";

    public static final String ELEMENT_AWAYTEAMLOGO = "awayTeamLogo";

    public static final String ELEMENT_IDENTIFIER = "identifier";

    public static final String ELEMENT_CARDID = "cardId";

    public static final String ELEMENT_MATCHIDENTIFIER = "matchIdentifier";

    public static final String ELEMENT_MINUTE = "minute";

    public static final String ELEMENT_PERIOD = "period";

    public static final String ELEMENT_STATUS = "status";

    public static final String ELEMENT_ISUPCOMMINGMATCH = "isUpCommingMatch";

    /**
     * The wire name for isInPredictionMode; there is no field of this name.
     */
    public static final String ELEMENT_HASUSERBETTED = "hasUserBetted";

    public static final String ELEMENT_DATE = "date";

    public static final String NAMESPACE = "squadra:match";

    public static final String ELEMENT_NAME = "Match";

    public String identifier;

    public String homeTeamScore;

    public String awayTeamScore;

    public String homeTeamName;

    public String awayTeamName;

    public String homeTeamLogo;

    public String awayTeamLogo;

    public String cardId;

    public String matchIdentifier;

    public String minute;

    public String period;

    public String status;

    public boolean isUpCommingMatch;

    /**
     * Null when the date attribute is missing or fails to parse; toXML then writes an empty date.
     */
    public Date date;

    public boolean isInPredictionMode;

    public MatchPacket(FTXMPPCard card, FTXMPPMatch match) {
        // A fresh identifier for each outgoing packet; the card id below comes from the card, not
        // the match.
        this.identifier = XMPPUtils.generateIdentifier();
        homeTeamName = match.homeTeamName;
        awayTeamName = match.awayTeamName;

        // Null, empty and the literal text "null" in any case all become "", so a missing minute
        // is sent as an empty attribute.
        if (Strings.isNullOrEmpty(match.minute) || match.minute.equalsIgnoreCase("null")) {
            minute = "";
        } else {
            minute = match.minute;
        }

        homeTeamLogo = match.homeTeamLogo;
        awayTeamLogo = match.awayTeamLogo;
        awayTeamScore = match.awayTeamScore;
        homeTeamScore = match.homeTeamScore;
        cardId = "" + card.cardId;
        matchIdentifier = "" + match.matchIdentifier;
        period = match.period;
        status = match.status;
        isUpCommingMatch = match.isUpcomingMatch;
        isInPredictionMode = match.isInPrecidionMode;
        date = match.timestamp;
    }

    public MatchPacket(Map<String, String> attrs) {
        identifier = attrs.get(ELEMENT_IDENTIFIER);
        awayTeamName = attrs.get(ELEMENT_AWAYTEAMNAME);
        homeTeamName = attrs.get(ELEMENT_HOMETEAMNAME);
        minute = attrs.get(ELEMENT_MINUTE);
        homeTeamLogo = attrs.get(ELEMENT_HOMETEAMLOGO);
        awayTeamLogo = attrs.get(ELEMENT_AWAYTEAMLOGO);
        awayTeamScore = attrs.get(ELEMENT_AWAYTEAMSCORE);
        homeTeamScore = attrs.get(ELEMENT_HOMETEAMSCORE);
        cardId = attrs.get(ELEMENT_CARDID);
        matchIdentifier = attrs.get(ELEMENT_MATCHIDENTIFIER);
        period = attrs.get(ELEMENT_PERIOD);
        status = attrs.get(ELEMENT_STATUS);

        String upcomming = attrs.get(ELEMENT_ISUPCOMMINGMATCH);
        // Only a missing attribute or "0" gives false; any other text, e.g. "1", gives true.
        if (upcomming == null || upcomming.equalsIgnoreCase("0")) {
            isUpCommingMatch = false;
        } else {
            isUpCommingMatch = true;
        }

        // isInPredictionMode is read from hasUserBetted by the same rule and written back under
        // that name.
        String pred = attrs.get(ELEMENT_HASUSERBETTED);
        if (pred == null || pred.equalsIgnoreCase("0")) {
            isInPredictionMode = false;
        } else {
            isInPredictionMode = true;
        }

        String time = attrs.get(ELEMENT_DATE);

        // The pattern carries no zone, so parse and format here both use the JVM's default time
        // zone. A new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // A missing attribute gives null. DateFormat.parse(String) ignores trailing text, so a
            // value with fractional seconds or a zone suffix still parses its leading part. Text
            // whose start does not fit the pattern throws; the trace is printed and date stays
            // null.
            date = time == null ? null : sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Logs one debug line for every incoming match parsed.
        FTLogger.logDebug("MatchPacket");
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
        String upc = isUpCommingMatch ? "1" : "0";
        String pred = isInPredictionMode ? "1" : "0";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String time = "";

        // A null date is sent as an empty attribute, which the map constructor then fails to parse
        // and turns back into null.
        if (date != null) {
            time = sdf.format(date);
        }

        // Attributes are written with a space before each equals sign, which XML allows. Ids go
        // out as they stand, and the text fields go through XMPPUtils.escapeXMLString.
        return "<" + ELEMENT_NAME + "  xmlns=\"" + NAMESPACE + "\"" +
                " " + ELEMENT_IDENTIFIER + " =\"" + identifier + "\"" +
                " " + ELEMENT_AWAYTEAMNAME + " =\"" + XMPPUtils.escapeXMLString(awayTeamName) + "\"" +
                " " + ELEMENT_HOMETEAMNAME + " =\"" + XMPPUtils.escapeXMLString(homeTeamName) + "\"" +
                " " + ELEMENT_MINUTE + " =\"" + XMPPUtils.escapeXMLString(minute) + "\"" +
                " " + ELEMENT_HOMETEAMLOGO + " =\"" + XMPPUtils.escapeXMLString(homeTeamLogo) + "\"" +
                " " + ELEMENT_AWAYTEAMLOGO + " =\"" + XMPPUtils.escapeXMLString(awayTeamLogo) + "\"" +
                " " + ELEMENT_AWAYTEAMSCORE + " =\"" + XMPPUtils.escapeXMLString(awayTeamScore) + "\"" +
                " " + ELEMENT_HOMETEAMSCORE + " =\"" + XMPPUtils.escapeXMLString(homeTeamScore) + "\"" +
                " " + ELEMENT_CARDID + " =\"" + cardId + "\"" +
                " " + ELEMENT_MATCHIDENTIFIER + " =\"" + matchIdentifier + "\"" +
                " " + ELEMENT_PERIOD + " =\"" + XMPPUtils.escapeXMLString(period) + "\"" +
                " " + ELEMENT_STATUS + " =\"" + XMPPUtils.escapeXMLString(status) + "\"" +
                " " + ELEMENT_ISUPCOMMINGMATCH + " =\"" + upc + "\"" +
                " " + ELEMENT_HASUSERBETTED + " =\"" + pred + "\"" +
                " " + ELEMENT_DATE + " =\"" + time + "\"" +
                "/>";
    }
}
