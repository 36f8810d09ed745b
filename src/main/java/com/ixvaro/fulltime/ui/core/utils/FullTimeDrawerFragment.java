package com.ixvaro.fulltime.ui.core.utils;

import android.app.Activity;
import android.os.Bundle;

import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.drawerMenu.GenericDrawerFragmentCallbacks;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;

/**
 * Base for fragments hosted by the drawer activity. It keeps the host both as a DrawerActivity and
 * as drawer callbacks, so a host that lacks either type fails with a ClassCastException during
 * attach or create.
 */
public abstract class FullTimeDrawerFragment extends FullTimeFragment {
    protected DrawerActivity mDrawerActivity;
    protected GenericDrawerFragmentCallbacks mFTDrawerCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Cast again here; a failure is rethrown with a message naming the required interface.
            mFTDrawerCallbacks = (GenericDrawerFragmentCallbacks) ftActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        try {
            mFTDrawerCallbacks = (GenericDrawerFragmentCallbacks) ftActivity;
            mDrawerActivity = (DrawerActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
        super.onAttach(activity);

    }

    @Override
    public void onResume() {

        super.onResume();
    }


}
