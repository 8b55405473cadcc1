package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.quarilia.www.schednotes_v2.Login.Login;
import com.quarilia.www.schednotes_v2.Main;
import com.quarilia.www.schednotes_v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import androidx.appcompat.view.menu.MenuBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start: runs the server stand-in and the app under Robolectric (the app's host here), logs in
 * and prints what each screen shows. Run through Maven, as the README says:
 *   -Duser=.. -Dpassword=..   the seed user to log in as (default admin / admin123)
 *   -Dsteps="menu:Customer;tap:Luzon"   in order: menu entries to choose (menu:), texts (or ids) to tap (tap:)
 *                                       or long-press (hold:), on the open dialog first, text to type
 *                                       into the field of an id (type:id=text),
 *                                       spinner items to pick (pick:), the date for the open date
 *                                       picker (date:yyyy-MM-dd)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start(Uri.parse(app.getString(R.string.schednotes)).getPort());
        // as a person would allow it, for the map screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            Main first = Robolectric.buildActivity(Main.class).setup().get();
            Intent next = shadowOf(first).getNextStartedActivity();
            ActivityController<Login> login = Robolectric.buildActivity(Login.class, next).setup();
            print("Login", login.get());
            ((EditText) login.get().findViewById(R.id.edit_username)).setText(System.getProperty("user", "admin"));
            ((EditText) login.get().findViewById(R.id.edit_password)).setText(System.getProperty("password", "admin123"));
            login.get().findViewById(R.id.btn_login).performClick();
            settle(3000);
            next = shadowOf(login.get()).getNextStartedActivity();
            if (next == null) {
                print("Login (refused)", login.get());
                return;
            }
            Main main = Robolectric.buildActivity(Main.class, next).setup().get();
            settle(2000);
            print("Main", main);
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.startsWith("menu:")) {
                    Menu menu = menu(main);
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle().toString().equals(step.substring(5))) {
                            main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                        }
                    }
                } else if (step.startsWith("tap:") || step.startsWith("hold:")) {
                    boolean tap = step.startsWith("tap:");
                    String text = step.substring(step.indexOf(':') + 1);
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
                    if (view == null) {
                        view = find(main.getWindow().getDecorView(), text);
                    }
                    if (view == null) {
                        // a view with no text, by its id
                        view = main.findViewById(main.getResources().getIdentifier(text, "id", main.getPackageName()));
                    }
                    while (view != null && !(tap ? view.isClickable() : view.isLongClickable())) {
                        view = view.getParent() instanceof View ? (View) view.getParent() : null;
                    }
                    if (view != null && tap) {
                        view.performClick();
                    } else if (view != null) {
                        view.performLongClick();
                    }
                } else if (step.startsWith("type:")) {
                    String[] idText = step.substring(5).split("=", 2);
                    int id = main.getResources().getIdentifier(idText[0], "id", main.getPackageName());
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
                    ((EditText) (view != null ? view : main.findViewById(id))).setText(idText[1]);
                } else if (step.startsWith("pick:")) {
                    pick(main.getWindow().getDecorView(), step.substring(5));
                } else if (step.startsWith("date:")) {
                    String[] ymd = step.substring(5).split("-");
                    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                    picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else {
                    continue;
                }
                settle(3000);
                print(step, main);
            }
        } finally {
            server.stop();
        }
    }

    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Selects the item showing this text in the first spinner that has it. */
    private static boolean pick(View view, String text) {
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
                    spinner.setSelection(i, false);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pick(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(String step, Activity activity) {
        System.out.println("==== " + step + " : " + activity.getTitle());
        Menu menu = menu(activity);
        if (step.equals("Main")) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i).getTitle().toString());
                }
            }
            System.out.println("menu: " + items);
        }
        String latest = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(lastToast)) {
            System.out.println("toast: " + latest);
        }
        lastToast = latest;
        lines(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            lines(dialog.getWindow().getDecorView());
        }
    }

    private static String lastToast;

    private static Menu menu(Activity activity) {
        // through the panel calls, so the menus of the screen shown are there too
        Menu menu = new MenuBuilder(activity);
        if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)) {
            activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        }
        return menu;
    }

    private static void lines(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof MapView && ((MapView) view).getMap() != null) {
            List<String> markers = new ArrayList<>();
            for (Marker marker : ((MapView) view).getMap().getMarkers()) {
                markers.add(marker.getTitle() + " @ " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
            System.out.println("  map markers: " + markers);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
