/*
 * Wires a cover fragment to its inflated layout. bind looks up three views by ID and stores them
 * in the target's fields. It then attaches listeners that forward taps on the action bar, mask and
 * share views to clickSource, clickCover and clickShare. unbind clears only the three view fields,
 * and the listeners stay on the views.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class NewsPaperCoverFullscreenFragment$$ViewBinder<T extends NewsPaperCoverFullscreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field or method description when the ID is missing
    // from source, so a layout without any one of these views stops binding at that lookup.
    view = finder.findRequiredView(source, R.id.partial_cover_title, "field 'coverNameView'");
    target.coverNameView = finder.castView(view, R.id.partial_cover_title, "field 'coverNameView'");
    view = finder.findRequiredView(source, R.id.partial_cover_date, "field 'coverDateView'");
    target.coverDateView = finder.castView(view, R.id.partial_cover_date, "field 'coverDateView'");
    view = finder.findRequiredView(source, R.id.cover_image, "field 'contentImage'");
    target.contentImage = finder.castView(view, R.id.cover_image, "field 'contentImage'");
    view = finder.findRequiredView(source, R.id.partial_cover_action_bar, "method 'clickSource'");
    // The debouncing listener drops a tap that follows another too closely, so a quick double tap
    // starts the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSource();
      }
    });
    view = finder.findRequiredView(source, R.id.partial_cover_mask, "method 'clickCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickCover();
      }
    });
    view = finder.findRequiredView(source, R.id.partial_cover_share, "method 'clickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickShare();
      }
    });
  }

  @Override public void unbind(T target) {
    target.coverNameView = null;
    target.coverDateView = null;
    target.contentImage = null;
  }
}
