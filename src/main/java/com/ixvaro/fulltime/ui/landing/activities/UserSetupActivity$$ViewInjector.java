/*
 * A static helper that fills a UserSetupActivity's view fields and click handlers from a
 * ButterKnife Finder. inject looks up each required view in the source, casts it with a plain Java
 * cast to the field's widget type and stores it on the activity. It then attaches click listeners
 * that forward to the activity's handler methods. reset sets the same ten fields to null. The
 * class keeps no state and is typed to UserSetupActivity alone, so both methods are called without
 * an instance.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class UserSetupActivity$$ViewInjector {
    /**
     * Injects the views and click listeners into a target activity.
     *
     * @param finder the ButterKnife.Finder instance.
     * @param target the target to be injected.
     * @param source the source holding the views being injected.
     */
    public static void inject(ButterKnife.Finder finder, UserSetupActivity target, Object source) {
        // Find the different views and assign them to the injection target.
        target.registerFormView = finder.findRequiredView(
                source, R.id.partial_register_form, "field 'registerFormView'");

        target.loginFormView = finder.findRequiredView(
                source, R.id.partial_login_form, "field 'loginFormView'");

        // The plain cast throws ClassCastException if the view at this id is not an EditText. The
        // quoted field name shows up only in the missing-view error, not in a cast failure.
        target.inputEmail = (EditText)
                finder.findRequiredView(source, R.id.ft_match_score_dummy_fl, "field 'inputEmail'");

        target.inputPassword = (EditText) finder.findRequiredView(
                source, R.id.ft_match_score_label_dummy, "field 'inputPassword'");

        target.inputEmailRegister = (EditText) finder.findRequiredView(
                source, R.id.share_news_to_group_icon, "field 'inputEmailRegister'");

        target.inputPasswordRegister = (EditText) finder.findRequiredView(
                source, R.id.share_news_to_external_icon, "field 'inputPasswordRegister'");

        target.inputPasswordConfirm = (EditText) finder.findRequiredView(
                source, R.id.view_news_detail_photo_icon, "field 'inputPasswordConfirm'");

        target.inputFullName = (EditText) finder.findRequiredView(
                source, R.id.news_detail_actions_bar, "field 'inputFullName'");

        // Stored as a TextView because the activity later sets a movement method on it, which
        // TextView provides.
        target.termsAndPrivacyView = (TextView) finder.findRequiredView(
                source, R.id.partial_cover_mask, "field 'termsAndPrivacyView'");

        // The ViewSwitcher stored here is what showLogin and showRegister advance. It has to be
        // assigned before any of the listeners below can run.
        target.switcher = (ViewSwitcher) finder.findRequiredView(
                source, R.id.login_options_switcher, "field 'switcher'");

        // This is a plain OnClickListener with no debouncing. Every tap, including rapid repeats,
        // calls showLogin, and each call advances the switcher once more.
        finder.findRequiredView(source, R.id.ft_match_track_frame, "method 'showLogin'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.showLogin();
            }
        });

        finder.findRequiredView(source, R.id.ft_match_score_label_date, "method 'showRegister'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.showRegister();
            }
        });

        // performLogin reads the email and password fields assigned above, so those assignments
        // must come before any click can reach it.
        finder.findRequiredView(source, R.id.login_bttn, "method 'performLogin'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.performLogin();
            }
        });

        finder.findRequiredView(source, R.id.partial_cover_content, "method 'performRegister'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.performRegister();
            }
        });

        // The next three lookups attach the same loginFB handler to three different views, so a
        // tap on any of them starts the Facebook flow.
        finder.findRequiredView(source, R.id.ft_match_track_date_frame, "method 'loginFB'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.loginFB();
            }
        });

        finder.findRequiredView(source, R.id.linearLayout, "method 'loginFB'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.loginFB();
            }
        });

        finder.findRequiredView(source, R.id.ft_other_sources_link, "method 'loginFB'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.loginFB();
            }
        });

        // Each listener captures target, so the anonymous listener keeps a reference to the
        // activity for as long as the view holds it.
        finder.findRequiredView(source, R.id.ft_match_center_frame, "method 'recoverPW'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View p0) {
                target.recoverPW();
            }
        });
    }

    /**
     * Resets the injected views on a given target.
     *
     * @param target the injection target to reset.
     */
    public static void reset(UserSetupActivity target) {
        // reset does not touch the listeners set in inject. It only drops the activity's
        // references to the views; afterwards, any use of these fields would hit null.
        target.registerFormView = null;
        target.loginFormView = null;
        target.inputEmail = null;
        target.inputPassword = null;
        target.inputEmailRegister = null;
        target.inputPasswordRegister = null;
        target.inputPasswordConfirm = null;
        target.inputFullName = null;
        target.termsAndPrivacyView = null;
        target.switcher = null;
    }
}
