/*
 * Older inject/reset pair for MembersViewerFragment: inject looks up a required view from the
 * source and casts it directly into listView, and reset nulls the field.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class MembersViewerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MembersViewerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setup_team_2_click, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(MembersViewerFragment target) {
    target.listView = null;
  }
}
