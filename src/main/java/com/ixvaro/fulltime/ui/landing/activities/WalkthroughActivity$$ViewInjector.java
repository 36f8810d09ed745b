/*
 * Does the same binding as the activity's view binder, but as static methods. inject fills the
 * pager, caption, indicator container and both button fields from the source and routes both
 * buttons to continueApp. reset nulls those five fields.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class WalkthroughActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.landing.activities.WalkthroughActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.walkthrough_screens_pager, "field 'pager'");
    // A plain cast is used here rather than finder.castView, so a view of another type in the
    // layout fails with a ClassCastException.
    target.pager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.walkthrough_text, "field 'view_page_text'");
    target.view_page_text = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.pager_indicators_container, "field 'indicators_container'");
    target.indicators_container = view;
    view = finder.findRequiredView(source, R.id.get_started_bttn, "field 'continue_bttn' and method 'continueApp'");
    target.continue_bttn = view;
    // This is a plain listener with no debouncing, so every tap calls continueApp, including quick
    // repeats.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.continueApp();
        }
      });
    view = finder.findRequiredView(source, R.id.skip_tutorial_button, "field 'skip_bttn' and method 'continueApp'");
    target.skip_bttn = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.continueApp();
        }
      });
  }

  /**
   * This clears the same fields that inject sets; the listeners stay on the views.
   */
  public static void reset(com.ixvaro.fulltime.ui.landing.activities.WalkthroughActivity target) {
    target.pager = null;
    target.view_page_text = null;
    target.indicators_container = null;
    target.continue_bttn = null;
    target.skip_bttn = null;
  }
}
