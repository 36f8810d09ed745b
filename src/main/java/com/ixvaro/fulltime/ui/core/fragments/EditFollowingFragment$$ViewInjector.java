/*
 * Binds the same five views through direct casts. inject looks each view up by id and stores it in
 * the fragment. It sends grid item clicks, with their position and row id, to onFollowablePicked,
 * and clicks on the add frame to goToPickerView. reset nulls the five fields again.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * Injects this fragment's views and attaches its click listeners.
 */
public class EditFollowingFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final EditFollowingFragment target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent, and the cast
        // throws ClassCastException if the layout uses another view type.
        target.myItemsListView = (ListView) finder.findRequiredView(source, R.id.following_list, "field 'myItemsListView'");
        target.pickerGridView = (StickyGridHeadersGridView) finder.findRequiredView(source, R.id.following_grid, "field 'pickerGridView' and method 'onFollowablePicked'");

        ((AdapterView<?>) target.pickerGridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onFollowablePicked(p2, p3);
            }
        });
        target.viewSwitcher = (ViewSwitcher) finder.findRequiredView(source, R.id.following_view_switcher, "field 'viewSwitcher'");

        View view = finder.findRequiredView(source, R.id.following_add_followable_frame, "field 'addFolloableBttn' and method 'goToPickerView'");
        target.addFolloableBttn = (FrameLayout) view;
        // Each click calls goToPickerView directly, with no debouncing of repeated taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.goToPickerView();
            }
        });

        target.filter = (EditText) finder.findRequiredView(source, R.id.followable_filter, "field 'filter'");
    }

    /**
     * Listeners set in inject stay on the views; only the fragment's references are dropped.
     */
    public static void reset(EditFollowingFragment target) {
        target.myItemsListView = null;
        target.pickerGridView = null;
        target.viewSwitcher = null;
        target.addFolloableBttn = null;
        target.filter = null;
    }
}
