/*
 * Static inject and reset for InviteFriendsFragment's two views. inject looks each one up by id
 * and casts it directly, throwing if the view is absent or of another type. reset sets both fields
 * back to null.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class InviteFriendsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InviteFriendsFragment target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.followable_title, "field 'listView'");
    target.searchTerms = (EditText) finder.findRequiredView(source, R.id.following_list, "field 'searchTerms'");
  }

  public static void reset(InviteFriendsFragment target) {
    target.listView = null;
    target.searchTerms = null;
  }
}
