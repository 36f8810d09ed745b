/*
 * Drives the app screen by screen: each activity is built and shown, given three seconds of
 * main-looper time, recorded as text and picture, then replaced by the activity it started. The
 * run ends at the first screen that started none. The XMPP binding is served before the first
 * activity, so any screen that binds to XMPPService gets its binder.
 */
package com.ixvaro.fulltime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvaro.fulltime.ui.landing.activities.Splash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start command: starts the app as Android does (FullTimeApp, then the
 * launcher activity), follows each activity the app starts, and writes what each screen shows to
 * target/screens/ (its visible text and a PNG picture).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // basedir is read as a system property; without it the files go under the working
        // directory.
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        Jobs.serveXmppBinding();
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        for (int screen = 1; activity != null; screen++) {
            // Three seconds of looper time let network replies and delayed posts reach the screen
            // before it is recorded.
            Jobs.settle(3000);
            // The first screen, a Splash, becomes 01-Splash.txt and 01-Splash.png; the two-digit
            // number keeps the files in order.
            String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
                writeTexts(root, out);
            }
            // A view not yet laid out can have a width or height of 0, which createBitmap rejects,
            // so each side is at least 1 pixel.
            Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                                                 Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("screen " + name + " written to " + dir);
            // getNextStartedActivity removes the intent it returns, so only one started activity
            // is followed per screen.
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                                                     .asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Depth-first over the tree, one line per non-empty TextView; a view that isn't VISIBLE skips
     * its whole subtree, including children that are visible.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
