/*
 * Looks up a required view in the source and assigns it to the fragment's settingsList with a
 * plain cast, so a view of another type throws ClassCastException; reset sets the field back to
 * null.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class SettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setup_team_0_click, "field 'settingsList'");
    target.settingsList = (LinearLayout) view;
  }

  public static void reset(SettingsFragment target) {
    target.settingsList = null;
  }
}
