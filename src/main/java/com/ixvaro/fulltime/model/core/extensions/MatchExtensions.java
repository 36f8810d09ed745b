package com.ixvaro.fulltime.model.core.extensions;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MatchExtensions {

    /**
     * FullTime MatchStatus constants
     *
     */
    public static class MatchStatus {

        /**
         * These are single bits except the combined values: NotStartedLineUp is 2|4 = 6 and
         * FinnishedUnofficial is 128|64 = 192. getMatchCurrentMinute compares them with <= and >=,
         * so their numeric order matters.
         */
        public static final int FTMatchStatusLineUp = 2;
        public static final int FTMatchStatusNotStarted = 4;
        public static final int FTMatchStatusNotStartedLineUp = FTMatchStatusLineUp | FTMatchStatusNotStarted;
        public static final int FTMatchStatusInProgress = 8;
        public static final int FTMatchStatusInterval = 16;
        public static final int FTMatchStatusSuspended = 32;
        public static final int FTMatchStatusFinnished = 128;
        public static final int FTMatchStatusFinnishedUnofficial = 192;

        public static final int FTMatchStatusAbandoned = 512;
        public static final int FTMatchStatusPostponed = 1024;
        public static final int FTMatchStatusDelayed = 2048;
    }

    /**
     * Maps a numeric period string to a MatchPeriod constant.
     *
     * @param periodShort the period as a number string
     * @return the period from 1 to 11, or FTMatchEventPeriodGeneric if unknown
     */
    public static int getMatchPeriod(String periodShort) {
        // "7" gives 7. "0", "12", "x" and null give 12 (Generic).
        int toRet = MatchPeriod.FTMatchEventPeriodGeneric;

        if (periodShort != null) {
            try {
                int period = Integer.valueOf(periodShort);
                if (period >= MatchPeriod.FTMatchEventPeriodNotstarted && period <= MatchPeriod.FTMatchEventPeriodEnd) {
                    toRet = period;
                }
            } catch (Exception e) {

            }
        }

        return toRet;
    }

    /**
     * Returns the current minute of the match, or an abbreviation for its state
     * (not started, half time, full time, suspended or calculation error).
     *
     * @param match the match we are talking about
     * @return the minute or the state abbreviation
     */
    public static String getMatchCurrentMinute(Match match) {
        String toRet = "";

        //Step 1 ||Pre game handle - returns 0
        if (match.getMatchType() == 1) {
            // Match type is checked before status, so types 1 and 0 override any status.
            toRet = "0";

        } else if (match.getMatchType() == 0) {

            toRet = FullTimeApp.instance().getString(R.string.full_time_abbr);

        } else if (match.status <= MatchStatus.FTMatchStatusNotStartedLineUp) {
            // Any status up to 6 counts as not started, 0 included.
            toRet = FullTimeApp.instance().getString(R.string.not_started_abbr);
        } else if (match.status == MatchStatus.FTMatchStatusFinnished || match.status == MatchStatus.FTMatchStatusFinnishedUnofficial) {

            toRet = FullTimeApp.instance().getString(R.string.full_time_abbr);
        } else if (match.status >= MatchStatus.FTMatchStatusSuspended) {

            // This check must stay after the finished check, or 128 and 192 would show as
            // suspended. Statuses 32, 64, 512, 1024 and 2048 all show as suspended.
            toRet = FullTimeApp.instance().getString(R.string.suspended_abbr);
        } else if (match.status == MatchStatus.FTMatchStatusInterval) {
            toRet = FullTimeApp.instance().getString(R.string.half_time_abbr);
        } else {
            // Only status 8 computes a minute. Other values below 32 that match no branch above,
            // e.g. 7 or 12, show the error abbreviation.
            switch (match.status) {
                case MatchStatus.FTMatchStatusInProgress: //The minute finder,

                    // Must be non-null while the match is in progress.
                    Date periodStarted = match.currentPeriodStartedAt;

                    Calendar kickOffCalendar = Calendar.getInstance();
                    kickOffCalendar.setTime(getDateWithTimeZone(periodStarted));
                    long offset = 2 * 60 * 1000;
                    kickOffCalendar.setTimeInMillis(kickOffCalendar.getTimeInMillis() - offset);

                    Calendar currentMomentCalendar = Calendar.getInstance();

                    // the current moment is shifted forward by two hours
                    long currentMomentOffset = 2 * 60 * 60 * 1000;
                    currentMomentCalendar.setTime(getDateWithTimeZone(currentMomentCalendar.getTime()));
                    currentMomentCalendar.setTimeInMillis(currentMomentCalendar.getTimeInMillis() + currentMomentOffset);

                    // Worked example: period start 12:00, now 10:10. (10:10 + 2h) − (12:00 − 2
                    // min) gives 12 minutes; in the second half 45 is added, giving 57.
                    long difference = (currentMomentCalendar.getTimeInMillis() - kickOffCalendar.getTimeInMillis()) / 1000 / 60;

                    if (difference < 0 || difference > 130) { //130 minutes match error
                        toRet = FullTimeApp.instance().getString(R.string.error_calc_abbr);
                    } else {


                        // Only raw spans of 0–130 minutes pass the check above. The period base is
                        // added afterwards, so 40 minutes into second extra time gives 105 + 40 =
                        // 145 and shows "ND".
                        difference += getMinutesForPeriod(match);

                        if (difference > 140) {
                            toRet = "ND"; //no data
                        } else {

                            toRet = "" + difference;
                        }
                    }


                    break;

                default:
                    toRet = FullTimeApp.instance().getString(R.string.error_calc_abbr);
                    break;
            }
        }
        return toRet;
    }

    /**
     * Returns the minutes played before the current period
     *
     * @param m the match
     * @return 0, 45, 90 or 105
     */
    private static int getMinutesForPeriod(Match m) {

        // Periods not listed, such as half time or the 90-minute break, add 0.
        int toRet = 0;

        switch (m.matchPeriod) {
            case MatchPeriod.FTMatchEventPeriodGeneric:
                break;
            case MatchPeriod.FTMatchEventPeriod1stHalf:
                toRet = 0; //the same
                break;
            case MatchPeriod.FTMatchEventPeriod2ndHalf:
                toRet = 45;
                break;
            case MatchPeriod.FTMatchEventPeriod1stExtraTime:
                toRet = 90;
                break;
            case MatchPeriod.FTMatchEventPeriod2ndExtraTime:
                toRet = 105;
                break;
            default:
                break;

        }

        return toRet;
    }

    /**
     * Shifts the match date back by one hour. Note: no nulls allowed.
     */
    private static Date fixMatchHour(Date matchDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(matchDate.getTime() - 1000 * 60 * 60);
        return calendar.getTime();
    }

    private static Date getDateWithTimeZone(Date date) {
        Calendar kickOffCalendar = Calendar.getInstance();
        kickOffCalendar.setTimeInMillis(date.getTime());
        kickOffCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return kickOffCalendar.getTime();
    }

    /**
     * Method for checking the match status
     *
     * @return boolean value of whether the match is live.
     */
    public static boolean isMatchLive(Match m) {
        // Live is decided by match type alone, not by status.
        return m.getMatchType() == 2;
    }

    /**
     * FullTime MatchPeriod constants
     */
    public static class MatchPeriod {
        /**
         * getMatchPeriod accepts only Notstarted through End, so new periods must fall inside that
         * range and Generic must stay outside it.
         */
        public static final int FTMatchEventPeriodNotstarted = 1;
        public static final int FTMatchEventPeriod1stHalf = 2;
        public static final int FTMatchEventPeriodHalftime = 3;
        public static final int FTMatchEventPeriod2ndHalf = 4;
        public static final int FTMatchEventPeriod90mins = 5;
        public static final int FTMatchEventPeriod1stExtraTime = 6;
        public static final int FTMatchEventPeriod105mins = 7;
        public static final int FTMatchEventPeriod2ndExtraTime = 8;
        public static final int FTMatchEventPeriod120mins = 9;
        public static final int FTMatchEventPeriodPenaltyShootout = 10;
        public static final int FTMatchEventPeriodEnd = 11;
        public static final int FTMatchEventPeriodGeneric = 12; // fallback
    }
}
