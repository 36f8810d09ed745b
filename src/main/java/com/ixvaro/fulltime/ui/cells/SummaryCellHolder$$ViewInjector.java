/*
 * Fills and clears the view fields of a SummaryCellHolder through two static calls, an entry point
 * separate from the ViewBinder. inject fetches each required view by id from source and assigns it
 * to one field with a direct cast. reset nulls all ten fields. Callers must run inject before any
 * holder method that touches these fields.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

public class SummaryCellHolder$$ViewInjector {
  /**
   * A missing id throws from findRequiredView with the quoted field name in its message. A view of
   * the wrong type only fails at the plain cast, without that name.
   */
  public static void inject(ButterKnife.Finder finder, SummaryCellHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_password_register, "field 'view_name'");
    target.view_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.input_email_register, "field 'view_img'");
    target.view_img = (AnimatedNetworkImage) view;
    view = finder.findRequiredView(source, R.id.input_fullname, "field 'bg_img'");
    target.bg_img = (AnimatedNetworkImage) view;
    view = finder.findRequiredView(source, R.id.register_bttn, "field 'view_label1'");
    target.view_label1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.terms_privacy_links, "field 'view_label2'");
    target.view_label2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_label, "field 'view_label3'");
    target.view_label3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.terms_layout, "field 'view_content1'");
    target.view_content1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_title, "field 'view_content2'");
    target.view_content2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_toggle, "field 'view_content3'");
    target.view_content3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.input_password_confirm, "field 'follow'");
    target.follow = (Button) view;
  }

  /**
   * Clears references only; listeners, text and visibility already set on the views remain.
   */
  public static void reset(SummaryCellHolder target) {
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
