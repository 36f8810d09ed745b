/*
 * Runs each session flow under Robolectric from the screen that begins it, using Jobs to create
 * users, change server settings and poll with waitFor. Outcomes are checked in three places: the
 * activity the app queued next on the application (started peeks at it, Jobs.next takes it), the
 * dialog or toast shown, and the AuthenticatedUser stored locally. click and tap idle the main
 * looper after each tap because the app's handlers accept one tap per frame, so two taps in a row
 * without idling would lose the second. Flows that change server state or system properties
 * restore them in finally blocks, so later tests see the defaults.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.ProtocolStrings;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The session jobs against the backend replacement, each from the screen the app opens for it:
 * the start and its version gate, the walkthrough, sign up, log in, Facebook log in, password
 * recovery, onboarding, and log out (from the settings screen, and forced by an unknown token).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Before
    public void noUserLeftOver() {
        // The signed-in user is cached in a static field, which outlives the last test's database.
        AuthenticatedUser.deleteUser();
    }

    @Test
    public void startGoesOnOnlyWhenTheVersionIsAllowed() throws Exception {
        // With the default minimum version the splash finishes and the walkthrough is the next
        // screen.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Jobs.waitFor("the walkthrough", splash::isFinishing);
        Jobs.next(splash, WalkthroughActivity.class);

        // Raising the server's minimum version to 1000 puts the app below it. The finally block
        // sets it back to 1, so later tests are not blocked even when this one fails.
        Jobs.call("PUT", "/control/settings/app", null, new JSONObject().put("minimum_version", 1000));
        try {
            Splash blocked = Robolectric.buildActivity(Splash.class).setup().get();
            String tooOld = blocked.getString(R.string.minimum_required_version_message);
            Jobs.waitFor("the version dialog", () -> tooOld.equals(messageOf(ShadowDialog.getLatestDialog())));
            // After a short settle nothing may have been started: the version dialog must stop the
            // app from moving on.
            Jobs.settle(300);
            assertNull(shadowOf(blocked.getApplication()).getNextStartedActivity());
        } finally {
            Jobs.call("PUT", "/control/settings/app", null, new JSONObject().put("minimum_version", 1));
        }
    }

    @Test
    public void startOfASignedInUserOpensTheTimeline() throws Exception {
        Jobs.signedIn("Returning", 1);
        // With a stored user the splash must go straight to the timeline instead of the
        // walkthrough.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Jobs.waitFor("the timeline", () -> started(splash, DrawerActivity.class));
    }

    @Test
    public void walkthroughPagesToGetStartedAndUserSetup() throws Exception {
        WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        ViewPager pager = walkthrough.findViewById(R.id.walkthrough_screens_pager);
        // Page index 1 carries the transfer-rumours text.
        pager.setCurrentItem(1);
        assertEquals(walkthrough.getString(R.string.transfer_market_rumours),
                     ((TextView) walkthrough.findViewById(R.id.walkthrough_text)).getText().toString());
        // On the last page the skip button is hidden, leaving get started as the way on.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertFalse(walkthrough.findViewById(R.id.skip_tutorial_button).isShown());

        click(walkthrough, R.id.get_started_bttn);
        Jobs.next(walkthrough, UserSetupActivity.class);
        // Tapping get started also records the tutorial as complete, so later starts skip the
        // walkthrough.
        assertTrue(FullTimeApp.isTutorialComplete());
    }

    @Test
    public void signUpStoresTheUserAndStartsOnboarding() throws Exception {
        UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        // nanoTime makes the address differ on every run, so an address already registered on the
        // same server is never reused.
        String email = "signup" + System.nanoTime() + "@test.invalid";
        click(setup, R.id.show_register_bttn);
        type(setup, R.id.input_fullname, "Sign Up");
        type(setup, R.id.input_email_register, email);
        type(setup, R.id.input_password_register, Jobs.PASSWORD);
        type(setup, R.id.input_password_confirm, Jobs.PASSWORD);
        click(setup, R.id.register_bttn);

        // Registration ends on onboarding, with the new account stored as the signed-in user.
        Jobs.waitFor("onboarding", () -> started(setup, OnBoardingActivity.class));
        assertEquals(email, AuthenticatedUser.get().email);
    }

    @Test
    public void logInStoresTheUserAfterAWrongPasswordIsRefused() throws Exception {
        JSONObject user = Jobs.newUser("Log In");
        UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        click(setup, R.id.show_login_bttn);
        type(setup, R.id.input_email, user.getString("email"));
        // A wrong password must show the invalid-credentials dialog and store no user. The right
        // password on the same screen then leads to onboarding, with the server's id as the stored
        // identifier.
        type(setup, R.id.input_password, "wrong" + Jobs.PASSWORD);
        click(setup, R.id.login_bttn);
        String refused = setup.getString(R.string.error_invalid_credentials);
        Jobs.waitFor("the refusal", () -> refused.equals(messageOf(ShadowDialog.getLatestDialog())));
        assertNull(AuthenticatedUser.get());

        type(setup, R.id.input_password, Jobs.PASSWORD);
        click(setup, R.id.login_bttn);
        Jobs.waitFor("onboarding", () -> started(setup, OnBoardingActivity.class));
        assertEquals(user.getLong("id"), AuthenticatedUser.get().identifier);
    }

    @Test
    public void facebookLogInStoresTheUser() throws Exception {
        long id = System.nanoTime();
        String email = "facebook" + id + "@test.invalid";
        // The Facebook account is given through this property as token, id, name and email
        // separated by '|'. The finally block clears it, so no later test logs in with it.
        System.setProperty("facebook.account", "token" + id + "|" + id + "|Face Book|" + email);
        try {
            UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
            click(setup, R.id.facebook_login_button);
            Jobs.waitFor("onboarding", () -> started(setup, OnBoardingActivity.class));
            assertEquals(email, AuthenticatedUser.get().email);
            assertTrue(AuthenticatedUser.isFacebookUser());
        } finally {
            System.clearProperty("facebook.account");
        }
    }

    @Test
    public void recoverPasswordShowsTheServersAnswer() throws Exception {
        JSONObject user = Jobs.newUser("Recover");
        UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        click(setup, R.id.show_login_bttn);
        click(setup, R.id.recover_password_bttn);
        // Tapping recover password opens an alert dialog holding the email input.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.recover_password_input);

        // An unknown address gets the not-found toast, and the dialog stays open for another try.
        input.setText("nobody" + System.nanoTime() + "@test.invalid");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String notFound = setup.getString(R.string.error_email_not_found);
        Jobs.waitFor("the not-found answer", () -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // A known address gets the success toast, and the dialog closes.
        input.setText(user.getString("email"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String sent = setup.getString(R.string.success_reset_pass);
        Jobs.waitFor("the sent answer", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onboardingFollowsThePicksAndOpensTheTimeline() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("Onboarding", 0);
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // The team picker comes first. After a team is tapped the picked-teams screen returns,
        // recognised by its skip button, and its second slot opens the competition picker.
        Jobs.waitFor("the team picker", () -> shown(onboarding, "Deportivo Sol") != null);
        tap(shown(onboarding, "Deportivo Sol"));
        Jobs.waitFor("the picked teams", () -> onboarding.findViewById(R.id.setup_skip) != null);
        click(onboarding, R.id.setup_team_2_click);
        Jobs.waitFor("the competition picker", () -> shown(onboarding, "Continental Cup") != null);
        tap(shown(onboarding, "Continental Cup"));
        Jobs.waitFor("the picked teams again", () -> onboarding.findViewById(R.id.setup_skip) != null);
        // Skipping from the picked-teams screen ends onboarding and opens the timeline.
        click(onboarding, R.id.setup_skip);

        Jobs.waitFor("the timeline", () -> started(onboarding, DrawerActivity.class));
        // The main team must be 7 both in the stored user and on the server. The two competitions
        // are checked by position, so these assertions rely on the order the server lists them in.
        assertEquals(7, AuthenticatedUser.get().getMainTeam().identifier);
        JSONObject following = Jobs.call("GET", "user/following", user.token, null);
        assertEquals(7, following.getJSONObject("main_team").getLong("id"));
        JSONArray competitions = following.getJSONArray("competitions");
        assertEquals(2, competitions.length());
        assertEquals(2, competitions.getJSONObject(0).getLong("id"));
        assertEquals(4, competitions.getJSONObject(1).getLong("id"));
    }

    @Test
    public void logOutFromSettingsWipesTheUser() throws Exception {
        Jobs.signedIn("Log Out", 1);
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ListView menu = drawer.findViewById(R.id.navigation_drawer);
        // The drawer menu fills in later, so its first row is only clicked once it exists; that
        // row opens settings.
        Jobs.waitFor("the drawer menu", () -> menu.getChildCount() > 0);
        menu.getChildAt(0).performClick();
        String logOut = drawer.getString(R.string.logout);
        Jobs.waitFor("the settings screen", () -> shown(drawer, logOut) != null);
        tap(shown(drawer, logOut));

        Jobs.waitFor("the user setup screen", () -> started(drawer, UserSetupActivity.class));
        assertNull(AuthenticatedUser.get());
        // Querying the table confirms that the stored row is gone, not only the user cached in
        // memory.
        assertTrue(new Select().from(AuthenticatedUser.class).execute().isEmpty());
        // The extra defaults to true here, so this passes only when the intent carries it set to
        // false.
        assertFalse(shadowOf(drawer.getApplication()).getNextStartedActivity()
                .getBooleanExtra(ProtocolStrings.FirstRunActivity.intent_error, true));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("Expired", 1);
        // Logging the token out on the server leaves the app holding a token the server no longer
        // knows. The splash must then wipe the user and open user setup with the expired-token
        // toast.
        Jobs.call("GET", "auth/logout", user.token, null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        Jobs.waitFor("the user setup screen", () -> started(splash, UserSetupActivity.class));
        assertNull(AuthenticatedUser.get());
        UserSetupActivity setup = Jobs.next(splash, UserSetupActivity.class);
        assertEquals(setup.getString(R.string.application_token_expired), ShadowToast.getTextOfLatestToast());
    }

    /** The message of the dialog shown, or null. */
    private static String messageOf(Dialog dialog) {
        // Null when no dialog exists, when it is not showing, or when it has no standard message
        // view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** A tap as a user makes it: the app's click handlers take one tap a frame. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view on the activity's screen (dialogs aside) showing this text, or null. */
    private static View shown(Activity activity, String text) {
        return Jobs.text(activity.getWindow().getDecorView(), text);
    }

    /** A tap on the row or cell holding the view, or on the nearest clickable view around it. */
    private static void tap(View view) {
        // Walks up from the view and stops at the first level whose parent is an AdapterView,
        // clicking that item with its position and id, or at the first clickable view. If the root
        // is reached first nothing is clicked, but the looper is still idled.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            } else if (v.isClickable()) {
                v.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether the first activity the app started and nobody took yet is of this class. */
    private static boolean started(Activity from, Class<? extends Activity> expected) {
        // Only peeks, so the intent stays queued for a later Jobs.next or for the next poll.
        Intent intent = shadowOf(from.getApplication()).peekNextStartedActivity();
        return intent != null && expected.getName().equals(intent.getComponent().getClassName());
    }
}
