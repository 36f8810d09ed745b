/*
 * Looks up the ad view and the timeline list in the given source, stores them in the
 * TimelineFragment's fields, and forwards list item clicks to showItemDetails. unbind clears both
 * fields again.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class TimelineFragment$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.fragments.TimelineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_view, "field 'adView'");
    target.adView = finder.castView(view, R.id.ad_view, "field 'adView'");
    // One lookup serves both the mListView field and the click listener, so a missing list view
    // fails for both at once.
    view = finder.findRequiredView(source, R.id.timeline_list_view, "field 'mListView' and method 'showItemDetails'");
    target.mListView = finder.castView(view, R.id.timeline_list_view, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position reaches the fragment; the parent, row view and row id are
          // dropped.
          target.showItemDetails(p2);
        }
      });
  }

  @Override public void unbind(T target) {
    target.adView = null;
    target.mListView = null;
  }
}
