/*
 * Looks up four required views of ImageDisplayActivity from a source through a ButterKnife Finder
 * and stores them in the activity's fields, each with a description for the error raised when a
 * view is absent. Clicks on the done view are sent to imageViewingDone. unbind clears the same
 * four fields.
 */
package com.ixvaro.fulltime.ui.core.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class ImageDisplayActivity$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.activities.ImageDisplayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The looked-up view is kept in a local because it both fills doneView and receives the click
    // listener.
    view = finder.findRequiredView(source, R.id.image_view_done, "field 'doneView' and method 'imageViewingDone'");
    target.doneView = finder.castView(view, R.id.image_view_done, "field 'doneView'");
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageViewingDone();
        }
      });
    target.theView = finder.castView((View) finder.findRequiredView(source, R.id.container_photo, "field 'theView'"), R.id.container_photo, "field 'theView'");
    target.loading = finder.findRequiredView(source, R.id.loading_image, "field 'loading'");
    target.mImageView = finder.castView((View) finder.findRequiredView(source, R.id.photo_detail, "field 'mImageView'"), R.id.photo_detail, "field 'mImageView'");
  }

  /**
   * Only the fields set in bind are cleared.
   */
  @Override public void unbind(T target) {
    target.doneView = null;
    target.theView = null;
    target.loading = null;
    target.mImageView = null;
  }
}
