/*
 * Builds one row of the upcoming-matches list: it inflates the row layout, binds its views, and
 * fills the two teams' names and images and the match date and time. The one-argument constructor
 * prepares an empty row with placeholder images and the app's shared image loader. The Match
 * constructor chains to it and then fills every field. The public setters can be called again
 * later to show other teams or another date on the same row.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

public class NextMatchCellHolder extends CellHolder {
    // Declare View Elements - Teams Names
    @Bind(R.id.list_item_match_team_name_1) public TextView first_team_name;
    @Bind(R.id.list_item_match_team_name_2) public TextView second_team_name;

    // Declare View Elements - Game time/date
    @Bind(R.id.list_item_next_match_hour) public TextView match_hour;
    @Bind(R.id.list_item_next_match_date) public TextView match_date;

    // Declare Image Views
    @Bind(R.id.list_item_match_team_image_1) public AnimatedNetworkImage first_team_img;
    @Bind(R.id.list_item_match_team_image_2) public AnimatedNetworkImage second_team_img;

    private ImageLoader loader;


    public NextMatchCellHolder(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root's layout params from XML are not
        // resolved against any container.
        mainView  = inflater.inflate(R.layout.list_item_next_matches, null);
        // Binding must follow inflation and come before the placeholder calls, which use the bound
        // image fields.
        ButterKnife.bind(this, mainView);
        loader = FullTimeApp.imageLoader();
        PlaceHolders.setPlaceHolder(second_team_img, 1);
        PlaceHolders.setPlaceHolder(first_team_img, 1);
    }

    public NextMatchCellHolder(LayoutInflater inflater, Match match) {
        this(inflater);
        setHomeTeam(match.homeTeam);
        setAwayTeam(match.awayTeam);
        setMatchDate(match);
    }

    /**
     * A null team shows "?" and its image is given a null URL instead of a team's URL; otherwise
     * the team's common name with fallback and its image URL are used.
     */
    public void setHomeTeam(Team team) {
        if (team == null) {
            first_team_name.setText("?");
            first_team_img.setImageUrl(null, loader);
        } else {
            first_team_name.setText(team.getCommonNameWithFallback());
            first_team_img.setImageUrl(team.getImageUrl(), loader);
        }
    }

    /**
     * Mirrors setHomeTeam for the second name and image fields, including the "?" and null URL
     * case.
     */
    public void setAwayTeam(Team team) {
        if (team == null) {
            second_team_name.setText("?");
            second_team_img.setImageUrl(null, loader);
        } else {
            second_team_name.setText(team.getCommonNameWithFallback());
            second_team_img.setImageUrl(team.getImageUrl(), loader);
        }
    }

    /**
     * Both texts come from the same Calendar time, formatted with the match's long date format and
     * long time format respectively.
     */
    public void setMatchDate(Match match) {
        Widget.setTextViewDate(match_date, match.getLongSimpleDateFormat(), match.getMatchDateCalendar().getTime());
        Widget.setTextViewDate(match_hour, match.getLongSimpleTimeFormat(), match.getMatchDateCalendar().getTime());
    }
}
