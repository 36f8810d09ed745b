package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.hb.views.PinnedSectionListView;

/**
 * A class for use with reflection-free ButterKnife.  This is meant to be used automatically by
 * annotation processing.
 */
@SuppressWarnings("unused")
public class CompetitionDetailFragment$$ViewInjector {

  /** Inject views */
  public static void inject(ButterKnife.Finder finder, final CompetitionDetailFragment target, Object source) {
    // Fills the same four fields from the same view ids as the binder, casting directly. A view of
    // the wrong type throws ClassCastException.
    View view;
    view = finder.findRequiredView(source, R.id.fragment_team_list_competitions_matches, "field 'view_list'");
    target.view_list = (PinnedSectionListView) view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_container, "field 'view_follow_container'");
    target.view_follow_container = (View) view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_image, "field 'view_follow_img'");
    target.view_follow_img = (AnimatedNetworkImage) view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_name, "field 'view_follow_club'");
    target.view_follow_club = (TextView) view;
  }

  /** Nullify views */
  public static void reset(CompetitionDetailFragment target) {
    // Like unbind, this nulls all four fields. It touches only these fields.
    target.view_list = null;
    target.view_follow_container = null;
    target.view_follow_img = null;
    target.view_follow_club = null;
  }
}
