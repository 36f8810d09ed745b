package com.ixvaro.fulltime;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.xmpp.XMPPService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the job tests share: the main looper run while the app's network threads answer, the
 * backend replacement reached directly to arrange a case, and a user of the test's own. */
public final class Jobs {

    public static final String PASSWORD = "secret1";

    /** Runs the main looper until done holds, failing after 20 s. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a while, for what must not happen. */
    public static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One call to the backend replacement (path under /v2/, or from the root when it starts with
     * "/"); the reply, or {"status": code} when it has no JSON. */
    public static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("fulltime.server")
                + (path.startsWith("/") ? path : "/v2/" + path)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("X-SQUADRA-Session-Token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        int status = c.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                bytes.write(in.readAllBytes());
            }
        }
        String text = bytes.toString("UTF-8");
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("status", status);
    }

    /** A new user signed up on the backend; its JSON (with authentication_token). */
    public static JSONObject newUser(String name) throws Exception {
        String email = name.toLowerCase().replace(' ', '.') + System.nanoTime() + "@test.invalid";
        return call("POST", "users", null, new JSONObject()
                .put("user", new JSONObject().put("email", email).put("password", PASSWORD).put("name", name))
                .put("country_code", "ES"));
    }

    /** A new user stored in the app as the sign-up screen stores it; following the given main team
     * (and so past onboarding) and competitions when mainTeam > 0. */
    public static AuthenticatedUser signedIn(String name, long mainTeam, long... competitions) throws Exception {
        JSONObject user = newUser(name);
        if (mainTeam > 0) {
            org.json.JSONArray competitionIds = new org.json.JSONArray();
            for (long competition : competitions) {
                competitionIds.put(competition);
            }
            call("PUT", "user/following", user.getString("authentication_token"), new JSONObject()
                    .put("team_ids", new org.json.JSONArray().put(mainTeam))
                    .put("competition_ids", competitionIds).put("match_ids", new org.json.JSONArray()));
            user = call("GET", "users/edit", user.getString("authentication_token"), null);
        }
        AuthenticatedUser.deleteUser();  // its cache of the stored user outlives each test's database
        AuthenticatedUser.syncSaveMerge(AuthenticatedUser.fromJSON(user));
        serveXmppBinding();
        return AuthenticatedUser.get();
    }

    /** The host's part of binding, as Android does it: screens bound to XMPPService (a user with a
     * jid) get the binder of the service, created and bound once. */
    public static void serveXmppBinding() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPService.class),
                Robolectric.buildService(XMPPService.class).create().get().onBind(new Intent(app, XMPPService.class)));
    }

    /** The main screen started last by start(), to pause it when a test leaves it. */
    public static ActivityController<DrawerActivity> app;

    /** The signed-in user's main screen, started as Splash starts it. */
    public static DrawerActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        app = Robolectric.buildActivity(DrawerActivity.class, intent).setup();
        return app.get();
    }

    /** The activity the app started last, built and shown as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The shown TextView under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the list down until a row shows text; that row, failing when none does. */
    public static View row(AbsListView list, String text) {
        for (int last = -2; ; last = list.getLastVisiblePosition(), list.setSelection(last)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            if (last == list.getLastVisiblePosition()) {
                fail("no row shows " + text);
            }
        }
    }
}
