/*
 * Does the same view lookup and click wiring as the binder, but through static methods that cast
 * directly. inject fills adView and mListView from the source and routes item clicks to
 * showItemDetails. reset nulls both fields.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class TimelineFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.core.fragments.TimelineFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ad_view, "field 'adView'");
        // The plain cast throws ClassCastException if the view under this id is not an AdView.
        target.adView = (com.google.android.gms.ads.AdView) view;
        view = finder.findRequiredView(source, R.id.timeline_list_view, "field 'mListView' and method 'showItemDetails'");
        target.mListView = (android.widget.ListView) view;
        ((android.widget.AdapterView<?>) view).setOnItemClickListener(
                new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            android.widget.AdapterView<?> p0,
                            android.view.View p1,
                            int p2,
                            long p3
                    ) {
                        // Only the clicked position is forwarded; the other listener arguments are
                        // unused.
                        target.showItemDetails(p2);
                    }
                }
        );
    }

    public static void reset(com.ixvaro.fulltime.ui.core.fragments.TimelineFragment target) {
        target.adView = null;
        target.mListView = null;
    }
}
