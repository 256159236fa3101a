package com.ELTERIA;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.Utils.PrefManager;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in at the app's own setting, and drives the UI as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start(AppController.domainName_base_retrofit);
    }

    static void login() {
        new PrefManager(RuntimeEnvironment.getApplication()).createUserDetails("Demo", BackendServer.DEMO_MOBILE, "2",
                "M1001", "demo@elteria.in", "Member", "", BackendServer.DEMO_MOBILE, BackendServer.DEMO_PASSWORD,
                "", "10.0.0.2", "imei", "2");
    }

    /** Runs the main looper, 10 ms at a time, until the condition holds, while replies come in from the backend. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Gives a request that should not have been sent the time to arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The next activity that this one starts, once the replies have led to it. */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The last request of this method that reached the backend, or null. */
    static JSONObject request(String method) {
        synchronized (BackendServer.class) {
            return BackendServer.requests.stream().filter(r -> method.equals(r.optString("MethodName").trim()))
                    .reduce((first, second) -> second).orElse(null);
        }
    }

    static boolean sent(String method) {
        return request(method) != null;
    }

    static int requestCount() {
        synchronized (BackendServer.class) {
            return BackendServer.requests.size();
        }
    }

    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static AlertDialog dialogTitled(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    /** Presses a button of the dialog that shows this title. */
    static void press(String title, int button) {
        dialogTitled(title).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item from the spinner's dropdown, as a tap does. */
    static void pick(MaterialSpinner spinner, int index) {
        spinner.expand();
        ListView list = spinner.getListView();
        int position = index > spinner.getSelectedIndex() ? index - 1 : index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A tap at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // apart from the last tap
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
