/*
 * Drives the electricity bill screen against BackendServer the way a user would. Each test opens
 * it logged in with the operator list loaded, fills fields, taps buttons and picks operators, then
 * checks the snackbars, toasts, dialogs, field errors and request log that result. The helpers
 * look views up by id and idle the main looper after each click. Balances and the request log are
 * read straight from BackendServer, which shows whether a rejected action ever reached it. The
 * last two tests cover idle logout on resume and the offline warning.
 */
package com.ELTERIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ELTERIA.Activitys.ElectricityActivity;
import com.ELTERIA.Activitys.SignupActivity;
import com.ELTERIA.PayTMGateway.PayTMPaymentGatewayActivity;
import com.ELTERIA.Utils.PrefManager;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class ElectricityActivityTest extends AppTestCase {

    /**
     * The operator list loads asynchronously, so this waits until the spinner holds four entries;
     * the tests pick indexes 1 to 3 from it, and before any pick the screen reports that no
     * operator is chosen.
     */
    static ElectricityActivity open(Intent intent) throws InterruptedException {
        login();
        ElectricityActivity activity = Robolectric.buildActivity(ElectricityActivity.class, intent).setup().get();
        waitFor("the operators", () -> spinner(activity).getItems() != null && spinner(activity).getItems().size() == 4);
        return activity;
    }

    static MaterialSpinner spinner(Activity activity) {
        return activity.findViewById(R.id.electricity_provider);
    }

    static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Idling after the click runs whatever the click posted before the caller asserts; replies
     * from BackendServer still need waitFor.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paysAFetchedBillWithAPromoCode() throws Exception {
        // The extras preset the screen: operator code 701 selects spinner index 1, and the number
        // and amount fill their fields.
        ElectricityActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ElectricityActivity.class)
                .putExtra("number", "1234567890").putExtra("operator", "701").putExtra("amount", "100"));
        assertEquals(1, spinner(activity).getSelectedIndex());
        assertEquals("1234567890", field(activity, R.id.input_consumer_number).getText().toString());
        assertEquals("100", field(activity, R.id.input_bill_amount).getText().toString());

        field(activity, R.id.promo_code).setText("FIRST50");
        click(activity, R.id.promo_check);
        waitFor("the promo reply", () -> "Promo FIRST50 applied: Rs 50 cashback on success".equals(snackbar(activity)));

        click(activity, R.id.browse_fetchBill);
        waitFor("the bill", () -> dialogTitled("Bill Details") != null);
        assertTrue(shadowOf(dialogTitled("Bill Details")).getMessage().toString().contains("Ravi Kumar"));
        // Accepting the fetched bill replaces the preset amount of 100 with the bill's 1250.00, so
        // the recharge below pays the bill.
        press("Bill Details", DialogInterface.BUTTON_POSITIVE);
        assertEquals("1250.00", field(activity, R.id.input_bill_amount).getText().toString());

        click(activity, R.id.electricityrecharge);
        waitFor("the recharge", activity::isFinishing);
        // The screen finishes once the recharge is accepted; the toast echoes the promo and the
        // balance after it, 5000 less 1250.00 giving 3750.00.
        assertEquals("Recharge of Rs 1250.00 for 1234567890 (BESCOM - Bangalore) accepted, promo FIRST50 applied. Balance Rs 3750.00",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void operatorChoiceShowsItsFieldsAndCityOperatorsNeedACity() throws Exception {
        ElectricityActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ElectricityActivity.class));
        View surcharge = activity.findViewById(R.id.surcharge_layout), cycle = activity.findViewById(R.id.input_processing_cycle);
        View city = activity.findViewById(R.id.input_City);
        // Index 1 carries a surcharge: its row shows 1.00% and the processing-cycle field stays
        // hidden.
        pick(spinner(activity), 1);
        assertEquals(View.VISIBLE, surcharge.getVisibility());
        assertEquals("Surcharge : 1.00%", ((TextView) activity.findViewById(R.id.surcharge_commision)).getText().toString());
        assertEquals(View.GONE, cycle.getVisibility());
        // Index 2 swaps these, showing the cycle field while the surcharge row and city field are
        // hidden; index 3 shows the city field instead.
        pick(spinner(activity), 2);
        assertEquals(View.GONE, surcharge.getVisibility());
        assertEquals(View.VISIBLE, cycle.getVisibility());
        assertEquals(View.GONE, city.getVisibility());
        pick(spinner(activity), 3);
        assertEquals(View.GONE, cycle.getVisibility());
        assertEquals(View.VISIBLE, city.getVisibility());

        field(activity, R.id.input_consumer_number).setText("60012345");
        // Comparing the request count across settle proves the missing city stops the fetch before
        // anything is sent, not merely that no reply came.
        int before = requestCount();
        click(activity, R.id.browse_fetchBill);
        assertEquals("Enter City Name", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, requestCount());

        field(activity, R.id.input_City).setText("Ahmedabad");
        // With the city set, linearBillFetch starts the same fetch as browse_fetchBill.
        click(activity, R.id.linearBillFetch);
        waitFor("the bill", () -> dialogTitled("Bill Details") != null);
        assertTrue(shadowOf(dialogTitled("Bill Details")).getMessage().toString().contains("Meena Shah"));

        // An unknown consumer number still opens the Bill Details dialog, carrying a not-found
        // message.
        field(activity, R.id.input_consumer_number).setText("999");
        click(activity, R.id.browse_fetchBill);
        waitFor("the missing bill", () -> dialogTitled("Bill Details") != null
                && "No Bill Found for 999".equals(shadowOf(dialogTitled("Bill Details")).getMessage().toString()));
    }

    @Test
    public void payAndPromoErrorsKeepTheScreen() throws Exception {
        ElectricityActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ElectricityActivity.class));
        // Each click fixes the previous complaint and meets the next: no operator gives a
        // snackbar, then the consumer number and the blank amount get field errors.
        click(activity, R.id.electricityrecharge);
        assertEquals("Select Electricity Operator", snackbar(activity));
        pick(spinner(activity), 1);
        click(activity, R.id.electricityrecharge);
        assertEquals("Enter Consumer Account (CA) Number", field(activity, R.id.input_consumer_number).getError().toString());
        field(activity, R.id.input_consumer_number).setText("1234567890");
        click(activity, R.id.electricityrecharge);
        assertEquals("Amount can't be blank", field(activity, R.id.input_bill_amount).getError().toString());
        // None of these failures may send a RechargeRequest; settle gives a wrongly sent one time
        // to arrive.
        settle();
        assertFalse(sent("RechargeRequest"));

        // 9999 exceeds the demo balance of 5000, so the recharge is refused: the screen stays open
        // and the balance is unchanged.
        field(activity, R.id.input_bill_amount).setText("9999");
        click(activity, R.id.electricityrecharge);
        waitFor("the balance error", () -> "Insufficient Balance".equals(snackbar(activity)));
        assertFalse(activity.isFinishing());
        assertEquals(5000, BackendServer.members.get(BackendServer.DEMO_MOBILE).balance, 0.001);

        field(activity, R.id.promo_code).setText("NOPE");
        click(activity, R.id.promo_check);
        waitFor("the promo error", () -> "Invalid Promo Code".equals(snackbar(activity)));
    }

    @Test
    public void moreOptionsCyclePopupAndCancel() throws Exception {
        ElectricityActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ElectricityActivity.class));
        // The more-options control toggles the info section and swaps the arrow between up and
        // down, checked through the drawable's resource id.
        View info = activity.findViewById(R.id.info_layout);
        ImageView arrow = activity.findViewById(R.id.arrow_layout);
        click(activity, R.id.mor_option);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(R.drawable.ic_up_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        click(activity, R.id.mor_option);
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(R.drawable.ic_down_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // Index 2 shows the processing-cycle field; the tap point needs its measured width, hence
        // the wait for layout.
        pick(spinner(activity), 2);
        View cycle = activity.findViewById(R.id.input_processing_cycle);
        waitFor("the cycle field's layout", () -> cycle.getWidth() > 0);
        // Taps at mid-height two pixels left of the right padding, near the field's end; that
        // touch opens a popup window.
        tap(cycle, cycle.getWidth() - cycle.getPaddingRight() - 2, cycle.getHeight() / 2f);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        click(activity, R.id.btn_cancel);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idleSessionIsLoggedOutOnResume() {
        // Only the last-active time is backdated between pause and resume; 14 minutes keeps the
        // session and 16 minutes ends it, so the idle limit lies between them.
        login();
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        ActivityController<ElectricityActivity> controller = Robolectric.buildActivity(ElectricityActivity.class).setup();
        controller.pause();
        prefManager.setLastActive(System.currentTimeMillis() - 14 * 60 * 1000);
        controller.resume();
        assertFalse(controller.get().isFinishing());
        controller.pause();
        prefManager.setLastActive(System.currentTimeMillis() - 16 * 60 * 1000);
        controller.resume();
        // A timed-out resume both finishes the screen and clears the stored user id.
        assertTrue(controller.get().isFinishing());
        assertNull(prefManager.getUserDetails().get("userId"));
    }

    /** J10: each screen that listens for the network warns on resume when there is none. */
    @Test
    public void screensWarnWhenTheDeviceIsOffline() {
        login();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device appears offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each row pairs a screen with its offline snackbar's text color: white for the first two,
        // red for the payment gateway screen.
        Object[][] screens = {{ElectricityActivity.class, Color.WHITE}, {SignupActivity.class, Color.WHITE},
                {PayTMPaymentGatewayActivity.class, Color.RED}};
        for (Object[] screen : screens) {
            // asSubclass turns the Class<?> held in the Object array into an Activity class that
            // buildActivity accepts; setup alone raises the warning, with no user action.
            Activity activity = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class)).setup().get();
            TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
            assertEquals("Device Not ! Connected to Internet", text.getText().toString());
            assertEquals(screen[1], text.getCurrentTextColor());
        }
    }
}
