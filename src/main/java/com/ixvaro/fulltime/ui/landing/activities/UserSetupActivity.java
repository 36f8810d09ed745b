/*
 * Runs the landing screen where a user signs in by email, registers, connects with Facebook or
 * asks for a password reset. Click handlers check the form fields with FormValidator, then login,
 * register or facebookLogin queue a request on GlobalNetQueue. A successful response is parsed
 * into an AuthenticatedUser and merged into local storage inside an ActiveAndroidTransaction,
 * after which goToNextStep opens onboarding or the timeline. showLogin and showRegister choose
 * which form is visible, then flip a ViewSwitcher forward; showingNext records that flip so Back
 * undoes it before leaving. Progress and error dialogs go through static CustomDialogBuilder calls
 * shared by all these paths.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.android.volley.VolleyError;
import com.ixvaro.fulltime.BuildConfig;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.FullTimeSharedPreferences;
import com.ixvaro.fulltime.helpers.ProtocolStrings;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.FormValidator;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.FailSafeParser;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.utils.SocialHelper;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.landing.interfaces.SessionManager;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.facebook.Session;

import org.json.JSONObject;

public class UserSetupActivity extends FullTimeActivity implements SessionManager {

    /**
     * Assigned by ButterKnife.bind in onCreate and null before that. They stay package-visible
     * because the binder classes write them directly.
     */
    @Bind(R.id.partial_register_form) View registerFormView;
    @Bind(R.id.partial_login_form) View loginFormView;
    @Bind(R.id.input_email) EditText inputEmail;
    @Bind(R.id.input_password) EditText inputPassword;
    @Bind(R.id.input_email_register) EditText inputEmailRegister;
    @Bind(R.id.input_password_register) EditText inputPasswordRegister;
    @Bind(R.id.input_password_confirm) EditText inputPasswordConfirm;
    @Bind(R.id.input_fullname) EditText inputFullName;
    @Bind(R.id.terms_privacy_links) TextView termsAndPrivacyView;
    @Bind(R.id.login_options_switcher) ViewSwitcher switcher;

    /**
     * Read once in onCreate and cleared by the first onResume, so the expired-token toast shows
     * only once for this instance.
     */
    private boolean wasLoggedOut;
    /**
     * True while the switcher shows its second child after showLogin or showRegister.
     * onBackPressed reads it to flip back instead of leaving the screen.
     */
    private boolean showingNext;
	/**
	 * Set only after a successful email login. gotToOnBoarding skips the Adjust event when it is
	 * true, so that event is tracked only for registration and Facebook sign-ins that need
	 * onboarding.
	 */
	private boolean userLoggedIn;
    /**
     * The Facebook login request most recently queued. It is kept so that a new Facebook attempt
     * can cancel an earlier one still in flight.
     */
    private FullTimeRequest facebookLoginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain every id bound below, because all bindings are required and bind
        // fails on the first missing one.
        setContentView(R.layout.activity_first_run);
        // Must follow setContentView, because binding searches the inflated layout. Every later
        // use of the bound fields depends on it.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // A launch with no extras counts as not logged out, so it shows no expiry toast.
        wasLoggedOut = extras != null && extras.getBoolean(ProtocolStrings.FirstRunActivity.intent_error, false);
        showingNext = false;

        // LinkMovementMethod makes the links inside the terms text respond to taps. Without it,
        // the link spans are drawn but do nothing when tapped.
        termsAndPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());

        inputEmail.setBackgroundResource(R.drawable.apptheme_edit_text_holo_dark);
        inputEmailRegister.setBackgroundResource(R.drawable.apptheme_edit_text_holo_dark);
        inputFullName.setBackgroundResource(R.drawable.apptheme_edit_text_holo_dark);
        inputPassword.setBackgroundResource(R.drawable.apptheme_edit_text_holo_dark);
        inputPasswordConfirm.setBackgroundResource(R.drawable.apptheme_edit_text_holo_dark);
        inputPasswordRegister.setBackgroundResource(R.drawable.apptheme_edit_text_holo_dark);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(wasLoggedOut) {
            wasLoggedOut = false;
            // Any dialog that CustomDialogBuilder is still showing is closed before the expiry
            // toast appears.
            CustomDialogBuilder.dismissDialog();
            Toast.makeText(this, getString(R.string.application_token_expired), Toast.LENGTH_LONG).show();
        }

        // Runs on every resume, so the login email field is refilled from the stored address each
        // time. This overwrites whatever was typed before the activity paused.
        inputEmail.setText(FullTimeSharedPreferences.getUserEmail());
    }

    @Override
    public void onBackPressed() {
        // Back flips the switcher with mirrored animations (enter from the left, leave to the
        // right) and consumes the press. Only when the first child is already showing does it fall
        // through to the default back handling.
        if(showingNext) {
            switcher.setInAnimation(this, R.anim.view_transition_in_left);
            switcher.setOutAnimation(this, R.anim.view_transition_out_right);
            switcher.showPrevious();
            showingNext = false;
        } else {
            super.onBackPressed();
        }
    }

    private void goToNextStep() {
        // Called by all three sign-in paths once the user has been saved, before the destination
        // is chosen.
        Analytics.identifyUserAndGetToken(this);

        // needsOnBoarding reads the user that was just merged, so this must run after the save
        // finishes, which is why the transaction's onSuccess callbacks call it.
        if(AuthenticatedUser.get().needsOnBoarding()) {
            if(AuthenticatedUser.isFacebookUser()) {
                Analytics.SignUp.facebook_registered();
            } else {
                Analytics.SignUp.email_registered();
            }
            gotToOnBoarding();
        } else {
            goToTimeline();
        }
    }

    private void gotToOnBoarding() {
        Intent intent = new Intent(this, OnBoardingActivity.class);
        // CLEAR_TASK together with NEW_TASK starts the next screen as the root of a fresh task, so
        // Back from there does not return to this setup screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Example: a Facebook sign-in of a new user reaches here with userLoggedIn false, so the
        // event is tracked when use_adjust is on. An email login that needs onboarding reaches
        // here with the flag true and is skipped.
        if (!userLoggedIn && BuildConfig.use_adjust) {
            Adjust.trackEvent(getString(R.string.adjust_event_key));
        }
        startActivity(intent);
    }

    private void goToTimeline() {
        getUserGroups();
        Intent intent = new Intent(this, DrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.show_login_bttn)
    public void showLogin() {
        // Visibility is set before the flip, so the second child already shows the login form when
        // the animation starts.
        hideRegister();
        switcher.setInAnimation(this, R.anim.view_transition_in_right);
        switcher.setOutAnimation(this, R.anim.view_transition_out_left);
        // ViewSwitcher wraps around between its two children, so showNext while already on the
        // second child would go back to the first. Back relies on showingNext to undo exactly one
        // flip.
        switcher.showNext();
        showingNext = true;
    }

    @OnClick(R.id.show_register_bttn)
    public void showRegister() {
        // Mirrors showLogin, except that the register form is made visible in the second child
        // instead of the login form.
        displayRegister();
        switcher.setInAnimation(this, R.anim.view_transition_in_right);
        switcher.setOutAnimation(this, R.anim.view_transition_out_left);
        switcher.showNext();
        showingNext = true;
    }

    @OnClick(R.id.login_bttn)
    public void performLogin() {
        Analytics.SignUp.login_pressed();
        // The email is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password as typed.
        String email = inputEmail.getText().toString().trim();
        String pass = inputPassword.getText().toString();

        String errInvalidEmail = getString(R.string.error_invalid_email);
        String errInvalidPass = getString(R.string.error_invalid_password);

        // The checks run in order and stop at the first failure, each showing one error dialog.
        // For example, an invalid email is reported even when the password is also empty, and the
        // request is sent only when both checks pass.
        if (!FormValidator.Valid.email(email)) {
            CustomDialogBuilder.showErrorMessage(this, errInvalidEmail, null);
        } else if (!FormValidator.Valid.password(pass)) {
            CustomDialogBuilder.showErrorMessage(this, errInvalidPass, null);
        } else {
            login(email, pass);
        }
    }

    @OnClick(R.id.register_bttn)
    public void performRegister() {
        Analytics.SignUp.signup_pressed();
        // Unlike in performLogin, none of these values are trimmed, so an email with a trailing
        // space reaches the validator exactly as typed.
        String name = inputFullName.getText().toString();
        String email = inputEmailRegister.getText().toString();
        String pass = inputPasswordRegister.getText().toString();
        String passConfirm = inputPasswordConfirm.getText().toString();

        // I18n
        String errInvalidEmail = getString(R.string.error_invalid_email);
        String errInvalidPass = getString(R.string.error_short_password);
        String errPassMisM = getString(R.string.error_passwords_mismatch);
        String errEmptyField = getString(R.string.error_field_required);
        String fieldName = getString(R.string.user_name);

        // The order is email, password, confirmation match, then name, and only the first failing
        // rule is shown. For example, a valid email and password with a different confirmation
        // produces the mismatch message, even when the name is empty.
        if (!FormValidator.Valid.email(email)) {
            CustomDialogBuilder.showErrorMessage(this, errInvalidEmail, null);
        } else if (!FormValidator.Valid.password(pass)) {
            CustomDialogBuilder.showErrorMessage(this, errInvalidPass, null);
        } else if (!FormValidator.Match.fields(pass, passConfirm)) {
            CustomDialogBuilder.showErrorMessage(this, errPassMisM, null);
        } else if (!FormValidator.present(name)) {
            // The empty-name case uses showMessage rather than showErrorMessage, and fills the
            // field label into the required-field template with String.format.
            CustomDialogBuilder.showMessage(this, String.format(errEmptyField, fieldName), null);
        } else {
            register(email, pass, name);
        }
    }

    /**
     * All three Facebook buttons share this handler. The analytics event is logged before the
     * Facebook flow starts.
     */
    @OnClick({R.id.facebook_login_button, R.id.facebook_login_button_another, R.id.facebook_register_button}) public void loginFB() {
        Analytics.SignUp.facebook_connect_pressed();
        facebookLogin();
    }

    @OnClick(R.id.recover_password_bttn)
    public void recoverPW() {
        Analytics.SignIn.signin_forgot_password();

        // The dialog content is inflated without a parent because setView places it inside the
        // AlertDialog.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_recover_password, null);
        final EditText edittext = (EditText) dialogView.findViewById(R.id.recover_password_input);
        edittext.setBackgroundResource(R.drawable.apptheme_edit_text_holo_dark);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        builder.setTitle(R.string.recover_pass)
                .setCancelable(true)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                })
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

        final AlertDialog dialog = builder.create();
        // Runs when the reset request succeeds. It closes the dialog and confirms with a toast.
        final Callbacks.Generic successCallback = new Callbacks.Generic() {
            @Override
            public void callback() {
                dialog.dismiss();
                String message = getResources().getString(R.string.success_reset_pass);
                Toast.makeText(UserSetupActivity.this, message, Toast.LENGTH_LONG).show();
            }
        };
        final Callbacks.WithBundle errorCallback = new Callbacks.WithBundle() {
            @Override
            public void callback(Bundle bundle) {
                // Allows cancelling again, which the Send click had turned off, so the user can
                // close the dialog or retry. The message comes from the error key that
                // recoverPassword always fills.
                dialog.setCancelable(true);
                Toast.makeText(UserSetupActivity.this, bundle.getString("error"), Toast.LENGTH_LONG).show();
            }
        };

        try {
            dialog.getWindow();
            // getButton returns the button only after show, so the Send listener has to be set
            // after this call. Replacing it on the button view also stops the dialog from closing
            // itself when Send is tapped.
            dialog.show();
            CustomDialogBuilder.setDividerColor(dialog);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = ((EditText) dialogView.findViewById(R.id.recover_password_input)).getText().toString();
                    if (FormValidator.Valid.email(email)) {
                        // Cancelling is blocked while the request is in flight. errorCallback
                        // turns it back on and successCallback dismisses the dialog.
                        dialog.setCancelable(false);
                        recoverPassword(email, successCallback, errorCallback);
                    } else {
                        String msg = getResources().getString(R.string.error_invalid_email);
                        Toast.makeText(UserSetupActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while showing the dialog are ignored
        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden form takes no space in the layout.
     */
    public void hideRegister() {
        registerFormView.setVisibility(View.GONE);
        loginFormView.setVisibility(View.VISIBLE);
    }

    public void displayRegister() {
        registerFormView.setVisibility(View.VISIBLE);
        loginFormView.setVisibility(View.GONE);
    }

    @Override
    public void login(final String email, String password) {
        // For a response the request treats as success, a non-null body is parsed and merged into
        // the stored user inside the transaction. onSuccess then receives whether that happened.
        SuccessListener success = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject response) {
                //noinspection unchecked
                new ActiveAndroidTransaction<Boolean>(UserSetupActivity.this) {
                    @Override
                    public Boolean setTransaction() {
                        // A null body returns false instead of throwing, which leads onSuccess to
                        // the debug toast rather than to navigation.
                        if (response == null) {
                            return false;
                        }
                        AuthenticatedUser.syncSaveMerge(AuthenticatedUser.fromJSON(response));
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean ans) {
                        // The email is saved before the result is checked, so onResume prefills it
                        // next time even if saving the user returned false.
                        FullTimeSharedPreferences.setUserEmail(email);
                        CustomDialogBuilder.dismissDialog();

						if(ans) {
							// Marks this as an email login so that gotToOnBoarding skips the
							// Adjust event.
							userLoggedIn = true;
							goToNextStep();
						} else {
							Toast.makeText(getApplication(), "DEBUG ERROR SAVING AUTH USER", Toast.LENGTH_LONG).show();
						}
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(getApplication(), "DEBUG ERROR SAVING AUTH USER", Toast.LENGTH_LONG).show();
                    }
                }.execute();
            }

            @Override
            public void onErrorResponse(JSONObject response) {
                // Shows the text found under the error key of the server's response body.
                String message = FailSafeParser.getString(response, "error");
                CustomDialogBuilder.showErrorMessage(UserSetupActivity.this, message, null);
            }
        };

        // Authentication failures and all other network errors both show the same
        // invalid-credentials message.
        DefaultErrorListener error = new DefaultErrorListener() {
            @Override
            public void onAuthError() {
                CustomDialogBuilder.showErrorMessage(
                        UserSetupActivity.this,
                        getString(R.string.error_invalid_credentials),
                        null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CustomDialogBuilder.showErrorMessage(
                        UserSetupActivity.this,
                        getString(R.string.error_invalid_credentials),
                        null);
            }
        };

        // The progress dialog is shown before the request is queued. The transaction's onSuccess
        // dismisses it once the save finishes.
        CustomDialogBuilder.showProgressDialog(this);
        GlobalNetQueue.execute(RequestBuilder.Session.login(email, password, success, error));
    }

    /**
     * Follows the same flow as login, but does not store the email for prefill and does not set
     * userLoggedIn, so a new account that needs onboarding triggers the Adjust event.
     */
    @Override
    public void register(String email, String password1, String name) {
        SuccessListener success = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject response) {
                String message = FailSafeParser.getString(response, "error");
                CustomDialogBuilder.showErrorMessage(UserSetupActivity.this, message, null);
            }

            @Override
            public void onResponse(final JSONObject response) {
                //noinspection unchecked
                new ActiveAndroidTransaction<Boolean>(UserSetupActivity.this) {
                    @Override
                    public Boolean setTransaction() {
                        if (response == null) {
                            return false;
                        }
                        AuthenticatedUser.syncSaveMerge(AuthenticatedUser.fromJSON(response));
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean ans) {
                        // The progress dialog is dismissed first, whether the save returned true
                        // or false.
                        CustomDialogBuilder.dismissDialog();

                        if(ans) {
                            goToNextStep();
                        } else {
                            Toast.makeText(getApplication(), "DEBUG ERROR SAVING AUTH USER", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(getApplication(), "DEBUG ERROR SAVING AUTH USER", Toast.LENGTH_LONG).show();
                    }
                }.execute();
            }
        };

        DefaultErrorListener error = new DefaultErrorListener() {
            @Override
            public void onAuthError() {
                // An authentication error during signup is shown as an invalid-email message.
                CustomDialogBuilder.showErrorMessage(
                        UserSetupActivity.this,
                        getString(R.string.error_invalid_email),
                        null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The default listener handling runs first; then the error is logged and a message
                // dialog is shown.
                super.onErrorResponse(error);

                FTLogger.logException(error.toString(), error);
                CustomDialogBuilder.showMessage(
                        UserSetupActivity.this,
                        getString(R.string.error_connecting_to_facebook),
                        getString(R.string.error_occurred));
            }
        };

        CustomDialogBuilder.showProgressDialog(this);
        // The arguments go in the order email, name, password, which differs from this method's
        // own order of email, password, name.
        GlobalNetQueue.execute(RequestBuilder.Session.signup(
                email,
                name,
                password1,
                success,
                error));
    }

    @Override
    public void facebookLogin() {
        // The progress dialog stays up across both the Facebook connect step and the server
        // request. onCancelled, onErrorGettingUser and onError each dismiss it.
        CustomDialogBuilder.showProgressDialog(this, FullTimeApp.instance().getString(R.string.connecting_with_facebook));
        SocialHelper.connectWithFacebook(this, new SocialHelper.ConnectToFacebookCallback() {
            @Override
            public void onSuccess(final JSONObject facebookObjectResponse, final String token) {
                SuccessListener success = new SuccessListener() {
                    @Override
                    public void onErrorResponse(JSONObject response) {
                        // A server error on Facebook login is sent to analytics together with the
                        // response body, and a generic Facebook-connection message is shown.
                        Analytics.trackError("ERROR_ANDROID", "Error logging in : -> " + response);
                        CustomDialogBuilder.showMessage(
                                UserSetupActivity.this,
                                getString(R.string.error_connecting_to_facebook),
                                getString(R.string.error_occurred));
                    }

                    @Override
                    public void onResponse(final JSONObject response) {
                        //noinspection unchecked
                        new ActiveAndroidTransaction<Boolean>(UserSetupActivity.this) {
                            @Override
                            public Boolean setTransaction() {
                                AuthenticatedUser user = AuthenticatedUser.fromJSON(response);
                                // A null parsed user is skipped and the method returns false, so
                                // onSuccess shows an error instead of navigating.
                                if (user != null) {
                                    AuthenticatedUser.syncSaveMerge(user);
                                }
                                return user != null;
                            }

                            @Override
                            public void onSuccess(Boolean ans) {
                                // The progress dialog is dismissed first; then a saved user leads
                                // to goToNextStep, and a null parsed user leads to a toast.
                                CustomDialogBuilder.dismissDialog();
                                if (ans) {
                                    goToNextStep();
                                } else {
                                    FTLogger.showToast(
                                            UserSetupActivity.this,
                                            getString(R.string.error_connecting_to_facebook));
                                }
                            }

                            @Override
                            public void onError() {
                                Analytics.trackError("ERROR_ANDROID", "ERROR SAVING TO DB");
                            }
                        }.execute();
                    }
                };
                DefaultErrorListener error = new DefaultErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        // Status 422 is the case singled out to report the Facebook data and the
                        // granted permissions, and to show the Facebook-email message. An error
                        // with no network response goes to the generic branch instead.
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 422) {

                            Analytics.trackCriticalError("FB data: " + facebookObjectResponse.toString());

                            Analytics.trackError(
                                    "ERROR_EMAIL_DENIED",
                                    "User token perms:" + Session.getActiveSession().getPermissions().toString());

                            CustomDialogBuilder.showErrorMessage(
                                    UserSetupActivity.this,
                                    getString(R.string.facebook_email_invalid),
                                    getString(R.string.message_title_error));
                        } else if (error != null) {
                            Analytics.trackError("ERROR_ANDROID", "Error Contacting server");
                            CustomDialogBuilder.dismissDialog();
                            FTLogger.showToast(UserSetupActivity.this, getString(R.string.error));
                        }
                    }
                };

                // Cancelling the earlier request before replacing the field means only the latest
                // Facebook login can deliver a response.
                if (facebookLoginRequest != null) {
                    facebookLoginRequest.cancel();
                }

                facebookLoginRequest = RequestBuilder.Session.login(facebookObjectResponse, success, error);
                GlobalNetQueue.execute(facebookLoginRequest);
            }

            @Override
            public void onCancelled() {
                Analytics.trackError("ERROR_EMAIL_DENIED", "onCancelled()");
                // A cancelled Facebook connect closes the progress dialog and shows the
                // connection-failure toast without queuing any request.
                CustomDialogBuilder.dismissDialog();
                FTLogger.showToast(
                        UserSetupActivity.this,
                        getString(R.string.error_connecting_to_facebook));
            }

            @Override
            public void onErrorGettingUser(String description) {
                Analytics.trackError("USER_DATA_INVALID", description);
                CustomDialogBuilder.dismissDialog();
                FTLogger.showToast(
                        UserSetupActivity.this,
                        getString(R.string.error_connecting_to_facebook));
            }

            @Override
            public void onError(String desc, Exception ex) {
                CustomDialogBuilder.dismissDialog();

                Analytics.trackError("ERROR_ANDROID", desc + " -> Error dialog login " + (ex != null ? ex.toString() : ""));
                FTLogger.showToast(
                        UserSetupActivity.this,
                        getString(R.string.error_connecting_to_facebook));
            }
        });
    }

    @Override
    public void recoverPassword(final String email, final Callbacks.Generic success, final Callbacks.WithBundle error) {
        Analytics.SignIn.signin_forgot_password();
        // The reset result is reported only through the two callbacks; this method shows nothing
        // itself.
        GlobalNetQueue.execute(RequestBuilder.Session.recoverPassword(email,
                new SuccessListener() {
                    @Override
                    public void onErrorResponse(JSONObject response) {
                        Bundle bundle = new Bundle();
                        String message = FailSafeParser.getString(response, "error");
                        // Falls back to the generic error text when the response has no error
                        // message, so errorCallback never reads a null string.
                        bundle.putString("error", message != null ? message : getString(R.string.error));
                        error.callback(bundle);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        success.callback();
                    }
                },
                new DefaultErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError vError) {
                        Bundle bundle = new Bundle();
                        String errorMessage = "";
                        // With no network response there was no HTTP reply to inspect, so the
                        // no-connection message is used.
                        if(vError.networkResponse == null) {
                            errorMessage = UserSetupActivity.this.getResources().getString(R.string.error_no_connection);
                        } else {
                            // 404 and 500 have their own messages. Any other status code gets
                            // the generic error message.
                            switch (vError.networkResponse.statusCode) {
                                case 404:
                                    errorMessage = UserSetupActivity.this.getResources().getString(R.string.error_email_not_found);
                                    break;
                                case 500:
                                    errorMessage = UserSetupActivity.this.getResources().getString(R.string.error_server_fault);
                                    break;
                                default:
                                    errorMessage = UserSetupActivity.this.getResources().getString(R.string.error);
                                    break;
                            }
                        }
                        bundle.putString("error", errorMessage);
                        error.callback(bundle);
                    }
                }));
    }

    /**
     * Asks XMPP to refresh group data with an empty callback. goToTimeline starts the next
     * activity without waiting for this refresh to finish.
     */
    private void getUserGroups() {
        XMPP.forceGroupUpdate(new Callbacks.Generic() {
            @Override
            public void callback() {
                //Do nothing
            }
        });
    }
}
