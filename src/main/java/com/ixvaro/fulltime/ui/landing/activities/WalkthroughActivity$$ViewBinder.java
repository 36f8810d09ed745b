/*
 * Connects the walkthrough screen's views to the activity's fields and sends both the get-started
 * and the skip button to continueApp. bind looks up each view in the source by id, casts it where
 * the field needs a narrower type, and attaches debounced click listeners. unbind clears the same
 * five fields.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class WalkthroughActivity$$ViewBinder<T extends com.ixvaro.fulltime.ui.landing.activities.WalkthroughActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not return null: a missing id raises an error that quotes this field
    // description, so the layout must contain every bound view.
    view = finder.findRequiredView(source, R.id.walkthrough_screens_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.walkthrough_screens_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.walkthrough_text, "field 'view_page_text'");
    target.view_page_text = finder.castView(view, R.id.walkthrough_text, "field 'view_page_text'");
    view = finder.findRequiredView(source, R.id.pager_indicators_container, "field 'indicators_container'");
    target.indicators_container = view;
    view = finder.findRequiredView(source, R.id.get_started_bttn, "field 'continue_bttn' and method 'continueApp'");
    target.continue_bttn = view;
    // The debouncing listener drops a second click that arrives before the first one is handled,
    // so a double tap starts continueApp only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.continueApp();
      }
    });
    view = finder.findRequiredView(source, R.id.skip_tutorial_button, "field 'skip_bttn' and method 'continueApp'");
    target.skip_bttn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.continueApp();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.view_page_text = null;
    target.indicators_container = null;
    target.continue_bttn = null;
    target.skip_bttn = null;
  }
}
