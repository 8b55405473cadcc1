/*
 * Base for the Robolectric tests. Before each test it starts a StubServer on the port of the app's
 * own R.string.schednotes URL, and after each test it stops the app's Volley request queue and
 * then the server. Tests log in through loginAs, which posts straight to login3.php, stores the
 * session and builds Main. They then pump the main looper with idle or waitUntil while replies
 * come in, and read the screen back with texts.
 */
package com.quarilia.www.schednotes_v2;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.quarilia.www.schednotes_v2.Login.loginData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the server stand-in on the port R.string.schednotes names, and drives the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Only the port is taken from the base URL the app itself calls, so its requests land on
        // this server. A URL with no explicit port would give -1 here.
        server = StubServer.start(Uri.parse(app().getString(R.string.schednotes)).getPort());
    }

    @After
    public void stopServer() throws Exception {
        // The queue is stopped before the server so that no Volley worker is still sending while
        // the server shuts down.
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
    }

    protected static AppController app() {
        // The test application must be an AppController, or this cast throws ClassCastException.
        return (AppController) RuntimeEnvironment.getApplication();
    }

    /** Stores the session login3.php gives for this seed user, then starts Main. */
    protected Main loginAs(String username, String password) throws Exception {
        // This goes round the Login screen with a blocking HttpURLConnection, so the session is
        // stored before Main is built.
        HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.schednotes) + "login3.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded and the token field is sent empty; URLEncoder turns, for
            // example, 'a b' into 'a+b' so that spaces or '&' cannot split the fields.
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8") + "&token=").getBytes("UTF-8"));
        }
        // The JSON reply is read into loginData, and its three ids, with the username and password
        // typed, become the stored session.
        loginData data = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), loginData.class);
        new SessionManager(app()).createLoginSession(data.getEmployee_id(), data.getUser_id(), data.getCompany_id(), username, password);
        // setup() runs create, start and resume. With the session already stored, Main stays open
        // instead of handing over to Login as it does in LoginTest.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    /**
     * One call advances the main looper clock by 20 ms and runs whatever falls due in that time.
     */
    protected static void idle() {
        // advancing the clock also runs the layout passes that fill lists
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for at most 20 seconds. Each round first lets the looper run callbacks
        // posted by the network threads, then checks; an exception from the condition ends the
        // wait at once.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for the screen");
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Depth-first in child order. A view that is not VISIBLE drops its whole subtree, and empty
     * text views are skipped, but a text of spaces only is added as an empty string after trim.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
