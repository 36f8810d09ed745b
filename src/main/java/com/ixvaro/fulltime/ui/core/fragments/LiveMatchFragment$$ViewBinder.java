/*
 * Binds LiveMatchFragment's matchesListView field to the required list view in the inflated source
 * when the fragment is bound, and clears it again on unbind.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class LiveMatchFragment$$ViewBinder<T extends LiveMatchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, and castView checks that the found view
    // really is a ListView.
    view = finder.findRequiredView(source, R.id.matches_list_view, "field 'matchesListView'");
    target.matchesListView = (ListView) finder.castView(view, R.id.matches_list_view, "field 'matchesListView'");
  }

  @Override public void unbind(T target) {
    target.matchesListView = null;
  }
}
