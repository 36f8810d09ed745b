package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * Match payload of a chat card. Scores, minute, period and status are kept as the text that
 * travels in the stanza.
 */
@Table(name = "FTXMPPMatch")
public class FTXMPPMatch extends Model {

    @Column(name = "identifier", index = true)
    public String identifier;
    @Column(name = "match_id")
    public long matchIdentifier;
    @Column(name = "home_team_name")
    public String homeTeamName;
    @Column(name = "away_team_name")
    public String awayTeamName;
    @Column(name = "home_team_logo")
    public String homeTeamLogo;
    @Column(name = "away_team_logo")
    public String awayTeamLogo;
    @Column(name = "home_team_score")
    public String homeTeamScore;
    @Column(name = "away_team_score")
    public String awayTeamScore;
    @Column(name = "minute")
    public String minute;
    @Column(name = "period")
    public String period;
    @Column(name = "status")
    public String status;
    @Column(name = "is_upcoming_match")
    public boolean isUpcomingMatch;
    /**
     * Set when the card shares the user's bet; the score shown is then the prediction.
     */
    @Column(name = "is_in_prediction_mode")
    public boolean isInPrecidionMode;
    @Column(name = "timestamp")
    public Date timestamp;

    /**
     * Returns the stored match with this identifier, or a new unsaved instance carrying the
     * identifier. The caller sets the other fields and saves.
     */
    public static FTXMPPMatch findOrCreate(String identifier) {
        FTXMPPMatch match = new Select()
                .from(FTXMPPMatch.class)
                .where("identifier = ?", identifier)
                .executeSingle();
        if (match == null) {
            match = new FTXMPPMatch();
            match.identifier = identifier;
        }
        return match;
    }
}
