/*
 * Supplies the rows of a news-filter spinner: position 0 is All news, position 1 is Top news, then
 * one row per team, then one per competition. getView builds the collapsed title as text only,
 * while getTeamView builds drop-down rows with text and a picture loaded through Volley's image
 * loader. Both map a position to an entry by subtracting the two fixed rows and then the team
 * count.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.List;

public class MyTeamsSpinnerAdapter implements SpinnerAdapter {
    private FullTimeActivity mActivity;
    /**
     * Teams fill positions 2 to teams.size() + 1; competitions follow straight after them.
     */
    private List<Team> myTeams;
    private List<Competition> myCompetitions;

    public MyTeamsSpinnerAdapter(FullTimeActivity activity, List<Team> teams, List<Competition> competitions) {
        mActivity = activity;

        myTeams = teams ;
        myCompetitions = competitions;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // "All news" and "Top news" rows come before teams and competitions
        return myCompetitions.size() + myTeams.size() + 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int i,  View view, ViewGroup viewGroup) {

        final View rowView;
        // A new row is inflated on every call, even when a recycled view is passed in.
        rowView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.ab_spinner_bg, null);

        // Returning false leaves the touch unconsumed so the spinner still opens; the analytics
        // call runs for each touch event on the row.
        rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                Analytics.Timeline.filter_used() ;

                return false;
            }
        });

        TextView teamName = (TextView)rowView.findViewById(R.id.team_name);


        // All news is the starting title and stays if the position matches no team or competition.
        String title = mActivity.getString(R.string.all_news) ;

        if(i == 0) {
            teamName.setText(title);
        }
        else if(i-1 == 0){
            title = mActivity.getString(R.string.top_news) ;
            teamName.setText(title);
        }
        else{
            // Example with 3 teams and 2 competitions: position 4 gives index 2, the third team;
            // position 5 gives index 3, past the teams, so 3 - 3 = 0 picks the first competition.
            int index = i - 1 - 1 ;
            if (myTeams.size() > 0 && index < myTeams.size()) {

                index = index >= 0 ? index : 0;

                Team currentTeam = myTeams.get(index) ;
                title = currentTeam.getCommonNameWithFallback();
            }
            else if ((myCompetitions.size() > 0) && (index - myTeams.size() < myCompetitions.size())){

                // Turns the combined index into an index within the competition list.
                index = index - myTeams.size() ;
                index = index >= 0 ? index : 0;

                Competition currentCompetition = myCompetitions.get(index) ;
                title = currentCompetition.name;
            }
            teamName.setText(title);
        }

        return rowView;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }


    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        return getTeamView(position, view, R.layout.ft_drop_down_menu_item_layout);
    }

    private View getTeamView(final int position, View teamRow, int layoutId) {
        final View rowView;

        // Only a freshly inflated row gets the selector background; a recycled row is reused as it
        // is.
        if (teamRow == null) {
            rowView = LayoutInflater.from(FullTimeApp.instance()).inflate(layoutId, null);
            rowView.setBackgroundResource(R.drawable.default_selector_with_bg);
        } else
            rowView = teamRow;

        setStyleForRow(position, rowView);

        TextView teamName = (TextView) rowView.findViewById(R.id.team_name);
        NetworkImageView teamImage = (NetworkImageView) rowView.findViewById(R.id.team_image);

        String title = mActivity.getString(R.string.all_news);

        // The fixed rows use bundled drawables for the image, error and default states, and pass a
        // null URL so Volley shows the default drawable instead of a picture from the row's
        // earlier use.
        if (position == 0) {
            teamName.setText(title);
            teamImage.setImageResource(R.drawable.ic_allnews);
            teamImage.setErrorImageResId(R.drawable.ic_allnews);
            teamImage.setDefaultImageResId(R.drawable.ic_allnews);
            teamImage.setImageUrl(null, FullTimeApp.imageLoader());
        }
        else if(position-1 == 0){
            teamName.setText(mActivity.getString(R.string.top_news));
            teamImage.setImageResource(R.drawable.icon_hotnews);
            teamImage.setErrorImageResId(R.drawable.icon_hotnews);
            teamImage.setDefaultImageResId(R.drawable.icon_hotnews);
            teamImage.setImageUrl(null, FullTimeApp.imageLoader());
        }
        else{
            // Teams and competitions pass different placeholder arguments to PlaceHolders before
            // the remote image URL is set.
            PlaceHolders.setPlaceHolder(teamImage, 1) ;
            int index = position - 1 - 1 ;
            if (myTeams.size() > 0 && index < myTeams.size()) {
                Team team = myTeams.get(index);

                String imgUrl = team.getImageUrl();
                PlaceHolders.setPlaceHolder(teamImage, 1) ;

                teamName.setText(team.getCommonNameWithFallback());
                teamImage.setImageUrl(imgUrl, FullTimeApp.instance().getImageLoader());
                teamImage.setVisibility(View.VISIBLE);
            }
            else if ((myCompetitions.size() > 0) && (index - myTeams.size() < myCompetitions.size())){

                // Same offset as in getView: subtracting the team count gives the competition's
                // own index.
                Competition competition = myCompetitions.get(index - myTeams.size()) ;

                String imgUrl = competition.getImageUrl();

                PlaceHolders.setPlaceHolder(teamImage, 3) ;

                teamName.setText(competition.name);
                teamImage.setImageUrl(imgUrl, FullTimeApp.instance().getImageLoader());
                teamImage.setVisibility(View.VISIBLE);
            }
            else{
                // Positions past both lists fall back to an All news row with its icon.
                title = mActivity.getString(R.string.all_news);
                teamName.setText(title);
                teamImage.setImageResource(R.drawable.ic_allnews);
                teamImage.setErrorImageResId(R.drawable.ic_allnews);
                teamImage.setDefaultImageResId(R.drawable.ic_allnews);
                teamImage.setImageUrl(null, FullTimeApp.imageLoader());
            }
        }

        return rowView;
    }

    private void setStyleForRow(int position, View rowView) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }
}
