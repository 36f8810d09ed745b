/*
 * Attaches the ten views of the summary header layout to a SummaryCellHolder: one title, two
 * network images, three labels, three content texts and the follow button. bind resolves each id
 * under source and casts it to the declared type. unbind nulls every one of those fields.
 * SummaryCellHolder's constructors depend on bind having run, since they immediately colour, fill
 * and hide these views.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

public class SummaryCellHolder$$ViewBinder<T extends SummaryCellHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws if its id is absent or the view has another type, with the field name in
   * the message. Fields assigned before the failing one stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.partial_summary_item_name, "field 'view_name'");
    target.view_name = (TextView) finder.castView(view, R.id.partial_summary_item_name, "field 'view_name'");
    view = finder.findRequiredView(source, R.id.partial_summary_image, "field 'view_img'");
    target.view_img = (AnimatedNetworkImage) finder.castView(view, R.id.partial_summary_image, "field 'view_img'");
    view = finder.findRequiredView(source, R.id.partial_summary_bg, "field 'bg_img'");
    target.bg_img = (AnimatedNetworkImage) finder.castView(view, R.id.partial_summary_bg, "field 'bg_img'");
    view = finder.findRequiredView(source, R.id.partial_summary_first_label, "field 'view_label1'");
    target.view_label1 = (TextView) finder.castView(view, R.id.partial_summary_first_label, "field 'view_label1'");
    view = finder.findRequiredView(source, R.id.partial_summary_second_label, "field 'view_label2'");
    target.view_label2 = (TextView) finder.castView(view, R.id.partial_summary_second_label, "field 'view_label2'");
    view = finder.findRequiredView(source, R.id.partial_summary_third_label, "field 'view_label3'");
    target.view_label3 = (TextView) finder.castView(view, R.id.partial_summary_third_label, "field 'view_label3'");
    view = finder.findRequiredView(source, R.id.partial_summary_first_content, "field 'view_content1'");
    target.view_content1 = (TextView) finder.castView(view, R.id.partial_summary_first_content, "field 'view_content1'");
    view = finder.findRequiredView(source, R.id.partial_summary_second_content, "field 'view_content2'");
    target.view_content2 = (TextView) finder.castView(view, R.id.partial_summary_second_content, "field 'view_content2'");
    view = finder.findRequiredView(source, R.id.partial_summary_third_content, "field 'view_content3'");
    target.view_content3 = (TextView) finder.castView(view, R.id.partial_summary_third_content, "field 'view_content3'");
    // follow is the one public field among these, so code outside the package can reach the button
    // directly.
    view = finder.findRequiredView(source, R.id.partial_summary_follow_btn, "field 'follow'");
    target.follow = (Button) finder.castView(view, R.id.partial_summary_follow_btn, "field 'follow'");
  }

  /**
   * Only references are cleared; a click listener or visibility set on the button stays on the
   * view itself.
   */
  @Override public void unbind(T target) {
    target.view_name = null;
    target.view_img = null;
    target.bg_img = null;
    target.view_label1 = null;
    target.view_label2 = null;
    target.view_label3 = null;
    target.view_content1 = null;
    target.view_content2 = null;
    target.view_content3 = null;
    target.follow = null;
  }
}
