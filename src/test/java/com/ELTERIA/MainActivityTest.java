/*
 * Taps the tiles of the main service grid and checks which screen, dialog or message each leads
 * to. AppController's parallel lists of names, icons and service type ids define the tiles, so
 * tapTile finds a tile by its type id's index and taps its centre through the grid's own touch
 * handling. The money-transfer, micro ATM and AEPS tests log in, let the screen talk to
 * BackendServer, and read or set the member record there for KYC, activation and balance.
 * deviceReady sets the location, Bluetooth and installed-app state the micro ATM flow checks.
 */
package com.ELTERIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ELTERIA.Activitys.MainActivity;
import com.ELTERIA.Activitys.ReciptActivity;
import com.ELTERIA.Activitys.UploadActivity;
import com.ELTERIA.Controller.AppController;
import com.ELTERIA.dmtNew.Activity.DmtNewLogin;

import org.egram.aepslib.DashboardActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

public class MainActivityTest extends AppTestCase {

    /**
     * Builds MainActivity with no intent; tests that need a session call login first.
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.recharge_list_item);
    }

    /** Taps the tile of this service type id. */
    static void tapTile(MainActivity activity, String serviceTypeId) {
        RecyclerView grid = grid(activity);
        // The adapter position is the id's index in AppController.serviceTypeId; the tile must
        // already be laid out, or findViewByPosition gives null and the tap below throws.
        android.view.View tile = grid.getLayoutManager().findViewByPosition(AppController.serviceTypeId.indexOf(serviceTypeId));
        // The tile's left and top are relative to the grid, so the centre is in the grid's
        // coordinates and the touch goes through the grid as a finger's would.
        tap(grid, tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f);
    }

    /** The start: prints what MainActivity shows, its title and the tiles of AppController's lists. */
    @Test
    public void startShowsTheServiceGrid() {
        MainActivity activity = startMain();
        RecyclerView grid = grid(activity);
        List<String> tiles = new ArrayList<>();
        // Reads the label of each laid-out child; matching serviceNameFinal below therefore also
        // checks that every tile is on screen, in order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(((TextView) grid.getChildAt(i).findViewById(R.id.service_name)).getText().toString());
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Tiles: " + String.join(", ", tiles));
        assertEquals("ELTERIA", activity.getSupportActionBar().getTitle().toString());
        assertEquals(AppController.serviceNameFinal, tiles);
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // The three lists are parallel and must grow together; this adds a tile with type id 10
        // before the grid is built from them.
        AppController.serviceNameFinal.add("Coming Soon");
        AppController.serviceIconFinal.add(R.drawable.ic_pan);
        AppController.serviceTypeId.add("10");
        MainActivity activity = startMain();
        // Each row is a type id, the simple class name of the screen its tile starts, and that
        // screen's title, or null to skip opening it; ids 1 and 2 start the same screen with
        // different titles, so its title comes from the intent.
        String[][] screens = {{"1", "MobileActivity", "Mobile Prepaid"}, {"2", "MobileActivity", "Mobile Postpaid"},
                {"3", "DatacardActivity", "Datacard Recharge"}, {"4", "DatacardActivity", "Datacard Recharge"},
                {"5", "DTHActivity", "DTH Recharge"}, {"6", "LandlineActivity", "Landline Bill"},
                {"7", "ElectricityActivity", null}, {"8", "GASActivity", "Gas Bill"},
                {"9", "InsuranceActivity", "Insurance Premium"}, {"12", "WaterActivity", "Water Bill"},
                {"13", "PANActivity", "PAN Card"}, {"17", "BroadBandActivity", "Broadband Bill"}};
        for (String[] screen : screens) {
            tapTile(activity, screen[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The regex keeps only the text after the last dot, leaving the simple class name.
            assertEquals(screen[1], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (screen[2] != null) {
                Class<? extends AppCompatActivity> screenClass = Class.forName(started.getComponent().getClassName())
                        .asSubclass(AppCompatActivity.class);
                // Builds the started screen from the exact intent the tile sent, so the title
                // reflects what the tile passed along.
                AppCompatActivity opened = Robolectric.buildActivity(screenClass, started).setup().get();
                assertEquals(screen[2], opened.getSupportActionBar().getTitle().toString());
            }
        }
        // The added tile starts nothing and only shows a snackbar.
        tapTile(activity, "10");
        assertEquals("Coming Soon!", snackbar(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moneyTransferOpensOnlyAfterKyc() throws Exception {
        login();
        MainActivity activity = startMain();
        tapTile(activity, "21");
        waitFor("the KYC dialog", () -> dialogTitled("KYC Not Completed") != null);
        // Declining must start nothing, even after settle lets late replies in.
        press("KYC Not Completed", DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapTile(activity, "21");
        waitFor("the KYC dialog", () -> dialogTitled("KYC Not Completed") != null);
        press("KYC Not Completed", DialogInterface.BUTTON_POSITIVE);
        assertEquals(UploadActivity.class.getName(), waitForStart(activity).getComponent().getClassName());

        // Once KYC is marked done on BackendServer's member, the same tile starts DmtNewLogin
        // instead of the upload screen.
        BackendServer.members.get(BackendServer.DEMO_MOBILE).kyc = true;
        tapTile(activity, "21");
        assertEquals(DmtNewLogin.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    /**
     * Location is switched together with both its GPS and network providers; the micro ATM app is
     * installed or removed by its package name.
     */
    static void deviceReady(MainActivity activity, boolean location, boolean bluetooth, boolean microAtmApp) {
        ShadowLocationManager locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(location);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, location);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, location);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        if (microAtmApp) {
            PackageInfo app = new PackageInfo();
            app.packageName = "org.egram.microatm";
            shadowOf(activity.getPackageManager()).installPackage(app);
        } else {
            shadowOf(activity.getPackageManager()).removePackage("org.egram.microatm");
        }
    }

    @Test
    public void microAtmActivatesTheBcStartsTheAppAndShowsItsReceipt() throws Exception {
        login();
        MainActivity activity = startMain();
        deviceReady(activity, true, true, true);
        tapTile(activity, "18");
        waitFor("the activation dialog", () -> dialogTitled("OnBoard Activation Conformation") != null);
        // The BC is not yet active, so the tile first asks to confirm activation.
        press("OnBoard Activation Conformation", DialogInterface.BUTTON_POSITIVE);
        Intent app = waitForStart(activity);
        BackendServer.Member demo = BackendServer.members.get(BackendServer.DEMO_MOBILE);
        assertTrue(demo.bc.microAtmActive);
        // Activation marks the BC active and charges the member: the balance falls from 5000 to
        // 4900.
        assertEquals(4900, demo.balance, 0.001);
        // The app starts at its Bluetooth search screen, given the BC's keys, BC id and a client
        // reference id as extras.
        assertEquals("org.egram.microatm.BluetoothMacSearchActivity", app.getComponent().getClassName());
        assertEquals("SALT-BC1001", app.getStringExtra("saltkey"));
        assertEquals("SECRET-BC1001", app.getStringExtra("secretkey"));
        assertEquals("BC1001", app.getStringExtra("bcid"));
        assertEquals("REF5000", app.getStringExtra("clientrefid"));

        // The result carries only rrn and amount, so the receipt prints N/A for the card number
        // and takes the reference id from the launch.
        shadowOf(activity).receiveResult(app, Activity.RESULT_OK, new Intent().putExtra("rrn", "612345").putExtra("amount", "500"));
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        String shown = ((TextView) Robolectric.buildActivity(ReciptActivity.class, receipt).setup().get()
                .findViewById(R.id.details)).getText().toString();
        assertTrue(shown, shown.contains("RRN: 612345") && shown.contains("Amount: 500")
                && shown.contains("Card No: N/A") && shown.contains("Reference ID: REF5000"));

        tapTile(activity, "18");
        app = waitForStart(activity);
        // The second launch gets REF5001 after REF5000, so each launch takes a new reference.
        assertEquals("REF5001", app.getStringExtra("clientrefid"));
        // A cancelled result shows its message in a dialog titled Alert.
        shadowOf(activity).receiveResult(app, Activity.RESULT_CANCELED, new Intent().putExtra("message", "Card read failed"));
        assertEquals("Card read failed", shadowOf(dialogTitled("Alert")).getMessage().toString());
    }

    @Test
    public void microAtmStopsOnEachMissingCondition() throws Exception {
        login();
        // Marking the BC active up front keeps the activation dialog out of these checks.
        BackendServer.members.get(BackendServer.DEMO_MOBILE).bc.microAtmActive = true;
        MainActivity activity = startMain();
        String key = AppController.merchantKeyMicroATM;
        // A wrong merchant key stops the tap with a toast before the BC details are requested; the
        // finally block restores the static key for later code.
        AppController.merchantKeyMicroATM = "WRONG";
        try {
            tapTile(activity, "18");
            waitFor("the merchant error", () -> "Invalid Merchant Details".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppController.merchantKeyMicroATM = key;
        }
        assertFalse(sent("getbcdetailsmicroatm"));

        // Each case leaves two of location, Bluetooth and the app in place and removes one: the
        // first two stop with a toast, a missing app with a Get Service dialog.
        deviceReady(activity, false, true, true);
        tapTile(activity, "18");
        waitFor("the GPS toast", () -> "Enable Locaion GPS".equals(ShadowToast.getTextOfLatestToast()));
        deviceReady(activity, true, false, true);
        tapTile(activity, "18");
        waitFor("the Bluetooth toast", () -> "Enable Bluetooth".equals(ShadowToast.getTextOfLatestToast()));
        deviceReady(activity, true, true, false);
        tapTile(activity, "18");
        waitFor("the Get Service dialog", () -> dialogTitled("Get Service") != null);
        // None of these stops got as far as requesting a reference id.
        assertFalse(sent("getreferenceid"));

    }

    @Test
    public void aepsActivatesTheBcAndShowsTheDashboardResult() throws Exception {
        login();
        MainActivity activity = startMain();
        tapTile(activity, "19");
        waitFor("the activation dialog", () -> dialogTitled("OnBoard Activation Conformation") != null);
        // Type id 19 goes through the same activation dialog as the micro ATM tile.
        press("OnBoard Activation Conformation", DialogInterface.BUTTON_POSITIVE);
        Intent dashboard = waitForStart(activity);
        assertTrue(BackendServer.members.get(BackendServer.DEMO_MOBILE).bc.aepsActive);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // Each pair is an extra key and its expected value: the BC's keys and id, the member's
        // email and phone, and the cpid.
        String[][] extras = {{"saltKey", "SALT-BC1001"}, {"secretKey", "SECRET-BC1001"}, {"BcId", "BC1001"},
                {"UserId", "BC1001"}, {"bcEmailId", "demo@elteria.in"}, {"Phone1", BackendServer.DEMO_MOBILE}, {"cpid", "CP1001"}};
        for (String[] extra : extras) {
            assertEquals(extra[1], dashboard.getStringExtra(extra[0]));
        }

        // Runs the dashboard screen itself with the same intent and hands whatever result it sets
        // back to MainActivity, which shows it as a toast naming the BC.
        ShadowActivity device = shadowOf(Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get());
        shadowOf(activity).receiveResult(dashboard, device.getResultCode(), device.getResultIntent());
        assertEquals("No biometric device connected for BC BC1001", ShadowToast.getTextOfLatestToast());
    }
}
