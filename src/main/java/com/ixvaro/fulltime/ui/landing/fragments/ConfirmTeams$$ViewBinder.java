/*
 * Wires a ConfirmTeams instance to its inflated layout through ButterKnife's Finder. bind looks up
 * each required view by id, casts it into the matching target field, and attaches debounced click
 * listeners that forward to the target's handler methods. unbind clears the same six view fields.
 * bind must run before the target reads its fields.
 */
package com.ixvaro.fulltime.ui.landing.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class ConfirmTeams$$ViewBinder<T extends com.ixvaro.fulltime.ui.landing.fragments.ConfirmTeams> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent instead of returning null, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.setup_team_0, "field 'team0'");
    target.team0 = finder.castView(view, R.id.setup_team_0, "field 'team0'");
    view = finder.findRequiredView(source, R.id.setup_team_1, "field 'team1'");
    target.team1 = finder.castView(view, R.id.setup_team_1, "field 'team1'");
    view = finder.findRequiredView(source, R.id.setup_team_2, "field 'team2'");
    target.team2 = finder.castView(view, R.id.setup_team_2, "field 'team2'");
    view = finder.findRequiredView(source, R.id.setup_team_3, "field 'team3'");
    target.team3 = finder.castView(view, R.id.setup_team_3, "field 'team3'");
    view = finder.findRequiredView(source, R.id.setup_team_4, "field 'team4'");
    target.team4 = finder.castView(view, R.id.setup_team_4, "field 'team4'");
    // The skip view serves both as a field and as the click source for goToTimeline, so one lookup
    // feeds both the cast and the listener.
    view = finder.findRequiredView(source, R.id.setup_skip, "field 'skip' and method 'goToTimeline'");
    target.skip = finder.castView(view, R.id.setup_skip, "field 'skip'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap on skip calls goToTimeline once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToTimeline();
      }
    });
    // The *_click ids are separate views from the setup_team_N frames. They are looked up only to
    // attach listeners and get no field.
    view = finder.findRequiredView(source, R.id.setup_team_0_click, "method 'clickItem0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickItem0();
      }
    });
    view = finder.findRequiredView(source, R.id.setup_team_1_click, "method 'clickItem1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickItem1();
      }
    });
    view = finder.findRequiredView(source, R.id.setup_team_2_click, "method 'clickItem2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickItem2();
      }
    });
    view = finder.findRequiredView(source, R.id.setup_team_3_click, "method 'clickItem3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickItem3();
      }
    });
    view = finder.findRequiredView(source, R.id.setup_team_4_click, "method 'clickItem4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickItem4();
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners stay on the views and still reach the target through
   * their anonymous classes.
   */
  @Override public void unbind(T target) {
    target.team0 = null;
    target.team1 = null;
    target.team2 = null;
    target.team3 = null;
    target.team4 = null;
    target.skip = null;
  }
}
