/*
 * Binds the same six ConfirmTeams fields and six click handlers as the ViewBinder, but against a
 * different set of layout ids. It does this through a static inject call, plain casts and
 * undebounced View.OnClickListener instances. inject expects every id to be present in source and
 * each field's view to be of the cast type. reset later clears the fields and leaves the listeners
 * attached.
 */
package com.ixvaro.fulltime.ui.landing.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

@SuppressWarnings("unused")
public class ConfirmTeams$$ViewInjector {

  public static void inject(ButterKnife.Finder finder,
                            final com.ixvaro.fulltime.ui.landing.fragments.ConfirmTeams target, Object source) {
    View temp;
    // Each plain cast throws ClassCastException if the view at that id is not a FrameLayout,
    // rather than the named error that castView reports.
    temp = finder.findRequiredView(source, R.id.ft_live_match_list, "field 'team0'");
    target.team0 = (android.widget.FrameLayout) temp;
    temp = finder.findRequiredView(source, R.id.ptr_layout, "field 'team1'");
    target.team1 = (android.widget.FrameLayout) temp;
    temp = finder.findRequiredView(source, R.id.grid_view, "field 'team2'");
    target.team2 = (android.widget.FrameLayout) temp;
    temp = finder.findRequiredView(source, R.id.followable_grid, "field 'team3'");
    target.team3 = (android.widget.FrameLayout) temp;
    temp = finder.findRequiredView(source, R.id.pick_team_container, "field 'team4'");
    target.team4 = (android.widget.FrameLayout) temp;
    // Here skip is taken from the team_image_text id and cast to Button. The same view then
    // receives the goToTimeline listener.
    temp = finder.findRequiredView(source, R.id.team_image_text, "field 'skip' and method 'goToTimeline'");
    target.skip = (android.widget.Button) temp;
    // These listeners have no debounce, so every tap, including rapid repeats, calls the handler.
    temp.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.goToTimeline();
        }
      });
    temp = finder.findRequiredView(source, R.id.share, "method 'clickItem0'");
    temp.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.clickItem0();
        }
      });
    temp = finder.findRequiredView(source, R.id.matches_list_view, "method 'clickItem1'");
    temp.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.clickItem1();
        }
      });
    temp = finder.findRequiredView(source, R.id.pager_covers, "method 'clickItem2'");
    temp.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.clickItem2();
        }
      });
    temp = finder.findRequiredView(source, R.id.setup_title, "method 'clickItem3'");
    temp.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.clickItem3();
        }
      });
    // The setup_team_0 id is used here as the click source for clickItem4.
    temp = finder.findRequiredView(source, R.id.setup_team_0, "method 'clickItem4'");
    temp.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.clickItem4();
        }
      });
  }

  /**
   * Mirrors the binder's unbind: only the six fields are cleared.
   */
  public static void reset(com.ixvaro.fulltime.ui.landing.fragments.ConfirmTeams target) {
    target.team0 = null;
    target.team1 = null;
    target.team2 = null;
    target.team3 = null;
    target.team4 = null;
    target.skip = null;
  }
}
