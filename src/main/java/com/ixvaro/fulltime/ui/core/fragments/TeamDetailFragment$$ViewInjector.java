/*
 * Binds and clears the same TeamDetailFragment view fields through two static calls, inject and
 * reset, instead of an instance bound to the fragment type.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.hb.views.PinnedSectionListView;

/**
 * Fills the same four fields under the same view IDs, using plain casts in place of castView.
 */
public class TeamDetailFragment$$ViewInjector {
  /**
   * A required view that is missing fails in findRequiredView; a view of the wrong type fails at
   * the cast with a ClassCastException rather than a message naming the field.
   */
  public static void inject(ButterKnife.Finder finder, TeamDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_team_list_competitions_matches, "field 'view_list'");
    target.view_list = (PinnedSectionListView) view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_container, "field 'view_follow_container'");
    target.view_follow_container = view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_image, "field 'view_follow_img'");
    target.view_follow_img = (AnimatedNetworkImage) view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_name, "field 'view_follow_club'");
    target.view_follow_club = (TextView) view;
  }

  /**
   * Undoes inject by nulling every field it set.
   */
  public static void reset(TeamDetailFragment target) {
    target.view_list = null;
    target.view_follow_container = null;
    target.view_follow_img = null;
    target.view_follow_club = null;
  }
}
