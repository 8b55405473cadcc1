/*
 * Drives the Login screen against the server: a start without a stored session, a good login, a
 * refused password, an empty field and a logout. Credentials are typed into the two fields and the
 * button is clicked. Outcomes are read from the next started activity, the latest toast, the
 * SessionManager and a count of user_logs rows on the server.
 */
package com.quarilia.www.schednotes_v2.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarilia.www.schednotes_v2.AppHarness;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;
import com.quarilia.www.schednotes_v2.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

    /**
     * With no session, Main must start Login and finish itself. The intent it started is reused to
     * build Login, so Login gets the same extras.
     */
    private Login startWithoutSession() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(Login.class, next).setup().get();
    }

    private void type(Login login, String username, String password) {
        ((EditText) login.findViewById(R.id.edit_username)).setText(username);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // The click runs the screen's own checks and request and returns at once; callers wait for
        // the outcome themselves.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void seedUserLogsInAndSeesMain() throws Exception {
        final Login login = startWithoutSession();
        type(login, "sales1", "sales123");
        // Login finishing shows that the reply was handled; the next started activity then tells
        // where it went.
        waitUntil(() -> login.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(app());
        assertTrue(session.isLoggedIn());
        // The stored employee_id, 1 for sales1, comes from the server reply, while the email key
        // holds the username as typed.
        assertEquals("1", session.getUserDetails().get("employee_id"));
        assertEquals("sales1", session.getUserDetails().get("email"));
        // This waits rather than asserts, since the log rows may be written after the screen has
        // changed; it holds until user 2 has two rows with status '1'.
        waitUntil(() -> server.num("SELECT COUNT(*) FROM user_logs WHERE user_id = 2 AND status = '1'") == 2);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        final Login login = startWithoutSession();
        type(login, "sales1", "wrong");
        // The toast shows the server's message unchanged.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertTrue(!new SessionManager(app()).isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        Login login = startWithoutSession();
        type(login, "sales1", "");
        // The empty-field check runs before any request, so the toast is already there with no
        // waiting, no activity starts and the progress view stays hidden.
        assertEquals(app().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.progress_login).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheLogin() throws Exception {
        Main main = loginAs("admin", "admin123");
        // Logout from the drawer takes effect without running the looper: the session is cleared
        // and Login is started at once.
        shadowOf(main).clickMenuItem(R.id.nav_logout);
        assertTrue(!new SessionManager(app()).isLoggedIn());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
