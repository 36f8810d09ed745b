/*
 * Binds the same four views and done-click handler as the ViewBinder, as a static pair of methods.
 * inject casts each found view straight to its field type and uses a plain click listener with no
 * debouncing. reset nulls the fields.
 */
package com.ixvaro.fulltime.ui.core.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class ImageDisplayActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ImageDisplayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view_done, "field 'doneView' and method 'imageViewingDone'");
    // A plain cast, so a view of another type at this id throws ClassCastException here.
    target.doneView = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.imageViewingDone();
        }
      });
    target.theView = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.container_photo, "field 'theView'");
    target.loading = finder.findRequiredView(source, R.id.loading_image, "field 'loading'");
    target.mImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.photo_detail, "field 'mImageView'");
  }

  /**
   * Mirrors inject field for field.
   */
  public static void reset(ImageDisplayActivity target) {
    target.doneView = null;
    target.theView = null;
    target.loading = null;
    target.mImageView = null;
  }
}
