/*
 * Stores a football match as an ActiveAndroid row and fills it from JSON through annotated fields
 * and transformation methods. Parsing the card list sorts the kept events and then, on a
 * background AsyncTask, runs the static save. That save loads or creates the stored row by
 * identifier, merges the incoming values into it, and saves its bet and bet stats pointing back at
 * that row. Events come from the parsed list or, when it is empty, from MatchEvent rows queried by
 * match identifier and cached in the same field. Date and time helpers choose format strings from
 * the two unknown flags, and the period and status codes decide whether a match is upcoming, live
 * or finished.
 */
package com.ixvaro.fulltime.model.core;

import android.os.AsyncTask;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Strings;
import com.ixvaro.fulltime.model.core.extensions.MatchEventExtension;
import com.ixvaro.fulltime.model.core.extensions.MatchExtensions;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@Table(name = "Match")
public class Match
        extends Model
        implements Parsable, Comparable<Match> {

    /****************************************************************************
     * value keys.
     ****************************************************************************/
    private static final String CITY = "city";
    private static final String PERIOD = "period";
    private static final String STADIUM = "stadium";
    private static final String COMPETITION = "competition";
    private static final String HIGHLIGHTS = "video_url";
    private static final String REFEREE = "referee";
    private static final String LEG = "leg";
    private static final String PHASE = "phase";
    private static final String HOME_GOALS = "home_goals";
    private static final String AWAY_GOALS = "away_goals";
    private static final String SCORE_FIRST = "first_leg_score";
    private static final String SPECTATORS = "spectators";
    private static final String STATUS = "status";
    private static final String ROUND = "round";
    private static final String AGGREGATE_WINNER_IDENTIFIER = "aggregate_winner_id";
    private static final String FIRST_LEG_IDENTIFIER = "first_leg_id";
    private static final String STARTED_AT = "started_at";
    private static final String CURRENT_PERIOD_STARTED_AT = "current_period_started_at";
    private static final String PLAYED_AT = "played_at";
    private static final String EVENTS = "cards";
    private static final String AWAY_TEAM = "away_team";
    private static final String HOME_TEAM = "home_team";

    /****************************************************************************
     * Local variables.
     ****************************************************************************/

    @Column(name = "etag")
    public String etag;
    /**
     * Database specific things.
     */
    @Column(index = true,
            unique = true,
            name = "identifier",
            onUniqueConflict = Column.ConflictAction.REPLACE,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    /**
     * Not filled from JSON: save computes it from periodShort through
     * MatchExtensions.getMatchPeriod before merging. getMatchType, isUpcomingMatch and
     * Query.liveMatches compare it against 2, 11 and 12.
     */
    @Column(name = "match_period_const")
    public int matchPeriod;

    @Column(name = "city")
    @JSON.Value(key = CITY, type = JSON.Type.STRING)
    public String city;

    /**
     * Raw period string from the "period" key, kept alongside matchPeriod, which is derived from
     * it.
     */
    @Column(name = "match_period")
    @JSON.Value(key = PERIOD, type = JSON.Type.STRING)
    public String periodShort;

    @Column(name = "stadium")
    @JSON.Value(key = STADIUM, type = JSON.Type.STRING)
    public String stadium;

    public boolean isPredictionShare;

    /**
     * Not a column here; set by processMatchBet or by merging, and stored in its own table by
     * MatchBet.save with matchFromBet pointing at this match.
     */
    public MatchBet matchBet;

    public MatchBetStats matchBetStats;

    /**
     * Holds either the sorted cards from parsing or the cards loaded by events(). Null or empty
     * makes events() and eventsCount() fall back to the database.
     */
    List<Card> matchEvents;

    @Column(name = "competition_name")
    @JSON.Value(key = COMPETITION, type = JSON.Type.STRING)
    public String competitionName;

    @Column(name = "match_highlights")
    @JSON.Value(key = HIGHLIGHTS, type = JSON.Type.STRING)
    public String highlightsUrl;

    @Column(name = "referee")
    @JSON.Value(key = REFEREE, type = JSON.Type.STRING)
    public String referee;

    @Column(name = "leg")
    @JSON.Value(key = LEG, type = JSON.Type.INT)
    public int leg;

    @Column(name = "phase")
    @JSON.Value(key = PHASE, type = JSON.Type.OBJ)
    @JSON.ParseAs(
            value = Phase.class
    )
    public Phase phase;

    @Column(name = "home_team_score")
    @JSON.Value(key = HOME_GOALS, type = JSON.Type.INT)
    public int homeTeamScore;

    @Column(name = "away_team_score")
    @JSON.Value(key = AWAY_GOALS, type = JSON.Type.INT)
    public int awayTeamScore;

    @Column(name = "first_leg_score")
    @JSON.Value(key = SCORE_FIRST, type = JSON.Type.INT)
    public int firstLegScore;

    @Column(name = "match_spectators")
    @JSON.Value(key = SPECTATORS, type = JSON.Type.INT)
    public int matchSpectators;

    @Column(name = "status")
    @JSON.Value(key = STATUS, type = JSON.Type.INT)
    public int status;

    @Column(name = "round")
    @JSON.Value(key = ROUND, type = JSON.Type.INT)
    public int round;

    @Column(name = "aggregate_winner_identifier")
    @JSON.Value(key = AGGREGATE_WINNER_IDENTIFIER, type = JSON.Type.LONG)
    public long aggregateWinnerIdentifier;

    @Column(name = "first_leg_identifier")
    @JSON.Value(key = FIRST_LEG_IDENTIFIER, type = JSON.Type.LONG)
    public long firstLegIdentifier;

    @Column(name = "started_at")
    @JSON.Value(key = STARTED_AT, type = JSON.Type.DATE)
    public Date startedAt;

    @Column(name = "current_period_started_at")
    @JSON.Value(key = CURRENT_PERIOD_STARTED_AT, type = JSON.Type.DATE)
    public Date currentPeriodStartedAt;

    @Column(name = "played_at")
    @JSON.Value(key = PLAYED_AT, type = JSON.Type.DATE)
    public Date playedAt;

    @Column(name = "away_team")
    @JSON.Value(key = AWAY_TEAM, type = JSON.Type.OBJ)
    @JSON.ParseAs(
            value = Team.class
    )
    public Team awayTeam;

    @Column(name = "home_team")
    @JSON.Value(key = HOME_TEAM, type = JSON.Type.OBJ)
    @JSON.ParseAs(
            value = Team.class
    )
    public Team homeTeam;

    /**
     * Stored as 1 or 0 by parseDateUnknown; isDateUnknown treats only 1 as unknown.
     */
    @Column(name = "date_unknown")
    public int dateUnknown;

    @Column(name = "time_unknown")
    public int timeUnknown;


    @JSON.TransformationMethod
    @JSON.Value(key = "time_unknown", type = JSON.Type.BOOL)
    public void parseTimeUnknown(boolean time_unknown) {
        // Maps the JSON boolean onto the int column, so true becomes 1 and false becomes 0.
        timeUnknown = time_unknown ? 1 : 0;
    }

    @JSON.TransformationMethod
    @JSON.Value(key = "date_unknown", type = JSON.Type.BOOL)
    public void parseDateUnknown(boolean date_unknown) {
        dateUnknown = date_unknown ? 1 : 0;
    }

    @JSON.ParseAs(MatchBet.class)
    @JSON.TransformationMethod
    @JSON.Value(key = "bet", type = JSON.Type.OBJ)
    public void processMatchBet(MatchBet bet) {
        // A null bet leaves any earlier matchBet in place. Setting the back reference lets
        // MatchBet.save find an existing bet through Query.byMatch.
        if (bet != null) {
            bet.matchFromBet = this;
            this.matchBet = bet;
        }
    }

    @JSON.ParseAs(MatchBetStats.class)
    @JSON.TransformationMethod
    @JSON.Value(key = "bet_stats", type = JSON.Type.OBJ)
    public void processMatchBetStats(MatchBetStats matchBetStats) {
        if (matchBetStats != null) {
            this.matchBetStats = matchBetStats;
            matchBetStats.matchFromBet = this;
        }
    }

    public boolean isTimeUnknown() {
        return timeUnknown == 1;
    }

    public boolean isDateUnknown() {
        return dateUnknown == 1;
    }

    @JSON.ParseAs(Card.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(
            key = EVENTS,
            of = JSON.Type.OBJ
    )
    public void processMatchEvents(final List<Card> cardsList) {
        // Each card's event type is derived from its short description, description and reason
        // before shouldIgnoreMatchEvent decides whether to drop it. removerList collects the cards
        // that are kept. A null or empty list leaves matchEvents untouched, but the match is still
        // saved below.
        if (cardsList != null && cardsList.size() > 0) {
            List<Card> removerList = new LinkedList<>();
            for (Card card :
                    cardsList) {
                MatchEvent matchEvent = card.matchEvent;
                matchEvent.eventType = MatchEventExtension
                        .getMatchEventType(matchEvent.shortDescription,
                                matchEvent.description,
                                matchEvent.reason);
                if (MatchEventExtension.shouldIgnoreMatchEvent(matchEvent.eventType, matchEvent, 0))
                    continue;
                removerList.add(card);
            }
            // order number first, then timestamp, then minute; highest first
            Collections.sort(removerList, new Comparator<Card>() {
                public int compare(Card lhs, Card rhs) {
                    MatchEvent matchEvent1 = lhs.matchEvent;
                    MatchEvent matchEvent2 = rhs.matchEvent;
                    // Example: order numbers 5 and 3 give -1, so the event numbered 5 sorts first.
                    if (matchEvent1.orderNumber != matchEvent2.orderNumber) {
                        return (matchEvent1.orderNumber > matchEvent2.orderNumber) ? -1 : 1;
                    } else {
                        if (matchEvent1.timestamp != null && matchEvent2.timestamp != null) {
                            return -(lhs.timestamp.compareTo(rhs.timestamp));
                        } else {
                            // Equal minutes return 0, and Collections.sort is stable, so such ties
                            // keep their input order.
                            if (matchEvent1.time == matchEvent2.time) {
                                return 0;
                            } else
                                return (matchEvent1.time > matchEvent2.time) ? -1 : 1;
                        }
                    }
                }
            });
            matchEvents = removerList;
        }
        // Saving runs off the calling thread. Every exception is swallowed, so a failed save
        // leaves no trace and the caller is never told.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The merged row returned by save is discarded. The code below keeps working
                    // on this parsed object, whose matchPeriod save has just set.
                    Match.save(Match.this);

                    // With no cards, only the match itself is stored.
                    if (cardsList == null || cardsList.size() == 0) {
                        return null;
                    }
                    // Teams are saved first and reassigned so that each card's event refers to the
                    // stored team rows.
                    Match.this.homeTeam = Team.save(Match.this.homeTeam);
                    Match.this.awayTeam = Team.save(Match.this.awayTeam);
                    for (Card card : cardsList) {
                        // Tagging with the API identifier lets events() and eventsCount() find
                        // these rows by match_identifier later.
                        card.matchEvent.matchIdentifier = Match.this.identifier;
                        card.matchEvent.homeTeam = Match.this.homeTeam;
                        card.matchEvent.awayTeam = Match.this.awayTeam;
                        Card.save(card, Match.this.homeTeam, Match.this.awayTeam);
                    }
                } catch (Exception ignored) {
                }
                return null;
            }
        }.execute();
    }

    public Calendar getMatchDateCalendar() {
        // With no playedAt the calendar stays at the current time, so the helpers below then
        // format the present moment.
        Calendar calendar = Calendar.getInstance();
        if (playedAt != null)
            calendar.setTime(playedAt);
        return calendar;
    }

    public String getDateString() {
        if (isDateUnknown())
            return "";
        Calendar calendar = getMatchDateCalendar();
        String dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        dayOfMonth = Strings.getLongString(dayOfMonth);
        // Calendar.MONTH counts from 0, so March (2) becomes "3". The day and month strings pass
        // through Strings.getLongString before filling the format_date resource.
        String month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        month = Strings.getLongString(month);
        return FullTimeApp.instance()
                .getString(R.string.format_date, dayOfMonth, month);
    }

    public String getHourString() {
        // Returns an empty string instead of a formatted hour when the time is flagged unknown.
        if (isTimeUnknown())
            return "";
        Calendar calendar = getMatchDateCalendar();
        String hourOfDay = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        hourOfDay = Strings.getLongString(hourOfDay);
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        minute = Strings.getLongString(minute);
        return FullTimeApp.instance()
                .getString(R.string.format_hour, hourOfDay, minute);
    }

    public String getFullDateStringFormat() {
        // Four cases: both unknown gives ""; both known gives the week-day, month and hour
        // pattern; only the time unknown gives the date-only pattern; only the date unknown gives
        // the hour-only pattern.
        if (isTimeUnknown() && isDateUnknown()) {
            return "";
        } else if (!isTimeUnknown() && !isDateUnknown()) {
            return FullTimeApp.getResString(R.string.date_format_week_day_month_hour);
        } else if (isTimeUnknown()) {
            return getLongSimpleDateFormat();
        } else {
            return getLongSimpleTimeFormat();
        }
    }

    public String getLongDateStringFormat() {
        // Same four cases as getFullDateStringFormat, but when both parts are known it uses the
        // date_format_date_hour pattern.
        if (isTimeUnknown() && isDateUnknown()) {
            return "";
        } else if (!isTimeUnknown() && !isDateUnknown()) {
            return FullTimeApp.getResString(R.string.date_format_date_hour);
        } else if (isTimeUnknown()) {
            return getLongSimpleDateFormat();
        } else {
            return getLongSimpleTimeFormat();
        }
    }

    public String getShortDateStringFormat() {
        // Chooses among the same patterns as getLongDateStringFormat in every case.
        if (isTimeUnknown() && isDateUnknown()) {
            return "";
        } else if (!isTimeUnknown() && !isDateUnknown()) {
            return FullTimeApp.getResString(R.string.date_format_date_hour);
        } else if (isTimeUnknown()) {
            return getLongSimpleDateFormat();
        } else {
            return getLongSimpleTimeFormat();
        }
    }

    public String getLongSimpleDateFormat() {
        // The long and short date variants return the same resource, and each is empty when the
        // date is unknown.
        return isDateUnknown() ? "" : FullTimeApp.getResString(R.string.date_format_date);
    }

    public String getShortSimpleDateFormat() {
        return isDateUnknown() ? "" : FullTimeApp.getResString(R.string.date_format_date);
    }

    public String getLongSimpleTimeFormat() {
        // The long and short time variants return the same resource, and each is empty when the
        // time is unknown.
        return isTimeUnknown() ? "" : FullTimeApp.getResString(R.string.date_format_hour);
    }

    public String getShortSimpleTimeFormat() {
        return isTimeUnknown() ? "" : FullTimeApp.getResString(R.string.date_format_hour);
    }

    public boolean hasBothTeams() {
        return !(homeTeam == null || awayTeam == null);
    }

    public String getPhaseName() {
        if (phase == null) {
            return "";
        }
        // The text comes from Phase, which is given this match. A missing phase yields an empty
        // string.
        return phase.getPhaseTextForMatch(this);
    }

    public int compareTo(Match another) {
        // A missing playedAt on either side makes the two matches compare as equal.
        if (playedAt == null || another.playedAt == null) {
            return 0;
        }
        // reversed so that newest goes first
        return playedAt.compareTo(another.playedAt) * -1;
    }

    public Match before_save_merging(Match match) {
        // Copies values from the incoming match into this one only when they carry data: non-empty
        // strings, non-null dates and objects, numbers above -1, and leg above 0. A null match or
        // a different identifier leaves this unchanged. Example: an incoming homeTeamScore of 0
        // replaces a stored 2, while -1 keeps the 2.
        if (match == null) return this;
        if (identifier != match.identifier)
            return this;
        if (!com.google.common.base.Strings.isNullOrEmpty(match.etag)) etag = match.etag;
        if (match.aggregateWinnerIdentifier > -1) aggregateWinnerIdentifier = match.aggregateWinnerIdentifier;
        if (match.firstLegIdentifier > -1) firstLegIdentifier = match.firstLegIdentifier;
        if (match.currentPeriodStartedAt != null) currentPeriodStartedAt = match.currentPeriodStartedAt;
        if (match.playedAt != null) playedAt = match.playedAt;
        if (match.startedAt != null) startedAt = match.startedAt;
        if (!com.google.common.base.Strings.isNullOrEmpty(match.city)) city = match.city;
        if (!com.google.common.base.Strings.isNullOrEmpty(match.stadium)) stadium = match.stadium;
        if (!com.google.common.base.Strings.isNullOrEmpty(match.referee)) referee = match.referee;
        if (!com.google.common.base.Strings.isNullOrEmpty(match.competitionName)) competitionName = match.competitionName;
        if (!com.google.common.base.Strings.isNullOrEmpty(match.highlightsUrl)) highlightsUrl = match.highlightsUrl;
        if (match.leg > 0) leg = match.leg;
        if (match.homeTeamScore > -1) homeTeamScore = match.homeTeamScore;
        if (match.awayTeamScore > -1) awayTeamScore = match.awayTeamScore;
        if (match.matchSpectators > -1) matchSpectators = match.matchSpectators;
        if (match.matchSpectators > -1) matchSpectators = match.matchSpectators;
        if (match.status > -1) status = match.status;
        if (match.matchPeriod > -1) matchPeriod = match.matchPeriod;
        if (match.round > -1) round = match.round;
        if (match.firstLegScore > -1) firstLegScore = match.firstLegScore;
        // A team without a database id is saved first, so the stored match points at a persisted
        // team row.
        if (match.awayTeam != null) {
            if (match.awayTeam.getId() == null) this.awayTeam = Team.save(match.awayTeam);
            else this.awayTeam = match.awayTeam;
        }
        if (match.homeTeam != null) {
            if (match.homeTeam.getId() == null) this.homeTeam = Team.save(match.homeTeam);
            else this.homeTeam = match.homeTeam;
        }
        if (match.phase != null) phase = match.phase;
        if (match.matchBetStats != null) matchBetStats = match.matchBetStats;
        if (match.matchBet != null) matchBet = match.matchBet;
        // The event list and both unknown flags are copied without any check, so a null incoming
        // list clears the cached events.
        matchEvents = match.matchEvents;
        timeUnknown = match.timeUnknown;
        dateUnknown = match.dateUnknown;
        return this;
    }

    public static Match save(Match m_match) {
        // The stored row is found by API identifier, or a new unsaved instance is created.
        // matchPeriod is computed on the incoming object before merging so that the merge copies
        // it over.
        Match match = Query.findOrCreate(m_match.identifier);
        m_match.matchPeriod = MatchExtensions.getMatchPeriod(m_match.periodShort);
        match.before_save_merging(m_match);
        try {
            // Save failures are swallowed, and the bets below are still saved with references to
            // this instance.
            match.save();
        } catch (Exception ignored) {
        }
        // Runs after match.save() so the match has a row id. MatchBet.Query.byMatch looks up bets
        // by that id.
        if (match.matchBetStats != null) {
            match.matchBetStats.matchFromBet = match;
            MatchBetStats.save(match.matchBetStats);
        }
        if (match.matchBet != null) {
            match.matchBet.matchFromBet = match;
            MatchBet.save(match.matchBet);
        }
        return match;
    }


    public int eventsCount() {
        // Uses the cached list size when there is one. Otherwise it counts every MatchEvent row
        // for this identifier, without the shouldIgnoreMatchEvent filter that events() applies.
        // The orderBy calls have no effect on the count.
        return (matchEvents == null || matchEvents.size() == 0)
                ? new Select().from(MatchEvent.class)
                .where("match_identifier = ?", identifier)
                .orderBy("match_event_time desc")
                .orderBy("order_number desc").count()
                : matchEvents.size();
    }

    public List<Card> parsedEvents() {
        // Returns the field as it is, which may be null; there is no database fallback.
        return matchEvents;
    }

    public List<Card> events() {
        // Loads the rows for this identifier, newest event time first, keeps those not ignored,
        // turns them into cards and caches them in the field. If there are no rows, the empty
        // cache causes a new query on every call.
        if (matchEvents == null || matchEvents.size() == 0) {
            List<Card> cards = new LinkedList<>();
            // This local list shadows the field of the same name; the field is assigned after the
            // loop.
            List<MatchEvent> matchEvents = new Select().from(MatchEvent.class)
                    .where("match_identifier = ?", identifier)
                    .orderBy("match_event_time desc")
                    .orderBy("order_number desc")
                    .execute();
            for (MatchEvent event :
                    matchEvents) {
                if (!MatchEventExtension.shouldIgnoreMatchEvent(event.eventType, event))
                    cards.add(event.getCard());
            }
            this.matchEvents = cards;
        }
        return matchEvents;
    }

    public int getMatchType() {
        // Example: matchPeriod 5 is live whatever the status. Period 1 with status 8 or 16 is also
        // live. Period 12 with status 0 is upcoming. Period 11 with status 0 fails
        // isUpcomingMatch, so it counts as finished.
        if ((matchPeriod <= 2 || matchPeriod >= 11) &&
                status != 8 &&
                status != 16) {
            return isUpcomingMatch() ? Type.UPCOMING : Type.FINISHED;
        }
        return Type.LIVE;
    }

    public boolean isUpcomingMatch() {
        // True only for a period below 2 or exactly 12, together with a status below 128.
        return (matchPeriod < 2 || matchPeriod == 12) && status < 128;
    }

    public boolean isLiveMatch() {
        return getMatchType() == Type.LIVE;
    }

    public boolean isFinishedMatch() {
        return getMatchType() == Type.FINISHED;
    }

    public boolean isFollowable(Callbacks.Generic onServerCheckCompleted) {
        AuthenticatedUser localUser = AuthenticatedUser.get();
        // Followable when neither present team is one of the local user's teams and the user is
        // not already following this identifier. A null team does not block following.
        return (this.homeTeam == null || !localUser.userHasTeam(this.homeTeam)) &&
                (this.awayTeam == null || !localUser.userHasTeam(this.awayTeam)) &&
                !AuthenticatedUser.get().isFollowingMatch(this.identifier);
    }

    public boolean isFollowable() {
        return isFollowable(null);
    }

    /**
     * The codes getMatchType returns.
     */
    public static class Type {
        public static final int FINISHED = 0;
        public static final int UPCOMING = 1;
        public static final int LIVE = 2;
    }

    public static class Query {

        public static Match find(long match_identifier) {
            Match match = new Select()
                    .from(Match.class)
                    .where("identifier = ?", match_identifier)
                    .executeSingle();
            // Returns null both when no row exists and when the row's identifier is 0.
            return (match != null && match.identifier != 0) ? match : null;
        }

        public static MatchBet betForMatch(Match match){
            // Bets are keyed by the match's row id, so a match that was never saved yields null.
            return match != null && match.getId() != null ? MatchBet.Query.byMatch(match) : null;
        }

        public static MatchBetStats betStatsForMatch(Match match){
            return match != null && match.getId() != null ? MatchBetStats.Query.byMatch(match) : null;
        }

        public static boolean exists(long match_identifier) {
            // Unlike find, this also counts a row whose identifier is 0.
            return new Select()
                    .from(Match.class)
                    .where("identifier = ?", match_identifier)
                    .exists();
        }

        /**
         * Rows whose match_period_const column is above 2 and below 11.
         */
        public static List<Match> liveMatches() {
            // Filters on the period alone; unlike getMatchType, status 8 or 16 does not pull a
            // match in.
            return new Select()
                    .from(Match.class)
                    .where("match_period_const > ?", 2)
                    .and("match_period_const < ?", 11)
                    .and("match_period_const < ?", 11)
                    .and("match_period_const > ?", 2)
                    .execute();
        }

        public static Match findOrCreate(long match_identifier) {
            Match match = new Select()
                    .from(Match.class)
                    .where("identifier = ?", match_identifier)
                    .executeSingle();
            // A row with identifier 0 counts as absent. The new instance is unsaved until save()
            // runs.
            if (match == null || match.identifier == 0) {
                match = new Match();
                match.identifier = match_identifier;
            }
            return match;
        }

    }
}
