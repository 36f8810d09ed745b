/*
 * Supplies the rows of a match-filter spinner from a list of integer filter codes for today,
 * upcoming and finished matches. The collapsed row and the drop-down rows use different layouts
 * but the same code-to-label mapping. Each code's place in the list is its spinner position, and
 * the code itself is returned as that row's item id.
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
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.List;

public class MatchesFilterSpinnerAdapter implements SpinnerAdapter {

    /**
     * Filter codes held in the list; getView and getViewForSpinner map each of these to a label,
     * and any other value leaves the label empty.
     */
    public static final int MATCH_TYPE_TODAYS_MATCHES = 0;
    public static final int MATCH_TYPE_UPCOMMING_MATCHES = 1;
    public static final int MATCH_TYPE_FINNISHED_MATCHES = 2;

    /**
     * Ordered filter codes; spinner position i shows mFilterTypes.get(i), so the list passed in
     * sets both count and order, e.g. [0, 2] gives two rows, Today then Finished.
     */
    private List<Integer> mFilterTypes;

    public MatchesFilterSpinnerAdapter(List<Integer> filterTypes){
        mFilterTypes = filterTypes;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return mFilterTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the filter code, not the position: with [0, 2], position 1 has id 2, so a
        // selection listener can read the chosen filter straight from the id.
        return mFilterTypes.get(i);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final View rowView;

        // A recycled view is reused as it is; only a null view causes a new inflation.
        if (view == null)
            rowView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.ab_spinner_bg, null);
        else
            rowView = view;


        // Returning false leaves the touch unconsumed so the spinner still opens; the analytics
        // call runs for every touch event the row receives, not once per selection.
        rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                Analytics.MatchList.games_filter_used();

                return false;
            }
        });

        String name = "";
        int type = mFilterTypes.get(i);

        TextView competetionName = (TextView)rowView.findViewById(R.id.team_name);

        // A code outside the three constants matches no case, so name stays empty and the row
        // shows blank text.
        switch (type){
            case MATCH_TYPE_TODAYS_MATCHES:
                name = FullTimeApp.instance().getString(R.string.today);
                break;
            case MATCH_TYPE_UPCOMMING_MATCHES:
                name = FullTimeApp.instance().getString(R.string.upcoming);
                break;
            case MATCH_TYPE_FINNISHED_MATCHES:
                name = FullTimeApp.instance().getString(R.string.finished);
                break;
        }

        competetionName.setText(name);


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
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return getViewForSpinner(view, i);
    }

    /**
     * Drop-down rows use their own layout, which has an image view; it is hidden because filters
     * have no picture.
     */
    private View getViewForSpinner(View view, int i) {
        final View rowView;

        // The selector background is set only on fresh inflation; a recycled row keeps the
        // background it already has.
        if (view == null) {
            rowView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.ft_drop_down_menu_item_layout, null);
            rowView.setBackgroundResource(R.drawable.default_selector_with_bg);
        } else
            rowView = view;

        int type = mFilterTypes.get(i);

        TextView competetionName = (TextView) rowView.findViewById(R.id.team_name);
        NetworkImageView teamImage = (NetworkImageView) rowView.findViewById(R.id.team_image);

        String name = "";

        switch (type) {
            case MATCH_TYPE_TODAYS_MATCHES:
                name = FullTimeApp.instance().getString(R.string.today);
                break;
            case MATCH_TYPE_UPCOMMING_MATCHES:
                name = FullTimeApp.instance().getString(R.string.upcoming);
                break;
            case MATCH_TYPE_FINNISHED_MATCHES:
                name = FullTimeApp.instance().getString(R.string.finished);
                break;
        }

        teamImage.setVisibility(View.GONE);
        competetionName.setText(name);

        return rowView;
    }
}
