/*
 * Connects a TeamDetailFragment's four view fields to the views found under their IDs in a source,
 * and clears them again. bind must run before the fragment touches the fields, and unbind leaves
 * them null.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.hb.views.PinnedSectionListView;

public class TeamDetailFragment$$ViewBinder<T extends TeamDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a missing ID fails here and the quoted field name goes
   * into the error. castView checks the list, image and text fields against their declared types;
   * the container is stored as a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_team_list_competitions_matches, "field 'view_list'");
    target.view_list = (PinnedSectionListView) finder.castView(view, R.id.fragment_team_list_competitions_matches, "field 'view_list'");
    view = finder.findRequiredView(source, R.id.partial_team_follow_container, "field 'view_follow_container'");
    target.view_follow_container = view;
    view = finder.findRequiredView(source, R.id.partial_team_follow_image, "field 'view_follow_img'");
    target.view_follow_img = (AnimatedNetworkImage) finder.castView(view, R.id.partial_team_follow_image, "field 'view_follow_img'");
    view = finder.findRequiredView(source, R.id.partial_team_follow_name, "field 'view_follow_club'");
    target.view_follow_club = (TextView) finder.castView(view, R.id.partial_team_follow_name, "field 'view_follow_club'");
  }

  /**
   * Nulls all four fields so the fragment keeps no references to views that no longer exist; any
   * later use of them before the next bind hits null.
   */
  @Override public void unbind(T target) {
    target.view_list = null;
    target.view_follow_container = null;
    target.view_follow_img = null;
    target.view_follow_club = null;
  }
}
