/*
 * Connects a UserSetupActivity to its inflated layout. bind looks up each required view by id in
 * the given source through the ButterKnife Finder and stores it in the target's fields, casting
 * where the field needs a widget type. It then attaches click listeners that call the activity's
 * handler methods. unbind sets the same fields back to null so the activity no longer refers to
 * the views. bind has to run after the layout exists, because every lookup here is required.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

/**
 * Generic over T so that one binder serves UserSetupActivity and any subclass. The fields it
 * writes must stay non-private, because this class assigns them directly.
 */
public class UserSetupActivity$$ViewBinder<T extends com.ixvaro.fulltime.ui.landing.activities.UserSetupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the field description when the id is
    // missing, instead of returning null. A layout that lacks one of these ids therefore fails at
    // bind time, not later at first use.
    view = finder.findRequiredView(source, R.id.partial_register_form, "field 'registerFormView'");
    target.registerFormView = view;
    view = finder.findRequiredView(source, R.id.partial_login_form, "field 'loginFormView'");
    target.loginFormView = view;
    view = finder.findRequiredView(source, R.id.input_email, "field 'inputEmail'");
    // castView checks the found view against the field's declared type (EditText here) and reports
    // the quoted field name if the types do not match.
    target.inputEmail = finder.castView(view, R.id.input_email, "field 'inputEmail'");
    view = finder.findRequiredView(source, R.id.input_password, "field 'inputPassword'");
    target.inputPassword = finder.castView(view, R.id.input_password, "field 'inputPassword'");
    view = finder.findRequiredView(source, R.id.input_email_register, "field 'inputEmailRegister'");
    target.inputEmailRegister = finder.castView(view, R.id.input_email_register, "field 'inputEmailRegister'");
    view = finder.findRequiredView(source, R.id.input_password_register, "field 'inputPasswordRegister'");
    target.inputPasswordRegister = finder.castView(view, R.id.input_password_register, "field 'inputPasswordRegister'");
    view = finder.findRequiredView(source, R.id.input_password_confirm, "field 'inputPasswordConfirm'");
    target.inputPasswordConfirm = finder.castView(view, R.id.input_password_confirm, "field 'inputPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.input_fullname, "field 'inputFullName'");
    target.inputFullName = finder.castView(view, R.id.input_fullname, "field 'inputFullName'");
    view = finder.findRequiredView(source, R.id.terms_privacy_links, "field 'termsAndPrivacyView'");
    target.termsAndPrivacyView = finder.castView(view, R.id.terms_privacy_links, "field 'termsAndPrivacyView'");
    // The switcher bound here is the view that showLogin and showRegister advance, and that
    // onBackPressed moves back.
    view = finder.findRequiredView(source, R.id.login_options_switcher, "field 'switcher'");
    target.switcher = finder.castView(view, R.id.login_options_switcher, "field 'switcher'");
    view = finder.findRequiredView(source, R.id.show_login_bttn, "method 'showLogin'");
    // DebouncingOnClickListener drops further clicks until the current one has been handed off.
    // This keeps a double tap from calling showLogin twice and advancing the switcher twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.show_register_bttn, "method 'showRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.login_bttn, "method 'performLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.performLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.register_bttn, "method 'performRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.performRegister();
      }
    });
    // Three different buttons all call loginFB, so each needs its own lookup and its own listener.
    // Every one of them must exist in the layout.
    view = finder.findRequiredView(source, R.id.facebook_login_button, "method 'loginFB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.loginFB();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook_login_button_another, "method 'loginFB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.loginFB();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook_register_button, "method 'loginFB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.loginFB();
      }
    });
    // Like the others, the recover-password button is looked up only to attach a listener, so the
    // activity keeps no field for it.
    view = finder.findRequiredView(source, R.id.recover_password_bttn, "method 'recoverPW'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.recoverPW();
      }
    });
  }

  /**
   * Only the ten stored view fields are reset. The click listeners stay attached to the views and
   * are not removed here.
   */
  @Override public void unbind(T target) {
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
