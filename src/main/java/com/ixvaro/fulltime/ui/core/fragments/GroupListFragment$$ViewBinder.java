/*
 * Wires GroupListFragment's views to its fields and handlers from a layout root. bind looks up
 * each view by id, stores it on the target and attaches listeners that call back into the target.
 * unbind clears those same fields again. bind must run once the layout exists, and unbind once the
 * views are torn down, so the fragment never keeps views that are gone.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class GroupListFragment$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.fragments.GroupListFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, naming this field and method in the message.
    // castView then fails the same way if the view is not of the field's declared type.
    view = finder.findRequiredView(source, R.id.list_view_groups, "field 'groupsList' and method 'onItemClick'");
    target.groupsList = finder.castView(view, R.id.list_view_groups, "field 'groupsList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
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
    view = finder.findRequiredView(source, R.id.add_group_btn, "field 'createGroup' and method 'creategroup'");
    target.createGroup = finder.castView(view, R.id.add_group_btn, "field 'createGroup'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap does not call creategroup twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.creategroup();
        }
      });
    view = finder.findRequiredView(source, R.id.friends_btn, "field 'checkFriends' and method 'checkFriends'");
    target.checkFriends = finder.castView(view, R.id.friends_btn, "field 'checkFriends'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.checkFriends();
        }
      });
    view = finder.findRequiredView(source, R.id.invite_btn, "field 'inviteFriends' and method 'setInviteFriends'");
    target.inviteFriends = finder.castView(view, R.id.invite_btn, "field 'inviteFriends'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.setInviteFriends();
        }
      });
    // These three text views are only stored; no listener is attached to them.
    view = finder.findRequiredView(source, R.id.new_group, "field 'newGroupTxt'");
    target.newGroupTxt = finder.castView(view, R.id.new_group, "field 'newGroupTxt'");
    view = finder.findRequiredView(source, R.id.friends, "field 'friendsTxt'");
    target.friendsTxt = finder.castView(view, R.id.friends, "field 'friendsTxt'");
    view = finder.findRequiredView(source, R.id.invite, "field 'inviteTxt'");
    target.inviteTxt = finder.castView(view, R.id.invite, "field 'inviteTxt'");
  }

  @Override
  public void unbind(T target) {
    // Clears all seven fields that bind set, so the fragment no longer references the destroyed
    // view tree.
    target.groupsList = null;
    target.createGroup = null;
    target.checkFriends = null;
    target.inviteFriends = null;
    target.newGroupTxt = null;
    target.friendsTxt = null;
    target.inviteTxt = null;
  }
}
