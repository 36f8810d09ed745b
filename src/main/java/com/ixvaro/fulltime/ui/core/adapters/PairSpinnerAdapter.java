/*
 * Shows a list of (label, number) pairs in a spinner. The closed spinner and the drop-down inflate
 * different layouts, and both write the label into a team_name text view. The number only becomes
 * the row id, so Pair("Final", 3L) shows "Final" and reports id 3.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.database.DataSetObserver;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.List;

/**
 * Spinner adapter over (label, value) pairs. Each row shows the label, and its id is the value, so
 * a selection listener reads the value straight from the id.
 */
public class PairSpinnerAdapter implements SpinnerAdapter {

    private List<? extends Pair<String, ? extends Number>> mItems;

    /**
     * The list is kept by reference, and later changes to it are never announced to the spinner.
     */
    public PairSpinnerAdapter(List<? extends Pair<String, ? extends Number>> items) {
        mItems = items;
    }

    /**
     * Observers are not kept, so nothing can tell the spinner about a changed list; it has to be
     * given a new adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The value is narrowed with longValue: an Integer 5 gives 5, and a Double 2.7 gives 2.
        // Two pairs with the same value share an id.
        return mItems.get(i).second.longValue();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the pair values, which may repeat, so they are not claimed stable.
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final View rowView;

        // A recycled view is reused as it is, and only its label is rewritten below.
        if (view == null)
            rowView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.ab_spinner_bg, null);
        else
            rowView = view;

        TextView name = (TextView) rowView.findViewById(R.id.team_name);
        name.setText(mItems.get(i).first);

        return rowView;
    }

    @Override
    public int getItemViewType(int i) {
        // With a single view type, the spinner may hand any row's view back for any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        final View rowView;

        if (view == null) {
            // The selector background is set only when the row is inflated, and a recycled
            // drop-down row keeps it.
            rowView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.ft_drop_down_menu_item_layout, null);
            rowView.setBackgroundResource(R.drawable.default_selector_with_bg);
        } else
            rowView = view;

        TextView name = (TextView) rowView.findViewById(R.id.team_name);
        NetworkImageView image = (NetworkImageView) rowView.findViewById(R.id.team_image);

        // These rows have no icon.
        image.setVisibility(View.GONE);
        name.setText(mItems.get(i).first);

        return rowView;
    }
}
