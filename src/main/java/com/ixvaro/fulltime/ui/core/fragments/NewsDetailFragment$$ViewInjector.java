/*
 * Performs view lookup and handler wiring for NewsDetailFragment as a static helper. inject
 * fetches each view by resource id, casts it to the field's type and stores it, then attaches
 * click and item-click listeners that call the fragment's handlers. reset nulls the sixteen fields
 * that inject filled. Clicks here go through plain View.OnClickListener, so every tap is
 * delivered, including rapid repeats.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.ObservableScrollView;
import com.ixvaro.fulltime.widget.views.RelativeTimeTextView;
import com.ixvaro.fulltime.widget.views.SwipeableLinearLayout;

public class NewsDetailFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, which throws with the quoted description when the id is
   * missing. Injection therefore stops at the first absent view, and the fields after it keep
   * their old values.
   */
  public static void inject(final ButterKnife.Finder finder, final NewsDetailFragment target, Object source) {
    // The explicit cast throws ClassCastException if the view at this id is of another type. The
    // same holds for each cast below.
    target.view_scroll_article = (ObservableScrollView) finder.findRequiredView(source, R.id.ft_match_score_container, "field 'view_scroll_article'");
    View view;
    view = finder.findRequiredView(source, R.id.input_email, "field 'view_club' and method 'OnClickTeam'");
    target.view_club = (TextView) view;
    // view_club is both stored and made clickable, so a tap on it routes to OnClickTeam.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClickTeam();
        }
      });
    target.view_body = (TextView) finder.findRequiredView(source, R.id.recover_password_bttn, "field 'view_body'");
    target.view_time_ago = (RelativeTimeTextView) finder.findRequiredView(source, R.id.ft_match_score_label, "field 'view_time_ago'");
    target.view_description = (TextView) finder.findRequiredView(source, R.id.facebook_login_button_another, "field 'view_description'");
    target.view_title = (TextView) finder.findRequiredView(source, R.id.input_password, "field 'view_title'");
    target.view_bg_image = (NetworkImageView) finder.findRequiredView(source, R.id.dialog_custom_content, "field 'view_bg_image'");
    target.view_source = (TextView) finder.findRequiredView(source, R.id.facebook_login_button, "field 'view_source'");
    view = finder.findRequiredView(source, R.id.show_login_bttn, "field 'view_link_sources' and method 'showOtherSourcesDialog'");
    target.view_link_sources = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showOtherSourcesDialog();
        }
      });
    // The cast to View changes nothing, because the field accepts any view.
    target.view_actions_bar = (View) finder.findRequiredView(source, R.id.show_register_bttn, "field 'view_actions_bar'");
    target.view_swipable_groups = (SwipeableLinearLayout) finder.findRequiredView(source, R.id.dialog_custom_stacked_buttons, "field 'view_swipable_groups'");
    target.view_switcher = (ViewSwitcher) finder.findRequiredView(source, R.id.dialog_custom_cancel, "field 'view_switcher'");
    view = finder.findRequiredView(source, R.id.facebook_register_button, "field 'view_list_share_groups' and method 'onItemClicked'");
    target.view_list_share_groups = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position (p2) and the row id (p3) reach onItemClicked.
          target.onItemClicked(p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.partial_cover_date, "field 'create_group_button' and method 'onClickCreateGroup'");
    target.create_group_button = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickCreateGroup();
        }
      });
    target.mask = (ImageView) finder.findRequiredView(source, R.id.dialog_custom_alongside_buttons, "field 'mask'");
    target.baseLL = (LinearLayout) finder.findRequiredView(source, R.id.ft_live_match_time, "field 'baseLL'");
    // The last three views are looked up only to attach handlers and are not kept in fields.
    view = finder.findRequiredView(source, R.id.register_icon, "method 'showGroups'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showGroups();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView, "method 'externalShareNewArticle'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.externalShareNewArticle();
        }
      });
    view = finder.findRequiredView(source, R.id.textView, "method 'showPhotoDetail'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showPhotoDetail();
        }
      });
  }

  /**
   * Must clear the same fields inject sets. A field added there but not nulled here keeps its view
   * alive after reset.
   */
  public static void reset(NewsDetailFragment target) {
    target.view_scroll_article = null;
    target.view_club = null;
    target.view_body = null;
    target.view_time_ago = null;
    target.view_description = null;
    target.view_title = null;
    target.view_bg_image = null;
    target.view_source = null;
    target.view_link_sources = null;
    target.view_actions_bar = null;
    target.view_swipable_groups = null;
    target.view_switcher = null;
    target.view_list_share_groups = null;
    target.create_group_button = null;
    target.mask = null;
    target.baseLL = null;
  }
}
