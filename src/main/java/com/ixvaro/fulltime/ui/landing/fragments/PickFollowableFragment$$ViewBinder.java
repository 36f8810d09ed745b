/*
 * Connects PickFollowableFragment's grid, title and filter fields to the views in a given source,
 * and sends grid item clicks to the fragment's onClick with the tapped position. bind must run
 * before those fields are used, and unbind clears them again.
 */
package com.ixvaro.fulltime.ui.landing.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class PickFollowableFragment$$ViewBinder<T extends PickFollowableFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent, so binding
        // stops here rather than leaving grid null.
        view = finder.findRequiredView(source, R.id.followable_grid, "field 'grid' and method 'onClick'");
        target.grid = finder.castView(view, R.id.followable_grid, "field 'grid'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the adapter position is passed on; the parent, the row view and the row id
                // are dropped.
                target.onClick(p2);
            }
        });
        view = finder.findRequiredView(source, R.id.followable_title, "field 'title'");
        target.title = finder.castView(view, R.id.followable_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.followable_filter, "field 'filter'");
        target.filter = finder.castView(view, R.id.followable_filter, "field 'filter'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the fragment from holding views once its layout is gone.
        target.grid = null;
        target.title = null;
        target.filter = null;
    }
}
