/*
 * Static binder for the same fragment. inject finds three required views, casts them directly into
 * the listView, searchTerms and commitChanges fields, and passes item taps and button clicks on to
 * the fragment; reset nulls those fields.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class InviteFriendsToGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.core.fragments.InviteFriendsToGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.followable_title, "field 'listView' and method 'onItemClick'");
    // This is a plain cast, so a view of another type fails here with a ClassCastException and no
    // field description.
    target.listView = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.following_list, "field 'searchTerms'");
    target.searchTerms = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.following_add_followable_frame, "field 'commitChanges' and method 'commitChanges'");
    target.commitChanges = (android.widget.Button) view;
    // A plain OnClickListener is used here, unlike the debouncing one in the binder, so a rapid
    // second click also calls commitChanges.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.commitChanges();
        }
      });
  }

  /**
   * Clears the same three fields that inject filled, so the fragment holds no views afterwards.
   */
  public static void reset(com.ixvaro.fulltime.ui.core.fragments.InviteFriendsToGroup target) {
    target.listView = null;
    target.searchTerms = null;
    target.commitChanges = null;
  }
}
