/*
 * Static helpers for the options menu. Two of them inflate one shared spinner layout as a menu
 * item's action view and bind it to an adapter, a listener and a starting position; the third sets
 * the chat icon according to the unread state. Each one looks up its item by id in the menu it is
 * given, so the menu must already be inflated.
 */
package com.ixvaro.fulltime.ui.core.utils;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.ui.core.adapters.MatchesFilterSpinnerAdapter;
import com.ixvaro.fulltime.ui.core.adapters.MyTeamsSpinnerAdapter;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;

public class  FTMenuUtilities {
    /**
     * setActionView inflates a new view on each call, so calling this again builds a fresh spinner
     * instead of reusing the previous one.
     */
    public static void SetUpTeamsSpinnerMenu(FullTimeActivity activity, MyTeamsSpinnerAdapter dataAdapter, Menu menu, AdapterView.OnItemSelectedListener mSpinnerItemListener, int position) {
        MenuItem spinnerMenuItem = menu.findItem(R.id.teams_menu);
        spinnerMenuItem.setActionView(R.layout.ft_teams_menu_item);

        //set up spinner
        Spinner mSpinner = (Spinner) spinnerMenuItem.getActionView().findViewById(R.id.category_spinner);
        mSpinner.setAdapter(dataAdapter);
        mSpinner.setOnItemSelectedListener(mSpinnerItemListener);
        mSpinner.setSelection(position);
    }

    /**
     * Same steps as the teams version but on the matches item, except that the selection is set
     * before the listener, and the spinner is returned so the caller can change it later.
     */
    public static Spinner SetUpMatchesSpinnerMenu(FullTimeActivity activity, MatchesFilterSpinnerAdapter dataAdapter, Menu menu, AdapterView.OnItemSelectedListener mSpinnerItemListener, int position) {
        MenuItem spinnerMenuItem = menu.findItem(R.id.matches_menu);
        spinnerMenuItem.setActionView(R.layout.ft_teams_menu_item);

        //set up spinner
        Spinner mSpinner = (Spinner) spinnerMenuItem.getActionView().findViewById(R.id.category_spinner);
        mSpinner.setAdapter(dataAdapter);
        mSpinner.setSelection(position);
        mSpinner.setOnItemSelectedListener(mSpinnerItemListener);
        return mSpinner;
    }

    /**
     * Returns ret unchanged so it can serve as the result of menu creation. A missing chat item is
     * ignored, and a failed unread check is logged and leaves the icon as it was.
     */
    public static boolean setupChatMenu(Menu menu,boolean ret) {
        MenuItem item = menu.findItem(R.id.chat_menu);

        if (item!=null) {
            try {
                if (FTXMPPGroup.hasUnreadMessages())
                    item.setIcon(R.drawable.ic_android_chat_on);
                else
                    item.setIcon(R.drawable.ic_android_chat);
            }
            catch (Exception ex){ FTLogger.logException(ex.toString());}
        }

        return ret;
    }



}
