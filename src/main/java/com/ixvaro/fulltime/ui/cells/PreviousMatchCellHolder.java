/*
 * Builds and fills one list row for a finished match: the home and away team names, their crests
 * and the final score. The one-argument constructor inflates the row, binds its views, takes the
 * shared image loader and sets crest placeholders. The two-argument constructor chains to it and
 * then pushes a Match through the three setters. The setters can refill the row later, but only
 * after construction, since they rely on the bound views and the loader.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

/**
 * CellHolder class for rendering a past {@link com.ixvaro.fulltime.model.core.Match}.
 */
public class PreviousMatchCellHolder extends CellHolder {

    @Bind(R.id.list_item_match_team_name_1)     public TextView first_team_name;
    @Bind(R.id.list_item_match_team_name_2)     public TextView second_team_name;
    @Bind(R.id.list_item_match_result)          public TextView match_result;
    @Bind(R.id.list_item_match_team_image_1)    public AnimatedNetworkImage first_team_img;
    @Bind(R.id.list_item_match_team_image_2)    public AnimatedNetworkImage second_team_img;

    private ImageLoader loader;

    public PreviousMatchCellHolder(LayoutInflater inflater) {
        // bind must follow inflation because it searches mainView for every annotated id; swapping
        // the two lines would bind against a missing view.
        mainView = inflater.inflate(R.layout.list_item_past_matches, null);
        ButterKnife.bind(this, mainView);

        // Layout
        loader = FullTimeApp.imageLoader();
        // Set before any URL is assigned so each crest shows a placeholder while its image loads.
        PlaceHolders.setPlaceHolder(first_team_img, 1);
        PlaceHolders.setPlaceHolder(second_team_img, 1);
    }

    /**
     * pastMatch and both of its teams must be non-null, since each is dereferenced by the setters.
     */
    public PreviousMatchCellHolder(LayoutInflater inflater, Match pastMatch) {
        this(inflater);
        setHomeTeam(pastMatch.homeTeam);
        setAwayTeam(pastMatch.awayTeam);
        setResult(pastMatch.homeTeamScore, pastMatch.awayTeamScore);
    }

    /**
     * The name comes from getCommonNameWithFallback, and the crest is fetched through the shared
     * loader from the team's image URL.
     */
    public void setHomeTeam(Team src) {
        first_team_name.setText(src.getCommonNameWithFallback());
        first_team_img.setImageUrl(src.getImageUrl(), loader);
    }

    public void setAwayTeam(Team src) {
        second_team_name.setText(src.getCommonNameWithFallback());
        second_team_img.setImageUrl(src.getImageUrl(), loader);
    }

    /**
     * For scores 2 and 1 this gives "2 - 1"; the home score is always written first.
     */
    public void setResult(int home, int away) {
        match_result.setText(String.format("%d - %d", home, away));
    }
}
