package com.ixvaro.fulltime.ui.core.drawerMenu;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.ui.core.interfaces.LiveMatchesUpdateCallbacks;

/**
 * Left drawer: a list driven by DrawerMenuAdapter, whose rows handle their own clicks. The host
 * activity must implement DrawerMenuCallbacks and LiveMatchesUpdateCallbacks, and must call setUp
 * once the drawer layout exists.
 */
public class DrawerMenuFragment extends Fragment {

    public DrawerMenuAdapter menuAdapter;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the drawer toggle see the action bar home button through onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerListView = (ListView) inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        menuAdapter = new DrawerMenuAdapter((DrawerMenuCallbacks) getActivity(), (LiveMatchesUpdateCallbacks) getActivity());
        drawerListView.setAdapter(menuAdapter);
        return drawerListView;
    }

    /**
     * @param fragmentId   id of this fragment's view in the activity layout
     * @param drawerLayout the layout that holds the drawer
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Opening and closing rebuild the options menu, so the activity can switch between the
        // generic drawer menu and the section's own one.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer,
                R.string.ui_drawer_open, R.string.ui_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Analytics.LeftMenu.menu_open();
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };

        // The indicator is synced once the layout has restored its open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Section values are DrawerMenuAdapter.Types.
     */
    public void setStateSelectedSection(int section) {
        menuAdapter.setSelectedSection(section);
    }

    public void setStateSelectedTeam(long teamId) {
        menuAdapter.setSelectedTeam(teamId);
    }

    public void setStateSelectedCompetition(long competitionId) {
        menuAdapter.setSelectedCompetition(competitionId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
