/*
 * Persists one match event, keyed by its numeric feed identifier, as an ActiveAndroid row and
 * fills it from JSON through the field annotations. Saving goes through the static save methods.
 * Query.findOrCreate loads the stored row with the same identifier or builds a new one,
 * before_save_merging copies the incoming event's set values onto it, and the merged row is
 * written. The team getters fall back to the parent Match found by matchIdentifier. The name
 * helpers choose a display string from the player names or the team names.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.google.common.base.Strings;

import java.util.Date;

/**
 * Each field marked JSON.Value names the JSON key it is read from. timestamp and eventType have no
 * such key mapping.
 */
@SuppressWarnings("unused")
@Table(name = "MatchEvent")
public class MatchEvent extends Model implements Parsable {

    /**
     * Feed id from JSON key id, distinct from the row id returned by getId. Every Query lookup
     * matches on this indexed column.
     */
    @Column(index = true, name = "identifier", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    /**
     * No JSON key; the merge copies it only when the incoming value is non-null.
     */
    @Column(name = "timestamp")
    public Date timestamp;

    @Column(name = "info")
    @JSON.Value(key = "info", type = JSON.Type.STRING)
    public String info;

    @Column(name = "order_number")
    @JSON.Value(key = "sort", type = JSON.Type.LONG)
    public long orderNumber;

    @Column(name = "minute")
    @JSON.Value(key = "minute", type = JSON.Type.STRING)
    public String minute;

    @Column(name = "match_identifier")
    @JSON.Value(key = "match_id", type = JSON.Type.LONG)
    public long matchIdentifier;

    @Column(name = "match_event_time")
    @JSON.Value(key = "time", type = JSON.Type.LONG)
    public long time;

    @Column(name = "period")
    @JSON.Value(key = "period", type = JSON.Type.STRING)
    public String period;

    @Column(name = "period_short")
    @JSON.Value(key = "period_short", type = JSON.Type.STRING)
    public String periodShort;

    @Column(name = "reason")
    @JSON.Value(key = "reason", type = JSON.Type.STRING)
    public String reason;

    @Column(name = "player_one_name")
    @JSON.Value(key = "person_name", type = JSON.Type.STRING)
    public String playerOneName;

    @Column(name = "player_two_name")
    @JSON.Value(key = "person2_name", type = JSON.Type.STRING)
    public String playerTwoName;

    @Column(name = "player_one_short_name")
    @JSON.Value(key = "person_short_name", type = JSON.Type.STRING)
    public String playerOneShortName;

    @Column(name = "player_two_short_name")
    @JSON.Value(key = "person2_short_name", type = JSON.Type.STRING)
    public String playerTwoShortName;

    @Column(name = "event_description")
    @JSON.Value(key = "description", type = JSON.Type.STRING)
    public String description;

    @Column(name = "event_short_description")
    @JSON.Value(key = "short_description", type = JSON.Type.STRING)
    public String shortDescription;

    /**
     * Goal counts below zero are treated as unset by before_save_merging, so -1 keeps the stored
     * score while 0 replaces it.
     */
    @Column(name = "home_goals")
    @JSON.Value(key = "home_goals", type = JSON.Type.INT)
    public int homeGoals;

    @Column(name = "away_goals")
    @JSON.Value(key = "away_goals", type = JSON.Type.INT)
    public int awayGoals;

    /**
     * Boxed so that null can mean unknown side. The merge skips null, and getPlayerNameOrTeam uses
     * no team when it is null.
     */
    @Column(name = "is_home_event")
    @JSON.Value(key = "home_event", type = JSON.Type.BOOL)
    public Boolean isHomeEvent;

    /**
     * Parsed as a nested Team object and stored as a reference column. When it is null,
     * getHomeTeam borrows the team from the match.
     */
    @Column(name = "home_team")
    @JSON.ParseAs(Team.class)
    @JSON.Value(key = "home_team", type = JSON.Type.OBJ)
    public Team homeTeam;

    @Column(name = "away_team")
    @JSON.ParseAs(Team.class)
    @JSON.Value(key = "away_team", type = JSON.Type.OBJ)
    public Team awayTeam;

    /**
     * Not read from JSON by key, and before_save_merging copies it without an unset check.
     */
    @Column(name = "event_type")
    public int eventType;



    public MatchEvent() {
        super();
    }

    /**
     * Returns the stored home team. When that is null, it looks up the Match whose identifier
     * equals matchIdentifier, keeps that match's home team in the field and returns it. The result
     * is null when neither source has a team.
     */
    public Team getHomeTeam() {
        if (homeTeam == null) {
            Match match = Match.Query.find(matchIdentifier);
            if (match != null) {
                this.homeTeam = match.homeTeam;
            }
        }
        return homeTeam;
    }

    /**
     * Same fallback as getHomeTeam, for the away side.
     */
    public Team getAwayTeam() {
        if (awayTeam == null) {
            Match match = Match.Query.find(matchIdentifier);
            if (match != null) {
                this.awayTeam = match.awayTeam;
            }
        }
        return awayTeam;
    }

    /**
     * This method needs to be called before a match event is saved.
     * It copies the set values of the given event into this one.
     *
     * @param match_event match event to merge before reaching the database
     */
    public MatchEvent before_save_merging(MatchEvent match_event) {

        // A null event, or one with a different identifier (say 12 against 15), leaves this event
        // untouched and returns it as is, so two different events are never mixed.
        if (match_event == null || this.identifier != match_event.identifier) {
            return this;
        }

        if (match_event.timestamp != null) {
            this.timestamp = match_event.timestamp;
        }

        // Numeric fields treat -1 and below as not set. An incoming time of -1 keeps a stored 45,
        // while an incoming 0 turns it into 0.
        if (match_event.matchIdentifier > -1) {
            this.matchIdentifier = match_event.matchIdentifier;
        }

        if (match_event.time > -1) {
            this.time = match_event.time;
        }

        if (match_event.orderNumber > -1) {
            this.orderNumber = match_event.orderNumber;
        }

        // Text fields are copied only when non-null and non-empty, so a blank value in a partial
        // update never wipes stored text.
        if (!Strings.isNullOrEmpty(match_event.info)) {
            this.info = match_event.info;
        }

        if (!Strings.isNullOrEmpty(match_event.minute)) {
            this.minute = match_event.minute;
        }

        if (!Strings.isNullOrEmpty(match_event.period)) {
            this.period = match_event.period;
        }

        if (!Strings.isNullOrEmpty(match_event.periodShort)) {
            this.periodShort = match_event.periodShort;
        }

        if (!Strings.isNullOrEmpty(match_event.reason)) {
            this.reason = match_event.reason;
        }

        if (!Strings.isNullOrEmpty(match_event.playerOneName)) {
            this.playerOneName = match_event.playerOneName;
        }

        if (!Strings.isNullOrEmpty(match_event.playerTwoName)) {
            this.playerTwoName = match_event.playerTwoName;
        }

        if (!Strings.isNullOrEmpty(match_event.playerOneShortName)) {
            this.playerOneShortName = match_event.playerOneShortName;
        }

        if (!Strings.isNullOrEmpty(match_event.playerTwoShortName)) {
            this.playerTwoShortName = match_event.playerTwoShortName;
        }

        if (!Strings.isNullOrEmpty(match_event.description)) {
            this.description = match_event.description;
        }

        if (!Strings.isNullOrEmpty(match_event.shortDescription)) {
            this.shortDescription = match_event.shortDescription;
        }

        if (match_event.awayGoals > -1) {
            this.awayGoals = match_event.awayGoals;
        }

        if (match_event.homeGoals > -1) {
            this.homeGoals = match_event.homeGoals;
        }

        // Null means the incoming event does not say which side it belongs to; an explicit false
        // is still copied.
        if (match_event.isHomeEvent != null) {
            this.isHomeEvent = match_event.isHomeEvent;
        }

        // Once the guard passes, eventType is overwritten with no unset check, so an incoming 0
        // replaces any stored type.
        this.eventType = match_event.eventType;

        FTLogger.logDebug(this.orderNumber + "n");

        return this;
    }

    /**
     * Upserts by identifier: loads or creates the row, merges the given event into it and saves
     * it. The returned object is the persisted row, not the argument. Null input returns null
     * without touching the database.
     */
    public static MatchEvent save(MatchEvent match_event) {
        if (match_event == null) {
            return null;
        }

        MatchEvent existent_match_event = Query.findOrCreate(match_event.identifier);
        existent_match_event = existent_match_event.before_save_merging(match_event);
        existent_match_event.save();

        return existent_match_event;
    }

    /**
     * Same upsert, but the two team arguments then replace whatever the merge left, even when they
     * are null.
     */
    public static MatchEvent save(MatchEvent match_event, Team homeTeam, Team awayTeam) {
        if (match_event == null) {
            return null;
        }

        MatchEvent existent_match_event = Query.findOrCreate(match_event.identifier);
        existent_match_event = existent_match_event.before_save_merging(match_event);
        existent_match_event.homeTeam = homeTeam;
        existent_match_event.awayTeam = awayTeam;

        existent_match_event.save();

        return existent_match_event;
    }

    /**
     * Finds the Card whose card_match_event column holds this event's row id from getId, not its
     * feed identifier, and returns that single row or null.
     */
    public Card getCard() {
        return new Select()
                .from(Card.class)
                .where("card_match_event = ?", this.getId())
                .executeSingle();
    }


    public static class Query {

        /**
         * Returns the stored event with this identifier, or a new unsaved one with only the
         * identifier set, so save always has a target to merge into.
         */
        public static MatchEvent findOrCreate(long identifier) {
            MatchEvent match_event = new Select()
                    .from(MatchEvent.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();

            if (match_event == null) {
                match_event = new MatchEvent();
                match_event.identifier = identifier;
            }

            return match_event;
        }

        public static MatchEvent find(long identifier) {
            MatchEvent match_event = new Select()
                    .from(MatchEvent.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();

            // A row whose identifier is 0 is reported as missing, the same as no row at all.
            if ((match_event == null) || (match_event.identifier == 0)) {
                return null;
            }

            return match_event;
        }

        /**
         * Checks for a row with this identifier without returning it.
         */
        public static boolean exists(long identifier) {
            return (new Select()
                            .from(MatchEvent.class)
                            .where("identifier = ?", identifier)
            ).exists();
        }

    }

    /**
     * Player names are checked only for null, so an empty short name is returned as is. The team
     * fallback reads the fields directly, not getHomeTeam/getAwayTeam. If it is reached while
     * isHomeEvent is null, no team is used and an empty string is returned.
     */
    public String getPlayerNameOrTeam() {
        if (playerOneShortName != null) return playerOneShortName;
        if (playerOneName != null) return playerOneName;
        if (Boolean.TRUE.equals(isHomeEvent) && homeTeam != null && homeTeam.getCommonNameWithFallback() != null) return homeTeam.getCommonNameWithFallback();
        if (Boolean.FALSE.equals(isHomeEvent) && awayTeam != null && awayTeam.getCommonNameWithFallback() != null) return awayTeam.getCommonNameWithFallback();
        return "";
    }

    /**
     * Mirrors getPlayerNameOrTeam for the second player, but the team fallback ignores
     * isHomeEvent. It tries the away team's name first, then the home team's, reading the fields
     * directly rather than through the getters. Only null is skipped, so an empty short name is
     * returned, and an empty string comes back when nothing is set.
     */
    public String getPlayerTwoNameOrTeam() {
        if (playerTwoShortName != null) return playerTwoShortName;
        if (playerTwoName != null) return playerTwoName;
        if (awayTeam != null && awayTeam.getCommonNameWithFallback() != null) return awayTeam.getCommonNameWithFallback();
        if (homeTeam != null && homeTeam.getCommonNameWithFallback() != null) return homeTeam.getCommonNameWithFallback();
        return "";
    }
}
