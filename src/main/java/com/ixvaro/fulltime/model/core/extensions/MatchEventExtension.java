/*
 * Turns raw match-feed event codes into integer event types, decides which events to hide under
 * three filter modes, and builds the icon and text shown for an event. getMatchEventType maps a
 * type code (or, when the code is empty, a description) to an FTMatchEventType constant, which
 * callers store on the event. filerEvents passes each Card's event to shouldIgnoreMatchEvent,
 * which picks one of three private predicates by filter type; all three start from
 * shouldIgnoreMatchEventBase. getDetail switches on the stored type, uses getKickOffString and
 * getExtraTimeForEvent, and reads localized strings and resources through the FullTimeApp
 * instance.
 */
package com.ixvaro.fulltime.model.core.extensions;

import android.text.TextUtils;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.MatchEvent;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

public class MatchEventExtension {

    /**
     * Values passed as filterType to shouldIgnoreMatchEvent; they are compared for equality, not
     * as bit flags, so any value other than HIGHLIGHTS or GOALS, including ALL_EVENTS_SUPPORTED,
     * selects the full timeline filter.
     */
    public static class MatchEventFilterType {
        public static final int ALL_EVENTS_SUPPORTED = 0;
        public static final int HIGHLIGHTS = 2;
        public static final int GOALS = 4;
    }

    /**
     * Integer codes returned by getMatchEventType and compared in the filters and in getDetail;
     * only equality matters, so the numbers are not contiguous and are grouped here by meaning
     * rather than by value.
     */
    public static class FTMatchEventType {
        /*
     * FT Events Constants
     */

        public static final int FTMatchEventTypeGeneric = 0;
        public static final int FTMatchEventTypeShotWide = 4;

        public static final int FTMatchEventTypeGoal = 2;
        public static final int FTMatchEventTypeOwnGoal = 23;
        public static final int FTMatchEventTypePenaltyGoal = 29;

        public static final int FTMatchEventTypeSaveByGoalKeeper = 12;
        public static final int FTMatchEventTypeGoalKick = 5;
        public static final int FTMatchEventTypeFoulCommitted = 6;
        public static final int FTMatchEventTypeCorner = 7;

        public static final int FTMatchEventTypeFreeKick = 8;
        public static final int FTMatchEventTypeOffside = 9;

        public static final int FTMatchEventTypeYellowCard = 13;
        public static final int FTMatchEventTypeRedCardDirect = 18;
        public static final int FTMatchEventTypeRedCardYellows = 19;

        public static final int FTMatchEventTypeShotOnGoal = 15;
        public static final int FTMatchEventTypeSubstitution = 16;

        /**
         * Codes from 100 up mark the flow of the match rather than play; the kick-off code 101 is
         * the one the base filter checks against the event's minute and period.
         */
        public static final int FTMatchEventTypeGameStart = 100;
        public static final int FTMatchEventTypeGameStartKickOff = 101;
        public static final int FTMatchEventTypeGameHalfTime = 102;
        public static final int FTMatchEventTypeGameEnd90Mins = 103;

        public static final int FTMatchEventTypeInjuryTime = 104;
        public static final int FTMatchEventTypeGameMatchEnd = 105;
        public static final int FTMatchEventTypeGamePenaltyKickShootOut = 106;

        /**
         * 10 comes only from the description "Shot blocked by", while 11 comes from the
         * description "Shot Blocked" or the code "BS".
         */
        public static final int FTMatchEventTypeShotBlockedBy = 10;
        public static final int FTMatchEventTypeShotBlocked = 11;
        public static final int FTMatchEventTypeScoringOpportunity = 21;
        public static final int FTMatchEventTypeLineSaveByPlayer = 22; //line save by player
        public static final int FTMatchEventTypeChangeOfCaptain = 24;
        public static final int FTMatchEventTypeDropBall = 28;

        public static final int FTMatchEventTypeHitPost = 25;
        public static final int FTMatchEventTypeHitBar = 26;
        public static final int FTMatchEventTypePenaltyMissed = 27;

        public static final String FTMatchDescriptionGPenalty = "GPenalty";

    }

    /**
     * Result of getDetail. Each switch case sets exactly one of icon or iconText, so the other
     * stays at its default (0 or null); playerText and eventText stay null for the generic,
     * kick-off, injury time and default cases.
     */
    public static class MatchEventDetail {
        /**
         * Drawable resource id; 0 when the case uses iconText instead.
         */
        public int icon;
        public String iconText;
        /**
         * True for the cases that set no player or event text: generic, game start or kick-off,
         * injury time and unmatched types.
         */
        public boolean shouldDisableClick;
        public String eventText;
        public String playerText;

    }

    /**
     * Passes an empty penaltyType, so code "G" always yields a plain goal (2) through this
     * overload.
     */
    public static int getMatchEventType(String type, String description) {
        return getMatchEventType(type, description, "");
    }

    /**
     * Classifies by description only when type is null or empty, in which case description must be
     * non-null because trim is called on it; otherwise matches type case-insensitively against
     * short codes. Example: type "g" with penaltyType "PENALTY" gives 29, type "g" with no penalty
     * gives 2, and an unknown type gives 0 after logging all three inputs.
     */
    public static int getMatchEventType(String type, String description, String penaltyType) {
        // Starts at 0, the generic code; every branch below assigns or returns a value.
        int eventType = 0;
        if (TextUtils.isEmpty(type)) {

            // Only this comparison trims, so "  shot blocked by " still gives 10, while " Shot
            // Blocked" with a leading space falls through to generic.
            if (description.trim().equalsIgnoreCase("Shot blocked by".trim())) {

                eventType = FTMatchEventType.FTMatchEventTypeShotBlockedBy;
            } else if (description.equalsIgnoreCase("Shot Blocked")) {
                eventType = FTMatchEventType.FTMatchEventTypeShotBlocked;
            } else if (description.equalsIgnoreCase("Scoring Opportunity")) {
                eventType = FTMatchEventType.FTMatchEventTypeScoringOpportunity;
            } else if (description.equalsIgnoreCase("Line save by player")) {
                eventType = FTMatchEventType.FTMatchEventTypeLineSaveByPlayer;
            } else if (description.equalsIgnoreCase("Change of captain")) {
                eventType = FTMatchEventType.FTMatchEventTypeChangeOfCaptain;
            } else {
                // Returns at once with the same value that falling through would give.
                return FTMatchEventType.FTMatchEventTypeGeneric;
            }
        } else {
            if (type.equalsIgnoreCase("G")) {
                // A null penaltyType is allowed here and means a normal goal; "Penalty" in any
                // letter case makes it a penalty goal.
                if (penaltyType != null && penaltyType.equalsIgnoreCase("Penalty")) {
                    eventType = FTMatchEventType.FTMatchEventTypePenaltyGoal;
                } else if (type.equalsIgnoreCase(FTMatchEventType.FTMatchDescriptionGPenalty)) {
                    eventType = FTMatchEventType.FTMatchEventTypePenaltyGoal;
                } else {
                    eventType = FTMatchEventType.FTMatchEventTypeGoal;
                }
            } else if (type.equalsIgnoreCase("Chance")) {
                eventType = FTMatchEventType.FTMatchEventTypeScoringOpportunity;
            } else if (type.equalsIgnoreCase("BS")) {
                eventType = FTMatchEventType.FTMatchEventTypeShotBlocked;
            } else if (type.equalsIgnoreCase("SW")) {
                eventType = FTMatchEventType.FTMatchEventTypeShotWide;
            } else if (type.equalsIgnoreCase("GK")) {
                eventType = FTMatchEventType.FTMatchEventTypeGoalKick;
            } else if (type.equalsIgnoreCase("FC")) {
                eventType = FTMatchEventType.FTMatchEventTypeFoulCommitted;
            } else if (type.equalsIgnoreCase("C")) {
                eventType = FTMatchEventType.FTMatchEventTypeCorner;
            } else if (type.equalsIgnoreCase("OS")) {
                eventType = FTMatchEventType.FTMatchEventTypeOffside;
            } else if (type.equalsIgnoreCase("FK")) {
                eventType = FTMatchEventType.FTMatchEventTypeFreeKick;
            } else if (type.equalsIgnoreCase("SK")) {
                eventType = FTMatchEventType.FTMatchEventTypeSaveByGoalKeeper;
            } else if (type.equalsIgnoreCase("Y")) {
                eventType = FTMatchEventType.FTMatchEventTypeYellowCard;
            } else if (type.equalsIgnoreCase("KO")) {
                // Kick-off, injury time, start and end codes log the raw inputs at debug level
                // before classifying; string concatenation prints a null argument as "null" rather
                // than throwing.
                FTLogger.logDebug(description + " . " + type + " . " + penaltyType);
                eventType = FTMatchEventType.FTMatchEventTypeGameStartKickOff;
            } else if (type.equalsIgnoreCase("SG")) {
                eventType = FTMatchEventType.FTMatchEventTypeShotOnGoal;
            } else if (type.equalsIgnoreCase("Sub")) {
                eventType = FTMatchEventType.FTMatchEventTypeSubstitution;
            } else if (type.equalsIgnoreCase("IT")) {
                FTLogger.logDebug(description + " . " + type + " . " + penaltyType);
                eventType = FTMatchEventType.FTMatchEventTypeInjuryTime; //Extra time HERE
            } else if (type.equalsIgnoreCase("RD") || type.equalsIgnoreCase("Red")) {
                eventType = FTMatchEventType.FTMatchEventTypeRedCardDirect;
            } else if (type.equalsIgnoreCase("SP")) {
                // Maps to 22, the same code as the description "Line save by player".
                eventType = FTMatchEventType.FTMatchEventTypeLineSaveByPlayer;
            } else if (type.equalsIgnoreCase("o.g.")) {
                eventType = FTMatchEventType.FTMatchEventTypeOwnGoal;
            } else if (type.equalsIgnoreCase("R2Y")) {
                eventType = FTMatchEventType.FTMatchEventTypeRedCardYellows;
            } else if (type.equalsIgnoreCase("HB")) {
                eventType = FTMatchEventType.FTMatchEventTypeHitBar;
            } else if (type.equalsIgnoreCase("HP")) {
                eventType = FTMatchEventType.FTMatchEventTypeHitPost;
            } else if (type.equalsIgnoreCase("pen.-")) {
                eventType = FTMatchEventType.FTMatchEventTypePenaltyMissed;
            } else if (type.equalsIgnoreCase("DB")) {
                eventType = FTMatchEventType.FTMatchEventTypeDropBall;
            } else if (type.equalsIgnoreCase("Start")) {
                FTLogger.logDebug(description + " . " + type + " . " + penaltyType);
                eventType = FTMatchEventType.FTMatchEventTypeGameStart;
            } else if (type.equalsIgnoreCase("End")) {
                FTLogger.logDebug(description + " . " + type + " . " + penaltyType);
                eventType = FTMatchEventType.FTMatchEventTypeGameMatchEnd;
            } else {
                // Unknown codes become generic, which every filter mode hides, and are reported
                // through logException so new feed codes surface in the logs.
                eventType = FTMatchEventType.FTMatchEventTypeGeneric;
                FTLogger.logException(description + " . " + type + " . " + penaltyType);
            }
        }

        return eventType;
    }

    /**
     * Rules shared by all three filter modes. The first switch hides listed player events with no
     * player one; the second also requires player two for substitutions and fouls, and hides a
     * kick-off whose minute and period do not fall in a matching window. Example: minute "45'"
     * with period "2H" is kept, "45'" with "1H" is hidden, and an unparsable minute (-1) is kept.
     */
    private static boolean shouldIgnoreMatchEventBase(int type, MatchEvent event) {
        switch (type) {
            case FTMatchEventType.FTMatchEventTypeFoulCommitted:
            case FTMatchEventType.FTMatchEventTypeCorner:
            case FTMatchEventType.FTMatchEventTypeFreeKick:
            case FTMatchEventType.FTMatchEventTypeOffside:
            case FTMatchEventType.FTMatchEventTypeYellowCard:
            case FTMatchEventType.FTMatchEventTypeShotOnGoal:
            case FTMatchEventType.FTMatchEventTypeSubstitution:
            case FTMatchEventType.FTMatchEventTypeRedCardDirect:
            case FTMatchEventType.FTMatchEventTypeRedCardYellows:
            case FTMatchEventType.FTMatchEventTypeScoringOpportunity:
            case FTMatchEventType.FTMatchEventTypePenaltyMissed:
                if (event.playerOneName == null) {
                    return true;
                }
                // Breaks into the second switch rather than returning, so a substitution or foul
                // that has player one is still checked for player two.
                break;
        }

        switch (type) {
            //explanation for 6 and 16 as they need playerOne playerTwo
            case FTMatchEventType.FTMatchEventTypeSubstitution:
            case FTMatchEventType.FTMatchEventTypeFoulCommitted:
                if (event.playerOneName == null || event.playerTwoName == null) {
                    return true;
                }
                break;
            case FTMatchEventType.FTMatchEventTypeGameStartKickOff:
                // -1 means the minute was null or not a number; the kick-off is then kept without
                // looking at the period.
                int minutes = getMinuteFromEvent(event.minute);
                if (minutes != -1) {

                    // Must be non-null whenever the minute parses, since equalsIgnoreCase is
                    // called on it.
                    String period = event.periodShort;
                    //0:1H   45:2H   90:1ET   105:2ET   120:PS
                    if (!((minutes >= 0 && minutes <= 1) && period.equalsIgnoreCase("1H")) &&
                            !((minutes >= 45 && minutes <= 46) && period.equalsIgnoreCase("2H")) &&
                            !((minutes >= 90 && minutes <= 91) && period.equalsIgnoreCase("1ET")) &&
                            !((minutes >= 105 && minutes <= 106) && period.equalsIgnoreCase("2ET")) &&
                            !((minutes >= 120 && minutes <= 121) && period.equalsIgnoreCase("PS"))) {
                        return true;
                    }

                }
                // Kick-off returns here; the result is the same as falling through to the final
                // return.
                return false;
        }

        return false;
    }

    public static boolean shouldIgnoreMatchEvent(int type, MatchEvent event) {
        // 0 is ALL_EVENTS_SUPPORTED, so this overload always applies the full timeline filter.
        return shouldIgnoreMatchEvent(type, event, 0);  //ALL EVENT TYPES
    }

    /**
     * Returns true when the event should be left out; the type argument is used for matching,
     * while event supplies the player names, minute and period.
     */
    public static boolean shouldIgnoreMatchEvent(int type, MatchEvent event, int filterType) {
        if (filterType == MatchEventFilterType.HIGHLIGHTS) {
            return shouldIgnoreMatchEventHighlights(type, event);
        } else if (filterType == MatchEventFilterType.GOALS) {
            return shouldIgnoreMatchEventGoals(type, event);
        } else {
            return shouldIgnoreMatchEventPrivate(type, event);
        }

    }

    /**
     * Full timeline: besides the base rules, hides goal kicks, blocked shots, line saves, captain
     * changes, drop balls, keeper saves, match end and generic events, and keeps the rest,
     * including corners, fouls, shots wide and free kicks.
     */
    private static boolean shouldIgnoreMatchEventPrivate(int type, MatchEvent event) {
        return shouldIgnoreMatchEventBase(type, event) ||
                type == FTMatchEventType.FTMatchEventTypeGoalKick ||
                type == FTMatchEventType.FTMatchEventTypeShotBlockedBy ||
                type == FTMatchEventType.FTMatchEventTypeShotBlocked ||
                type == FTMatchEventType.FTMatchEventTypeLineSaveByPlayer ||
                type == FTMatchEventType.FTMatchEventTypeChangeOfCaptain ||
                type == FTMatchEventType.FTMatchEventTypeDropBall ||
                type == FTMatchEventType.FTMatchEventTypeSaveByGoalKeeper ||
                type == FTMatchEventType.FTMatchEventTypeGameMatchEnd ||
                type == FTMatchEventType.FTMatchEventTypeGeneric;
    }

    /**
     * Hides everything the full timeline hides, plus corners, fouls, shots wide, shots on goal,
     * free kicks, offsides and hits on the post or bar. What remains is goals of every kind,
     * missed penalties, cards, substitutions, scoring chances, start, kick-off and injury time.
     */
    private static boolean shouldIgnoreMatchEventHighlights(int type, MatchEvent event) {
        return shouldIgnoreMatchEventBase(type, event) ||
                type == FTMatchEventType.FTMatchEventTypeGoalKick ||
                type == FTMatchEventType.FTMatchEventTypeShotBlockedBy ||
                type == FTMatchEventType.FTMatchEventTypeShotBlocked ||
                type == FTMatchEventType.FTMatchEventTypeLineSaveByPlayer ||
                type == FTMatchEventType.FTMatchEventTypeChangeOfCaptain ||
                type == FTMatchEventType.FTMatchEventTypeDropBall ||
                type == FTMatchEventType.FTMatchEventTypeSaveByGoalKeeper ||
                type == FTMatchEventType.FTMatchEventTypeGameMatchEnd ||
                // we don't need corners in highlights
                type == FTMatchEventType.FTMatchEventTypeCorner ||
                //we don't need FOULCOMMITED in highlights
                type == FTMatchEventType.FTMatchEventTypeFoulCommitted ||
                type == FTMatchEventType.FTMatchEventTypeShotWide ||
                //we don't need SPN in highlights
                type == FTMatchEventType.FTMatchEventTypeShotOnGoal ||
                type == FTMatchEventType.FTMatchEventTypeFreeKick ||
                //we don't show offside in highlights
                type == FTMatchEventType.FTMatchEventTypeOffside ||
                type == FTMatchEventType.FTMatchEventTypeHitPost ||
                type == FTMatchEventType.FTMatchEventTypeHitBar ||
                type == FTMatchEventType.FTMatchEventTypeGeneric;
    }


    /**
     * A whitelist rather than a blacklist: an event is kept only if it passes the base rules and
     * its type is one of the eight listed. Example: a yellow card (13) is always hidden, while a
     * missed penalty (27) is kept only when it has player one.
     */
    private static boolean shouldIgnoreMatchEventGoals(int type, MatchEvent event) {
        return shouldIgnoreMatchEventBase(type, event) ||
                !(type == FTMatchEventType.FTMatchEventTypeGameStart ||
                        type == FTMatchEventType.FTMatchEventTypeGameMatchEnd ||
                        type == FTMatchEventType.FTMatchEventTypePenaltyMissed ||
                        type == FTMatchEventType.FTMatchEventTypeGamePenaltyKickShootOut ||
                        type == FTMatchEventType.FTMatchEventTypeGameStartKickOff ||
                        type == FTMatchEventType.FTMatchEventTypeOwnGoal ||
                        type == FTMatchEventType.FTMatchEventTypeGoal ||
                        type == FTMatchEventType.FTMatchEventTypePenaltyGoal);
    }


    /**
     * Builds a new LinkedList and leaves the input list as it is. The second argument is passed on
     * as the filter type. Null cards and cards without a matchEvent are copied through unfiltered,
     * and the filter uses the type stored on each event rather than reclassifying it.
     */
    public static List<Card> filerEvents(List<Card> events, int eventType) {
        List<Card> toRet = new LinkedList<Card>();

        // events must be non-null; iterating a null list throws.
        for (Card c : events) {
            if (c != null && c.matchEvent != null && shouldIgnoreMatchEvent(c.matchEvent.eventType, c.matchEvent, eventType)) {
                continue;
            }
            toRet.add(c);
        }

        return toRet;
    }

    /**
     * Takes the text before the first apostrophe as the minute. Example: "04'" splits to ["04"]
     * and gives 4, and "90'3" gives 90; a lone "'" splits to an empty array and gives -1.
     */
    private static int getMinuteFromEvent(String extraTime) {
        String[] rez = null;   // 02  or   04'
        if (extraTime != null) {
            rez = extraTime.split("'");
        }

        if (rez == null || rez.length == 0) {
            return -1;
        }

        int toRet = -1;
        // Any parse failure, such as an empty string or one with spaces, is swallowed and leaves
        // -1.
        try {
            toRet = Integer.valueOf(rez[0]);
        } catch (Exception e) {

        }

        return toRet;
    }

    /**
     * Returns null for every type except kick-off (101), including game start (100). Minute must
     * be non-null and numeric once apostrophes are removed, because Long.valueOf is not guarded
     * here. The windows are wider than the base filter's: "46'" gives 46 and the second-half
     * abbreviation, while minutes in the gaps, such as 30, give an empty string.
     */
    public static String getKickOffString(MatchEvent event) {
        String kickOffString = null;

        if (event.eventType == com.ixvaro.fulltime.model.core.extensions.MatchEventExtension.FTMatchEventType.FTMatchEventTypeGameStartKickOff) {
            String minuteString = null;
            String minute = event.minute;
            if (minute.contains("'")) {
                minuteString = event.minute.replace("'", "");
            } else {
                minuteString = event.minute;
            }

            long min = -1;
            if (minuteString != null) {
                min = Long.valueOf(minuteString);
            }

            // 0 is 1 HALF/HT
            // 45 is 2 HALF/FT
            // 90 is EXTRA TIME 1
            // 105 is EXTRA TIME 2
            // 120 is PENALTY SHOOTOUT

            if (min >= 0 && min < 10) {
                kickOffString = FullTimeApp.instance().getString(R.string.kick_off_abbr);
            } else if (min >= 40 && min < 50) {
                kickOffString = FullTimeApp.instance().getString(R.string.second_half_abbr);
            } else if (min >= 80 && min < 95) {
                kickOffString = FullTimeApp.instance().getString(R.string.first_extra_time_abbr);
            } else if (min >= 100 && min < 109) {
                kickOffString = FullTimeApp.instance().getString(R.string.second_extra_time_abbr);
            } else if (min >= 115 && min < 125) {
                kickOffString = FullTimeApp.instance().getString(R.string.penalty_shootout_abbr);
            } else {

                // An empty string rather than null; getDetail handles both the same way and shows
                // the whistle icon.
                kickOffString = "";
            }
        }

        return kickOffString;
    }

    /**
     * returns "+2'" or null if the event is not injury time
     */
    public static String getExtraTimeForEvent(MatchEvent event) {

        // Null for any other type; getDetail replaces a null with "+0".
        String extraTime = null;
        if (event.eventType == FTMatchEventType.FTMatchEventTypeInjuryTime) {
            // info must be a numeric string or Long.valueOf throws. Division is integer, so 180000
            // gives "+3'" and 150000 gives "+2'".
            long eventTime = Long.valueOf(event.info); // info holds the extra time in milliseconds
            extraTime = "+" + (eventTime / 1000 / 60) + "'";
        }
        return extraTime;
    }

    /**
     * Switches on the event type already stored on the event, and passes the raw minute string
     * from the feed into the texts unchanged.
     */
    public static MatchEventDetail getDetail(MatchEvent event) {
        MatchEventDetail detail = new MatchEventDetail();

        // Formatted for every event but used only by the goal, penalty goal and own goal cases.
        String score = FullTimeApp.instance().getString(R.string.event_goal_score, "" + event.homeGoals, "" + event.awayGoals);

        switch (event.eventType) {
            case FTMatchEventType.FTMatchEventTypeGoal:
                detail.icon = R.drawable.event_goal;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_goal, event.minute, score);
                break;

            case FTMatchEventType.FTMatchEventTypePenaltyGoal:
                detail.icon = R.drawable.event_goal;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_goal_penalty, event.minute, score);
                break;
            case FTMatchEventType.FTMatchEventTypePenaltyMissed:
                detail.icon = R.drawable.event_fail;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_penalty_missed, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeOwnGoal:
                detail.icon = R.drawable.event_goal;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_own_goal, event.minute, score);
                break;
            case FTMatchEventType.FTMatchEventTypeHitBar:
                detail.icon = R.drawable.event_fail;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_hit_bar, event.minute);
                break;
            case FTMatchEventType.FTMatchEventTypeHitPost:
                detail.icon = R.drawable.event_fail;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_hit_post, event.minute);
                break;

            // Generic events get a text badge and no player or event text.
            case FTMatchEventType.FTMatchEventTypeGeneric:
                detail.iconText = "EV";
                detail.shouldDisableClick = true;
                break;
            case FTMatchEventType.FTMatchEventTypeShotWide:
                detail.icon = R.drawable.event_fail;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_shot_wide, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeShotOnGoal:
                detail.icon = R.drawable.event_shot_on_target;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_shot_on_goal, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeFoulCommitted:
                detail.icon = R.drawable.event_foul;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_foul, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeCorner:
                detail.icon = R.drawable.event_corner;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_corner_kick, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeFreeKick:
                // The only player event shown with an abbreviation instead of a drawable.
                detail.iconText = FullTimeApp.instance().getString(R.string.free_kick_abbr);
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_free_kick, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeOffside:
                detail.icon = R.drawable.event_offside;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_offside, event.minute);
                break;

            // Player one goes into the incoming text and player two, with the minute, into the
            // outgoing text; the filters hide substitutions that lack either name.
            case FTMatchEventType.FTMatchEventTypeSubstitution:
                detail.icon = R.drawable.event_substituition;
                detail.playerText = FullTimeApp.instance().getString(R.string.event_substitution_in, event.getPlayerNameOrTeam());

                detail.eventText = FullTimeApp.instance().getString(R.string.event_substitution_out, event.getPlayerTwoNameOrTeam(), event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeRedCardDirect:
                detail.icon = R.drawable.event_red;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_red_card, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeYellowCard:
                detail.icon = R.drawable.event_yellow;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_yellow_card, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeRedCardYellows:
                detail.icon = R.drawable.event_red;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_second_yellow_card, event.minute);
                break;

            case FTMatchEventType.FTMatchEventTypeScoringOpportunity:
                detail.icon = R.drawable.event_shot_on_target;
                detail.playerText = event.getPlayerNameOrTeam();

                detail.eventText = FullTimeApp.instance().getString(R.string.event_shot_opportunity, event.minute);
                break;

            // Game start always gets the whistle, because getKickOffString returns null for it. A
            // kick-off in the first-half window also gets the whistle; the other windows show
            // their abbreviation as text, and minutes outside all windows get the whistle.
            case FTMatchEventType.FTMatchEventTypeGameStart:
            case FTMatchEventType.FTMatchEventTypeGameStartKickOff:
                String kickOff = getKickOffString(event);

                if (Strings.isNullOrEmpty(kickOff)) {
                    detail.icon = R.drawable.event_whisle;
                } else {
                    // Matches against the localized string itself, so this check holds in whatever
                    // language the resources resolve to.
                    if (kickOff.equalsIgnoreCase(FullTimeApp.instance().getString(R.string.kick_off_abbr))) {
                        detail.icon = R.drawable.event_whisle;
                    } else {
                        detail.iconText = kickOff;
                    }
                }
                detail.shouldDisableClick = true;

                break;

            case FTMatchEventType.FTMatchEventTypeInjuryTime:
                String kickOffInjury = getExtraTimeForEvent(event);
                // Shows the "+N'" text, e.g. info 120000 gives "+2'".
                detail.iconText = kickOffInjury == null ? "+0" : kickOffInjury;
                detail.shouldDisableClick = true;
                break;

            // Covers types with no case of their own, such as goal kicks (5), blocked shots, drop
            // balls and match end (105).
            default:
                detail.iconText = "EV2";
                detail.shouldDisableClick = true;
                break;
        }


        return detail;
    }
}
