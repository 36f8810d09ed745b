/*
 * Shows and tracks at most one app dialog at a time through the static mDialog. Every show method
 * first dismisses the previously tracked dialog, stores the new one, and shows it through
 * tryShowDialog. tryShowDialog swallows show failures and clears the tracked dialog when they
 * happen. dismissDialog is also called from outside, for example when a share request finishes, so
 * a call there closes whichever dialog was shown last.
 */
package com.ixvaro.fulltime.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.LiquidValues;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.FTProgressDialog;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomDialog;

public class CustomDialogBuilder {

    /**
     * The only dialog this class can later dismiss. Replacing it without calling dismissDialog
     * first would leave the old dialog on screen with no reference to it.
     */
    private static Dialog mDialog;

    /**
     * This version builds a dark-themed ldialogs dialog with a centered title that cannot be
     * cancelled. A null clickListener leaves the library's default click handling in place.
     */
    public  static Dialog showMessage(Context c, String message, String title, String button, CustomDialog.ClickListener clickListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(c, title, button);
        builder.content(message);
        builder.darkTheme(true);
        builder.titleAlignment(BaseDialog.Alignment.CENTER);
        builder.rightToLeft(false);
        CustomDialog dialog = builder.build();
        if (clickListener != null) {
            dialog.setClickListener(clickListener);
        }
        dialog.setCancelable(false);
        dismissDialog();
        mDialog = dialog;
        return tryShowDialog(mDialog);
    }

    /**
     * The title is prefixed with the error string. For example, title "Network" gives "<error>:
     * Network", and a null title gives just "<error>". The button is always "OK".
     */
    public static Dialog showErrorMessage(Context c, String message, String title) {
        String errorTitle = c.getString(R.string.error);
        if (title != null) {
            errorTitle = errorTitle + ": " + title;
        }
        showMessage(c, message, errorTitle, "OK", null);
        // showMessage has already shown the dialog, so this shows it again. If the first show
        // failed, mDialog is now null; the null show then throws inside tryShowDialog's try, and
        // null is returned.
        return tryShowDialog(mDialog);
    }

    public static Dialog showMessage(Context c, String message, String title, String[] buttons, DialogInterface.OnClickListener[] clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.dialog);
        builder.setMessage(message);
        builder.setTitle(title);
        // An AlertDialog has three button slots: the first button goes to the neutral slot, the
        // second to the negative and the third to the positive; a button beyond the third replaces
        // the positive one. Buttons beyond clickListener.length get a null listener.
        // clickListener must not be null.
        for (int i = 0; i < buttons.length; i++) {
            DialogInterface.OnClickListener listener;
            if (i < clickListener.length) {
                listener = clickListener[i];
            } else {
                listener = null;
            }
            if (i == 0) {
                builder.setNeutralButton(buttons[i], listener);
            } else if (i == 1) {
                builder.setNegativeButton(buttons[i], listener);
            } else {
                builder.setPositiveButton(buttons[i], listener);
            }
        }
        dismissDialog();
        mDialog = builder.create();

        setDividerColor(mDialog);

        return tryShowDialog(mDialog);
    }

    public static Dialog showMessage(Context c, String message, String title) {
        // This version has no buttons and uses the dialog style.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.dialog);
        builder.setMessage(message);
        builder.setTitle(title);
        mDialog = builder.create();

        setDividerColor(mDialog);

        return tryShowDialog(mDialog);
    }


    /**
     * A null context returns null before anything else, so the currently tracked dialog is neither
     * dismissed nor replaced.
     */
    public static Dialog showProgressDialog(Context c) {
        if (c == null) {
            return null;
        }

        dismissDialog();
        // The loader text comes from LiquidValues.getLoaderStringForUser. The dialog can be
        // cancelled, but a cancelled dialog stays stored in mDialog until the next dismiss or
        // show.
        mDialog = new FTProgressDialog(c, LiquidValues.getLoaderStringForUser());
        mDialog.setCancelable(true);

        return tryShowDialog(mDialog);
    }

    /**
     * Same as above, with the caller's message, but without the null-context check.
     */
    public static Dialog showProgressDialog(Context c, String message) {
        dismissDialog();
        mDialog = new FTProgressDialog(c, message);
        mDialog.setCancelable(true);

        return tryShowDialog(mDialog);
    }

    /**
     * Dismiss failures are ignored, and the field is cleared whether or not the dismiss succeeded.
     */
    public static void dismissDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
        }
        mDialog = null;
    }

    /**
     * On failure the tracked dialog is cleared, but the unshown dialog is still returned to the
     * caller.
     */
    public static Dialog tryShowDialog(Dialog d) {
        try {
            d.show();
        } catch (Exception e) {
            mDialog = null;
        }
        return d;
    }

    public static Dialog setDividerColor(Dialog d) {
        // The divider's id is looked up by name in the android package at run time. If no such
        // view exists in the dialog, the lookup yields no view and nothing is recoloured.
        int dividerId = FullTimeApp.instance().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = d.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Colors.fromResource(R.color.pull_to_refresh_color_dark));
        }

        return d;
    }
}
