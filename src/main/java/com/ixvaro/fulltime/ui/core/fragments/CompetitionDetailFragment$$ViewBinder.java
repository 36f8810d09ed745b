/*
 * Copies four views from an inflated layout into the fragment's fields, and clears them again.
 * bind looks up each id with findRequiredView, which fails with the quoted field name in its
 * message when the view is missing. castView then converts the view to the field's declared type.
 * unbind nulls the same four fields, so the fragment keeps no views after teardown.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class CompetitionDetailFragment$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.fragments.CompetitionDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_team_list_competitions_matches, "field 'view_list'");
    target.view_list = finder.castView(view, R.id.fragment_team_list_competitions_matches, "field 'view_list'");
    view = finder.findRequiredView(source, R.id.partial_team_follow_container, "field 'view_follow_container'");
    // The container field is typed View, so it is assigned without a cast.
    target.view_follow_container = view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_image, "field 'view_follow_img'");
    target.view_follow_img = finder.castView(view, R.id.partial_team_follow_image, "field 'view_follow_img'");
    view = finder.findRequiredView(source, R.id.partial_team_follow_name, "field 'view_follow_club'");
    target.view_follow_club = finder.castView(view, R.id.partial_team_follow_name, "field 'view_follow_club'");
  }

  @Override public void unbind(T target) {
    target.view_list = null;
    target.view_follow_container = null;
    target.view_follow_img = null;
    target.view_follow_club = null;
  }
}
