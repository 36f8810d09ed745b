package com.ixvaro.fulltime.ui.cells;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.common.base.Strings;

/**
 * Match details card: kick-off date, stadium and referee, plus buttons to follow the match and to
 * add it to the calendar.
 */
public class UpcomingMatchCellHolder extends CellHolder {

    TextView date;
    TextView stadium;
    TextView referee;
    Button follow;
    Button addToCalendar;

    /**
     * @param baseView a view inflated from cell_match_details
     */
    public UpcomingMatchCellHolder(View baseView) {
        mainView = baseView;
        date = (TextView) baseView.findViewById(R.id.match_details_date);
        stadium = (TextView) baseView.findViewById(R.id.match_details_stadium);
        referee = (TextView) baseView.findViewById(R.id.match_details_referee);
        follow = (Button) baseView.findViewById(R.id.match_details_follow_btn);
        addToCalendar = (Button) baseView.findViewById(R.id.match_details_calendar_btn);
    }

    /**
     * forceFollow marks the match as followed already, for example right after following it, so
     * the follow button stays hidden whatever the stored state says.
     */
    public void setupCellWithMatch(Match match, View.OnClickListener followClick, View.OnClickListener calendarClick, boolean forceFollow) {
        // The pattern is empty when both date and time are unknown, which leaves the text empty.
        Widget.setTextViewDate(date, match.getFullDateStringFormat(), match.playedAt);

        // Stadium and referee rows are hidden when the match has no value for them.
        if (Strings.isNullOrEmpty(match.stadium)) {
            stadium.setVisibility(View.GONE);
        } else {
            stadium.setVisibility(View.VISIBLE);
            stadium.setText(FullTimeApp.instance().getString(R.string.stadium, match.stadium));
        }

        if (Strings.isNullOrEmpty(match.referee)) {
            referee.setVisibility(View.GONE);
        } else {
            referee.setVisibility(View.VISIBLE);
            referee.setText(FullTimeApp.instance().getString(R.string.referee, match.referee));
        }

        if (!forceFollow && match.isFollowable()) {
            follow.setVisibility(View.VISIBLE);
            follow.setOnClickListener(followClick);
        } else {
            follow.setVisibility(View.GONE);
        }

        // The calendar entry is titled with both team names.
        if (match.hasBothTeams()) {
            addToCalendar.setVisibility(View.VISIBLE);
            addToCalendar.setOnClickListener(calendarClick);
        } else {
            addToCalendar.setVisibility(View.GONE);
        }
    }
}
