/*
 * Performs the view wiring for ChatRoomFragment through a static pair of methods. inject finds
 * each required view in source, casts it directly to the field's type, and registers listeners
 * that call the fragment's handlers. reset nulls those fields again. inject has to run on a fully
 * inflated layout, since each lookup fails when its id is missing.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

public class ChatRoomFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder,final ChatRoomFragment target,Object source){

        View view;

        view = finder.findRequiredView(source, R.id.list_view_chat_group, "field 'messagesList' and method 'selectCard'");
        // This is a plain cast, so a view of another type under this id throws ClassCastException
        // instead of a descriptive Finder error.
        target.messagesList = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // p2 is the clicked row position handed to selectCard; the row view and row id are
            // ignored.
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.selectCard(p2);
            }
        });

        view = finder.findRequiredView(source, R.id.group_members_btn, "field 'groupMembersBtn' and method 'groupMembersBtn'");
        target.groupMembersBtn = (FrameLayout) view;
        // A plain View.OnClickListener is used, so every tap reaches the handler, including quick
        // repeats.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.groupMembersBtn();
            }
        });


        view = finder.findRequiredView(source, R.id.edit_group_btn, "field 'editGroupBtn' and method 'editGroupBtn'");
        target.editGroupBtn = (FrameLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.editGroupBtn();
            }
        });

        view = finder.findRequiredView(source, R.id.add_members_btn, "field 'addMembersBtn' and method 'addMembersBtn'");
        target.addMembersBtn = (FrameLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.addMembersBtn();
            }
        });

        view = finder.findRequiredView(source, R.id.leave_btn, "field 'leaveGroupBtn' and method 'leaveGroupBtn'");
        target.leaveGroupBtn = (FrameLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.leaveGroupBtn();
            }
        });

        // Labels and the input field are only stored; the fragment sets their text itself.
        view = finder.findRequiredView(source, R.id.edit, "field 'editTxt'");
        target.editTxt = (ExtendedTextView) view;

        view = finder.findRequiredView(source, R.id.members, "field 'membersTxt'");
        target.membersTxt = (ExtendedTextView) view;

        view = finder.findRequiredView(source, R.id.add, "field 'addTxt'");
        target.addTxt = (ExtendedTextView) view;

        view = finder.findRequiredView(source, R.id.leave, "field 'leaveTxt'");
        target.leaveTxt = (ExtendedTextView) view;

        view = finder.findRequiredView(source, R.id.chat_message_input, "field 'messageText'");
        target.messageText = (EditText) view;

        // The send button needs only its click handler, so no field keeps it.
        view = finder.findRequiredView(source, R.id.chat_send_message_button, "method 'sendMessage'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.sendMessage();
            }
        });

    }

    /**
     * Clears every reference inject stored, so the fragment does not hold views of a destroyed
     * layout; the listeners remain on those views.
     */
    public static void reset(ChatRoomFragment target){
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
