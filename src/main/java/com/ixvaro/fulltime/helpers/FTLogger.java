/*
 * Writes tagged Android log lines and shows toasts. Debug text goes to FT_DEBUG at warning level,
 * and card URL problems and exceptions go to FT_EXCEPTION. The logException overloads all funnel
 * into the four-argument version, passing null for the parts they lack.
 */
package com.ixvaro.fulltime.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.model.core.Card;

public class FTLogger {
    private static final String TAG_DEBUG = "FT_DEBUG";
    private static final String TAG_EXCEPTION = "FT_EXCEPTION";

    /**
     * Last toast shown, shared by both toast methods so each call can cancel the previous one;
     * only one toast stays visible at a time.
     */
    static Toast toast;

    public static void showToast(Context context, String message) {

        if(toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showDebugToast(Context context, String message) {
        if(toast != null) {
            toast.cancel();
        }
    }

    public static void logDebug(String message){
        logDebug(message, null);
    }

    /**
     * Either part may be null and is then skipped, so both null logs an empty line. Example:
     * message "a" and details "b" give "Message: a | Details: b".
     */
    public static void logDebug(String message, String details) {
        StringBuilder sb = new StringBuilder();

        if(message != null) {
            sb.append("Message: ").append(message);
        }

        if(details != null) {
            sb.append(" | Details: ").append(details);
        }

        Log.w(TAG_DEBUG, sb.toString());
    }

    /**
     * The card must be non-null; the image link and main source are added only when present, and
     * the related-source count only when above zero.
     */
    public static void logWarningInvalidUrl(Card card) {

        StringBuilder sb = new StringBuilder();
        sb.append("\n")
          .append("Invalid Card url ")
          .append("\n");

        if(card.getImageLink() != null) {
            sb.append("[URL: ").append(card.getImageLink()).append("]\n\t");
        }

        if(card.article != null) {
            Article article = card.article;
            sb.append("[MAIN SOURCE-> ").append(article.sourceName).append("]\n\t");

            if(card.numberOfRelatedArticles > 0) {
                sb.append("[OTHER SOURCES COUNT: ").append(card.numberOfRelatedArticles).append("]");
            }
        }

        Log.w(TAG_EXCEPTION, sb.toString());
    }



    public static void logException(String message) {
        logException(message, null, null, null);
    }

    public static void logException(String message, Throwable exception) {
        logException(message, exception, null, null);
    }

    public static void logException(String message, String file, String method) {
        logException(message, null, file, method);
    }

    /**
     * Both bracket parts are always written. Example: logException("x") gives "x [File: not set]
     * [Method: not set]", and file "F" with no method gives "x On:  [File: F] [Method: not set]".
     * A given throwable goes to Log.e so its stack trace is printed.
     */
    public static void logException(String message, Throwable exception, String file, String method) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);

        if(file != null || method != null) {
            sb.append(" On: ");
        }

        if(file != null) {
            sb.append(" [").append("File: ").append(file).append("]");
        }
        else {
            sb.append(" [").append("File: ").append("not set").append("]");
        }

        if(method != null) {
            sb.append(" [").append("Method: ").append(method).append("]");
        }
        else {
            sb.append(" [").append("Method: ").append("not set").append("]");
        }

        if(exception != null) {
            Log.e(TAG_EXCEPTION, sb.toString(), exception);
        }
        else {
            Log.e(TAG_EXCEPTION, sb.toString());
        }
    }
}
