/*
 * Binds InviteFriendsFragment's list and search field from a layout root by id. It fails with a
 * message naming the field if either view is missing or of the wrong type. unbind nulls both
 * fields again, so they are not kept past the view's life.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class InviteFriendsFragment$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.fragments.InviteFriendsFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friends_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.friends_list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.search_terms, "field 'searchTerms'");
    target.searchTerms = finder.castView(view, R.id.search_terms, "field 'searchTerms'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.searchTerms = null;
  }
}
