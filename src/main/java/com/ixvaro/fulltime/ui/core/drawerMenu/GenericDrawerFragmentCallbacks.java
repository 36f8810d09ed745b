/*
 * Lets fragments hosted in the drawer report view creation with a type code, hand over their
 * options menu and forward menu item selections. FragmentType holds the integer codes for those
 * fragment types.
 */
package com.ixvaro.fulltime.ui.core.drawerMenu;

import android.view.Menu;

import com.ixvaro.fulltime.ui.generic.FullTimeFragment;

public interface GenericDrawerFragmentCallbacks {
    void onFragmentCreateView(int fragmentType, FullTimeFragment fragment);
    void onFragmentCreateOptionsMenu(Menu menu);
    void onFragmentMenuItemSelected(int identifier);

    class FragmentType {
        public static final int
            Unidentified = -111,
            Timeline = 91,
            LiveMatch = 92,
            AllCompetitions = 93,
            Competition = 94,
            Team = 95,
            Settings = 96,
            EditFollowable = 97,
            NewspaperCovers = 100;
    }
}
