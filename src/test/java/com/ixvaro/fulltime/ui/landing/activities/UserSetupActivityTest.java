/*
 * Checks the order of the sign-up form's checks under Robolectric. register fills all four fields,
 * taps register, idles the looper and reads the message of the latest dialog. Each input set
 * breaks one rule while keeping the others valid, so the message shows which check fires.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvaro.fulltime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sign-up form's checks, as the user meets them: the first failing one is shown. */
@RunWith(RobolectricTestRunner.class)
public class UserSetupActivityTest {

    private UserSetupActivity activity;

    @Test
    public void registerShowsTheFirstFailingCheck() {
        activity = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        // Opens the registration form before any field is filled.
        activity.findViewById(R.id.show_register_bttn).performClick();
        // ButterKnife takes one click per main looper turn
        shadowOf(Looper.getMainLooper()).idle();

        // The cases are a bad email, a five-character password, a mismatched confirmation, and a
        // name of spaces only. The last one shows that a name made only of spaces fails as
        // missing.
        assertEquals("Please enter a valid e-mail.", register("Ana", "ana@example", "secret1", "secret1"));
        assertEquals("Password is too short.", register("Ana", "ana@example.com", "12345", "12345"));
        assertEquals("Passwords do not match.", register("Ana", "ana@example.com", "secret1", "secret2"));
        assertEquals("Name is required.", register("  ", "ana@example.com", "secret1", "secret1"));
    }

    /** Fills the form, taps register and returns the message of the dialog shown. */
    private String register(String name, String email, String password, String confirmation) {
        ((EditText) activity.findViewById(R.id.input_fullname)).setText(name);
        ((EditText) activity.findViewById(R.id.input_email_register)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password_register)).setText(password);
        ((EditText) activity.findViewById(R.id.input_password_confirm)).setText(confirmation);
        activity.findViewById(R.id.register_bttn).performClick();
        // Idling lets the click handler run and show its dialog before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newest dialog is read, so dialogs left open by earlier calls do not affect the
        // result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
