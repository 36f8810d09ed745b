/*
 * Offers the same wiring as two static calls: inject finds each required view in source, stores
 * three of them in the target's fields and sets plain click listeners that call the target's click
 * methods, while reset nulls those fields.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class NewsPaperCoverFullscreenFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.core.fragments.NewsPaperCoverFullscreenFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_news_detail_body, "field 'coverNameView'");
    // A direct cast, so a view of the wrong type fails with a plain ClassCastException instead of
    // a message naming the field.
    target.coverNameView = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_news_detail_source, "field 'coverDateView'");
    target.coverDateView = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_news_time_ago, "field 'contentImage'");
    target.contentImage = (com.android.volley.toolbox.NetworkImageView) view;
    view = finder.findRequiredView(source, R.id.ft_news_detail_club, "method 'clickSource'");
    // Plain listeners pass every tap straight to the target, including rapid repeats.
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.clickSource();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_item_detail_base_article, "method 'clickCover'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.clickCover();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_news_detail_description, "method 'clickShare'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.clickShare();
      }
    });
  }

  /**
   * Only the view references are dropped, which stops the fragment holding the old view tree;
   * listeners set by inject stay on their views.
   */
  public static void reset(com.ixvaro.fulltime.ui.core.fragments.NewsPaperCoverFullscreenFragment target) {
    target.coverNameView = null;
    target.coverDateView = null;
    target.contentImage = null;
  }
}
