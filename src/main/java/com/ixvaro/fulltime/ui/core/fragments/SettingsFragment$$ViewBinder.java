/*
 * Binds the fragment's settingsList to the LinearLayout with id settings_list found in the source,
 * failing through ButterKnife if that view is missing or of another type, and clears the field
 * again on unbind.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class SettingsFragment$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.fragments.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_list, "field 'settingsList'");
    target.settingsList = (LinearLayout) finder.castView(view, R.id.settings_list, "field 'settingsList'");
  }

  @Override public void unbind(T target) {
    target.settingsList = null;
  }
}
