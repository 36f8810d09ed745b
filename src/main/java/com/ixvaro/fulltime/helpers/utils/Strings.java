/*
 * Small string helpers: zero-padding, turning an id list into JSON, stripping link underlines from
 * spans, and formatting dates with a resource or literal pattern.
 */
package com.ixvaro.fulltime.helpers.utils;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Strings {

    public static String getLongString(String string){
        // Only one-character strings get padded, for example "7" becomes "07". Empty strings and
        // longer strings come back unchanged.
        if (string.length() == 1){
            return "0" + string;
        }
        return string;
    }

    public static String getStringFromIds(List<Long> objectList) {

        // A null or empty list gives null rather than "[]".
        if (objectList == null || objectList.size() == 0){
            return null;
        }

        Gson gson = new Gson();
        // Gson writes the list as a JSON array, for example ids 3 and 12 give "[3,12]".
        String idsList = gson.toJson(objectList);

        return idsList;
    }

    public static Spannable removeUnderlines(Spannable content) {

        URLSpan[] spans = content.getSpans(0,
                content.length(), URLSpan.class);

        // Each link span is removed and replaced over the same range by a subclass that keeps the
        // URL and normal link drawing but turns off the underline.
        for (URLSpan span : spans) {
            int start = content.getSpanStart(span);
            int end = content.getSpanEnd(span);
            content.removeSpan(span);
            span = new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            content.setSpan(span, start, end, 0);
        }
        return content;
    }

    public static String getFormattedString(int format, Date date){

        String formatString = FullTimeApp.instance().getString(format);
        // The pattern text comes from a string resource, so the resource id must name a valid
        // SimpleDateFormat pattern.
        DateFormat formatter = new SimpleDateFormat(formatString);

        // A null date gives an empty string, which clears any text view it is set on.
        if (date == null){
            return "";
        }else{
            return formatter.format(date);
        }
    }

    public static String getFormattedString(String format, Date date){

        DateFormat formatter = new SimpleDateFormat(format);

        if (date == null){
            return "";
        }else{
            return formatter.format(date);
        }
    }
}
