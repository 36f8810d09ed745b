/*
 * Wires a ChatRoomFragment to its inflated layout. bind looks up each required view in source
 * through the Finder and stores it in the matching fragment field. It also attaches listeners that
 * forward list item clicks and button clicks to the fragment's handler methods. unbind nulls the
 * same fields, so the fragment keeps no view references once its layout is gone. bind must run on
 * a fully inflated layout, because every lookup is required.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class ChatRoomFragment$$ViewBinder<T extends ChatRoomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with this description in its message, when the id is absent from
    // source. A layout missing one of these ids therefore fails here instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.list_view_chat_group, "field 'messagesList' and method 'selectCard'");
    target.messagesList = finder.castView(view, R.id.list_view_chat_group, "field 'messagesList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        // Only the row position p2 is forwarded; selectCard uses it as an index into the
        // fragment's message list.
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3
        ) {
          target.selectCard(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.group_members_btn, "field 'groupMembersBtn' and method 'groupMembersBtn'");
    target.groupMembersBtn = finder.castView(view, R.id.group_members_btn, "field 'groupMembersBtn'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one is
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.groupMembersBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_group_btn, "field 'editGroupBtn' and method 'editGroupBtn'");
    target.editGroupBtn = finder.castView(view, R.id.edit_group_btn, "field 'editGroupBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editGroupBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.add_members_btn, "field 'addMembersBtn' and method 'addMembersBtn'");
    target.addMembersBtn = finder.castView(view, R.id.add_members_btn, "field 'addMembersBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addMembersBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.leave_btn, "field 'leaveGroupBtn' and method 'leaveGroupBtn'");
    target.leaveGroupBtn = finder.castView(view, R.id.leave_btn, "field 'leaveGroupBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.leaveGroupBtn();
        }
      });
    // The four labels and the message input get no listener; they are only stored so the fragment
    // can set or read their text.
    view = finder.findRequiredView(source, R.id.edit, "field 'editTxt'");
    target.editTxt = finder.castView(view, R.id.edit, "field 'editTxt'");
    view = finder.findRequiredView(source, R.id.members, "field 'membersTxt'");
    target.membersTxt = finder.castView(view, R.id.members, "field 'membersTxt'");
    view = finder.findRequiredView(source, R.id.add, "field 'addTxt'");
    target.addTxt = finder.castView(view, R.id.add, "field 'addTxt'");
    view = finder.findRequiredView(source, R.id.leave, "field 'leaveTxt'");
    target.leaveTxt = finder.castView(view, R.id.leave, "field 'leaveTxt'");
    view = finder.findRequiredView(source, R.id.chat_message_input, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.chat_message_input, "field 'messageText'");
    // The send button is looked up only to attach its click handler and is not kept in any field.
    view = finder.findRequiredView(source, R.id.chat_send_message_button, "method 'sendMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendMessage();
        }
      });
  }

  /**
   * Nulls every field bind assigned; the listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.messagesList = null;
    target.groupMembersBtn = null;
    target.editGroupBtn = null;
    target.addMembersBtn = null;
    target.leaveGroupBtn = null;
    target.editTxt = null;
    target.membersTxt = null;
    target.addTxt = null;
    target.leaveTxt = null;
    target.messageText = null;
  }
}
