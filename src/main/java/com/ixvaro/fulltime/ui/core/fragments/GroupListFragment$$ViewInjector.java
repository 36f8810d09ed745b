/*
 * Static variant of the same wiring for GroupListFragment. inject finds each required view in
 * source, casts it to the field's widget type and attaches listeners that forward to the fragment,
 * and reset clears the seven fields. Unlike the binder, it uses plain Java casts, so a view of
 * another type fails with ClassCastException rather than a descriptive message. Its click
 * listeners are also not debounced.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

public class GroupListFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final GroupListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.following_view_switcher, "field 'groupsList' and method 'onItemClick'");
    // The same view object is both stored as a ListView and used as the AdapterView for item
    // clicks, so it must really be a ListView.
    target.groupsList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onItemClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "field 'createGroup' and method 'creategroup'");
    target.createGroup = (FrameLayout) view;
    // This is a plain OnClickListener, so each of several rapid taps calls creategroup.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.creategroup();
      }
    });
    view = finder.findRequiredView(source, R.id.chat_send_message_button, "field 'checkFriends' and method 'checkFriends'");
    target.checkFriends = (FrameLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.checkFriends();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_competition_list, "field 'inviteFriends' and method 'setInviteFriends'");
    target.inviteFriends = (FrameLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.setInviteFriends();
      }
    });
    // Casting the findRequiredView result directly skips the named type check; the description
    // string is used only when the view is missing.
    target.newGroupTxt = (ExtendedTextView) finder.findRequiredView(source, R.id.list_view_chat_group, "field 'newGroupTxt'");
    target.friendsTxt = (ExtendedTextView) finder.findRequiredView(source, R.id.chat_message_input, "field 'friendsTxt'");
    target.inviteTxt = (ExtendedTextView) finder.findRequiredView(source, R.id.section_label, "field 'inviteTxt'");
  }

  public static void reset(GroupListFragment target) {
    // Called after inject, this drops every view reference the fragment received from it.
    target.groupsList = null;
    target.createGroup = null;
    target.checkFriends = null;
    target.inviteFriends = null;
    target.newGroupTxt = null;
    target.friendsTxt = null;
    target.inviteTxt = null;
  }
}
