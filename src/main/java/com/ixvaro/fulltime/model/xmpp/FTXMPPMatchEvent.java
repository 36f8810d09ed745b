/*
 * ActiveAndroid-mapped table that stores one match event as received, with score and minute kept
 * as strings, team and player names, descriptions, image link and period, each row keyed by a
 * string identifier. findOrCreate looks up the row for an identifier or hands back a fresh unsaved
 * instance, so callers fill in the fields and save. A new instance has no identifier set, so the
 * caller must assign it before saving.
 */
package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "FTXMPPMatchEvent")
public class FTXMPPMatchEvent extends Model {

    /**
     * The index serves the lookup in findOrCreate; the column is not declared unique, so rows
     * saved without going through findOrCreate can repeat an identifier.
     */
    @Column(name = "identifier", index = true)
    public String identifier;
    @Column(name = "match_id")
    public long matchIdentifier;
    @Column(name = "match_card_id")
    public long matchCardId;
    @Column(name = "home_goals")
    public String homeGoals;
    @Column(name = "away_goals")
    public String awayGoals;
    @Column(name = "home_team_name")
    public String homeTeamName;
    @Column(name = "away_team_name")
    public String awayTeamName;
    @Column(name = "event_short_description")
    public String eventShortDescription;
    @Column(name = "event_description")
    public String eventDescription;
    @Column(name = "image_link")
    public String imageLink;
    @Column(name = "player_one_name")
    public String playerOneName;
    @Column(name = "player_two_name")
    public String playerTwoName;
    @Column(name = "is_from_home_team")
    public boolean isFromHomeTeam;
    @Column(name = "period")
    public String period;
    @Column(name = "period_short")
    public String periodShort;
    @Column(name = "minute")
    public String minute;

    /**
     * executeSingle gives null when no row matches, and then a blank unsaved object is returned
     * with every field at its default, including a null identifier.
     */
    public static FTXMPPMatchEvent findOrCreate(String identifier) {
        FTXMPPMatchEvent event = new Select()
                .from(FTXMPPMatchEvent.class)
                .where("identifier = ?", identifier)
                .executeSingle();
        if (event == null) {
            event = new FTXMPPMatchEvent();
        }
        return event;
    }
}
