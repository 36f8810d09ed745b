/*
 * Wires keyboard dismissal for an activity with one text field, and sets formatted dates on text
 * views. setupDismissEditText puts a focus listener on the field and a touch listener on the
 * window's root view, and both call hideKeyboard. removeDismissEditText replaces that root
 * listener with one that does nothing. A view holds a single touch listener, so each call replaces
 * the one before.
 */
package com.ixvaro.fulltime.helpers.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

public class Widget {

    public static void removeDismissEditText(final Activity activity) {
        //Replace the touch listener with one that no longer hides the keyboard.
        if (activity != null) {
            // Returning false leaves every touch unconsumed, so the root view handles touches as
            // if no listener were set.
            activity.getWindow().getDecorView().getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });

        }
    }

    public static void setupDismissEditText(final Activity activity, final EditText editText) {

        // This fires when the field gains focus and when it loses focus, and the keyboard is
        // hidden in both cases.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                hideKeyboard(activity, editText);
            }
        });

        //Set up touch listener for non-text box views to hide keyboard.
        if (activity != null) {
            activity.getWindow().getDecorView().getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    hideKeyboard(activity,editText);
                    // The touch is not consumed, so the view's own handling still runs after the
                    // keyboard is hidden.
                    return false;
                }
            });

        }
    }

    public static void hideKeyboard(Activity activity, EditText editText){
        // With a null activity this does nothing.
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the field's window token with no flags.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void setTextViewDate(TextView textView, int dateFormat, Date date){

        // A null date sets empty text, as set by getFormattedString.
        String dateString = Strings.getFormattedString(dateFormat, date);
        textView.setText(dateString);
    }

    public static void setTextViewDate(TextView textView, String dateFormat, Date date){

        String dateString = Strings.getFormattedString(dateFormat, date);
        textView.setText(dateString);
    }
}
