/*
 * Builds or recycles the list row that shows one match card. A recycled row keeps its
 * MatchCellViewHolder in the view tag. Each bind follows a fixed order: placeholders and "?" names
 * are restored, every view is made visible again, and then teams, competition and phase, and live
 * or scheduled status are filled in. The order matters because setupCompetition and
 * setupMatchStatus hide views, and without the reset a recycled row could keep an earlier match's
 * logos, names or hidden views.
 */
package com.ixvaro.fulltime.ui.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.model.core.extensions.MatchExtensions;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

public class MatchCellInflater {

    /**
     * convertView may be null or a row this method built earlier. A row from any other source
     * would have no holder in its tag. card.match must not be null, because every setup step reads
     * it.
     */
    public static View inflateMatchCell(LayoutInflater inflater, View convertView, Card card) {
        MatchCellViewHolder holder;

        if(convertView == null) {
            // Inflating with a null parent means the root layout parameters from the layout file
            // are not applied.
            convertView = inflater.inflate(R.layout.list_item_match_card, null);
            holder = new MatchCellViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (MatchCellViewHolder)convertView.getTag();
        }

        // The first thing we have to do is to reset the cell.
        resetCell(holder);
        // Make all views visible again before setting them up
        holder.setAllVisible();

        // The match is read only after the reset, so the setup steps below only need to overwrite
        // or hide views.
        Match m = card.match;

        setupMatchTeams(holder, m);
        setupCompetition(holder, m);
        setupMatchStatus(holder, m);

        return convertView;
    }

    private static void resetCell(MatchCellViewHolder holderToReset) {
        // Placeholder kind 2 is used for both logos here and again in setupMatchTeams.
        PlaceHolders.setPlaceHolder(holderToReset.homeTeamLogo, 2);
        PlaceHolders.setPlaceHolder(holderToReset.awayTeamLogo, 2);

        holderToReset.homeTeamName.setText("?");
        // Clearing the image URL stops a recycled row from showing, or finishing the load of, the
        // logo of the team it showed before.
        holderToReset.homeTeamLogo.setImageUrl(null, FullTimeApp.instance().getImageLoader());
        holderToReset.awayTeamName.setText("?");
        holderToReset.awayTeamLogo.setImageUrl(null, FullTimeApp.instance().getImageLoader());
    }

    private static void setupMatchTeams(MatchCellViewHolder holderToReset, Match m) {
        Team homeTeam = m.homeTeam;
        Team awayTeam = m.awayTeam;

        // The placeholders are set again before the URLs. A team that is null keeps its
        // placeholder logo and the "?" name from resetCell.
        PlaceHolders.setPlaceHolder(holderToReset.homeTeamLogo, 2);
        PlaceHolders.setPlaceHolder(holderToReset.awayTeamLogo, 2);

        if (homeTeam != null) {
            holderToReset.homeTeamName.setText(homeTeam.getCommonNameWithFallback());
            holderToReset.homeTeamLogo.setImageUrl(homeTeam.getBigImageUrl(), FullTimeApp.instance().getImageLoader());
        }
        if (awayTeam != null) {
            holderToReset.awayTeamName.setText(awayTeam.getCommonNameWithFallback());
            holderToReset.awayTeamLogo.setImageUrl(awayTeam.getBigImageUrl(), FullTimeApp.instance().getImageLoader());
        }
    }

    private static void setupCompetition(MatchCellViewHolder holderToReset, Match m) {
        // competition name
        if(m.competitionName != null) {
            holderToReset.competitionName.setText(m.competitionName);
        } else {
            // INVISIBLE keeps the competition line's space in the layout. The phase line below
            // uses GONE and collapses instead.
            holderToReset.competitionName.setVisibility(View.INVISIBLE);
        }

        // phase/round name
        // We check if phase's 'has table' flag is true. If yes, we show round number. Otherwise we show short name if available
        if(m.phase != null && m.phase.hasTable) {
            // When the phase has a table, the round number fills the round_x string. For example,
            // round 3 gives that string formatted with 3. The names are then used in order:
            // shortName, name, phase1_name, phase2_name.
            holderToReset.phaseName.setText(FullTimeApp.instance().getString(R.string.round_x, m.round));
        } else if (m.phase != null && m.phase.shortName != null) {
            holderToReset.phaseName.setText(m.phase.shortName);
        } else if (m.phase != null && m.phase.name != null) {
            holderToReset.phaseName.setText(m.phase.name);
        } else if (m.phase != null && m.phase.phase1_name != null) {
            holderToReset.phaseName.setText(m.phase.phase1_name);
        } else if (m.phase != null && m.phase.phase2_name != null) {
            holderToReset.phaseName.setText(m.phase.phase2_name);
        } else {
            holderToReset.phaseName.setVisibility(View.GONE);
        }
    }

    private static void setupMatchStatus(MatchCellViewHolder holderToReset, Match m) {
        // A live match hides the date frame and shows the live frame with the score and current
        // minute. Any other match hides the live frame and shows the date and hour. Both branches
        // set both frames, so a recycled row never keeps the other state.
        if(m.isLiveMatch()) {
            holderToReset.matchDateFrame.setVisibility(View.INVISIBLE);
            holderToReset.matchScore.setText(getMatchScore(m));
            holderToReset.matchLiveFrame.setVisibility(View.VISIBLE);
            holderToReset.matchMinute.setText(getMatchMinute(m));
        } else {
            holderToReset.matchLiveFrame.setVisibility(View.INVISIBLE);
            holderToReset.matchScore.setText(getMatchScore(m));
            holderToReset.matchDate.setText(m.getDateString());
            holderToReset.matchHour.setText(m.getHourString());
        }
    }

    /**
     * An upcoming match shows the upper-cased versus string instead of a score. Otherwise negative
     * scores are shown as 0, so home -1 and away 2 give "0 : 2".
     */
    private static String getMatchScore(Match m) {
        String score;
        if (m.isUpcomingMatch()){
            score = FullTimeApp.instance().getString(R.string.versus).toUpperCase();
        } else {
            int homeScore = m.homeTeamScore < 0 ? 0 : m.homeTeamScore;
            int awayScore = m.awayTeamScore < 0 ? 0 : m.awayTeamScore;
            score = homeScore + " : " + awayScore;
        }
        return score;
    }

    /**
     * The minute text comes entirely from MatchExtensions.getMatchCurrentMinute.
     */
    private static String getMatchMinute(Match m) {
        return MatchExtensions.getMatchCurrentMinute(m);
    }


    /**
     * Caches the row's child views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    private static class MatchCellViewHolder {
        // Team logos
        AnimatedNetworkImage homeTeamLogo;
        AnimatedNetworkImage awayTeamLogo;

        // Team names
        ExtendedTextView homeTeamName;
        ExtendedTextView awayTeamName;

        // Competition info
        ExtendedTextView competitionName;
        ExtendedTextView phaseName;

        // Match outcome info
        ExtendedTextView matchScore;
        ExtendedTextView matchMinute;
        ExtendedTextView matchDate;
        ExtendedTextView matchHour;

        // Match minute and date/hour frames are used to hide the base view elements
        FrameLayout matchMinuteFrame;
        LinearLayout matchDateFrame;

        // Match state info
        ExtendedTextView matchLiveIndicator;
        LinearLayout matchLiveFrame;

        /**
         * Each cast assumes the view with that id in list_item_match_card has that type. The lint
         * suppression covers these casts.
         */
        @SuppressLint("WrongViewCast")
        private MatchCellViewHolder(View v) {
            homeTeamLogo = (AnimatedNetworkImage)v.findViewById(R.id.ft_match_home_team_logo);
            awayTeamLogo = (AnimatedNetworkImage)v.findViewById(R.id.ft_match_away_team_logo);

            homeTeamName = (ExtendedTextView)v.findViewById(R.id.ft_match_home_team_name);
            awayTeamName = (ExtendedTextView)v.findViewById(R.id.ft_match_away_team_name);

            competitionName = (ExtendedTextView)v.findViewById(R.id.ft_match_competition_name);
            phaseName = (ExtendedTextView)v.findViewById(R.id.ft_match_phase_name);

            matchScore = (ExtendedTextView)v.findViewById(R.id.ft_match_score);
            matchMinute = (ExtendedTextView)v.findViewById(R.id.ft_match_time);
            matchDate = (ExtendedTextView)v.findViewById(R.id.ft_match_date);
            matchHour = (ExtendedTextView)v.findViewById(R.id.ft_match_hour);

            matchMinuteFrame = (FrameLayout)v.findViewById(R.id.ft_match_time_frame);
            matchDateFrame = (LinearLayout)v.findViewById(R.id.ft_match_date_frame);

            matchLiveIndicator = (ExtendedTextView)v.findViewById(R.id.ft_match_live_indicator);
            matchLiveFrame = (LinearLayout)v.findViewById(R.id.ft_match_live_frame);
        }

        /**
         * Undoes the INVISIBLE and GONE settings made by earlier binds. matchLiveFrame is left out
         * because setupMatchStatus always sets its visibility itself.
         */
        public void setAllVisible() {
            homeTeamLogo.setVisibility(View.VISIBLE);
            awayTeamLogo.setVisibility(View.VISIBLE);

            homeTeamName.setVisibility(View.VISIBLE);
            awayTeamName.setVisibility(View.VISIBLE);

            competitionName.setVisibility(View.VISIBLE);
            phaseName.setVisibility(View.VISIBLE);

            matchScore.setVisibility(View.VISIBLE);
            matchMinute.setVisibility(View.VISIBLE);
            matchDate.setVisibility(View.VISIBLE);
            matchHour.setVisibility(View.VISIBLE);

            matchMinuteFrame.setVisibility(View.VISIBLE);
            matchDateFrame.setVisibility(View.VISIBLE);
        }
    }
}
