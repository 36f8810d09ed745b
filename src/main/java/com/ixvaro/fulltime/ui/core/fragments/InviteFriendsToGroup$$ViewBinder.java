/*
 * Wires the InviteFriendsToGroup fragment to its layout. bind finds each required view by id,
 * stores it in the matching field on the target, and attaches listeners that pass row taps and
 * button clicks back to the fragment; unbind clears the same three fields.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class InviteFriendsToGroup$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.fragments.InviteFriendsToGroup> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = finder.findRequiredView(source, R.id.friends_list_view, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.friends_list_view, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position is passed on; the fragment looks the user up in its own adapter.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.search_terms, "field 'searchTerms'");
    target.searchTerms = finder.castView(view, R.id.search_terms, "field 'searchTerms'");
    view = finder.findRequiredView(source, R.id.commit_changes, "field 'commitChanges' and method 'commitChanges'");
    target.commitChanges = finder.castView(view, R.id.commit_changes, "field 'commitChanges'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.commitChanges();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the fragment from holding the views after they are torn down.
    target.listView = null;
    target.searchTerms = null;
    target.commitChanges = null;
  }
}
