/*
 * Binds MembersViewerFragment's listView field to the required list view with id list_view_members
 * when the fragment is bound, and nulls the field on unbind.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class MembersViewerFragment$$ViewBinder<T extends MembersViewerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Fails at bind time if the view is missing, and castView checks that the found view is a
    // ListView.
    view = finder.findRequiredView(source, R.id.list_view_members, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view_members, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
