/*
 * Older inject/reset pair for the same field: inject looks up the required list view and casts it
 * directly, and reset nulls the field.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class LiveMatchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, LiveMatchFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.matches_list_view, "field 'matchesListView'");
    // A plain cast is used here, so a view of the wrong type would fail with a ClassCastException.
    target.matchesListView = (ListView) view;
  }

  public static void reset(LiveMatchFragment target) {
    target.matchesListView = null;
  }
}
