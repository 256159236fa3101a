/*
 * Checks the offline recharge screen, whose seven tabs each build a text message to
 * AppController.sendMsg. A test reaches a tab's form by asking the pager's adapter for that page's
 * fragment, fills the mobile number, transaction password and amount, and presses submit. sms()
 * then reads the SENDTO intent the tap started, or null when validation stopped it. The nested
 * Contacts provider answers the screen's contact queries so the pick-a-contact flow can run,
 * including its permission request.
 */
package com.ELTERIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.OfflineRecharge.OfflineModeActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class OfflineModeActivityTest extends AppTestCase {

    /** The phone book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone queries get one formatted number in data1; the field later reads 9876543210,
            // so the screen drops the +91 prefix, the space and the dash.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
                phones.addRow(new Object[]{"+91 98765-43210"});
                return phones;
            }
            // Any other query gets one contact with id 7 that has a phone number, matching the
            // picked URI below.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{"7", "1"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    OfflineModeActivity activity = Robolectric.buildActivity(OfflineModeActivity.class).setup().get();

    View tab(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // instantiateItem hands back the page's fragment; the form is that fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static void fill(View form, String mobile, String tpass, String amount) {
        ((EditText) form.findViewById(R.id.input_mobile_number)).setText(mobile);
        ((EditText) form.findViewById(R.id.input_tpass)).setText(tpass);
        ((EditText) form.findViewById(R.id.input_amount)).setText(amount);
        // The looper is not idled, so what the caller checks next comes from the click's
        // synchronous work.
        form.findViewById(R.id.mobilerecharge).performClick();
    }

    /** The SMS that the last tap started, as "number: body", or null. */
    String sms() {
        // Each call consumes the next started intent, so a second call after the same tap returns
        // null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // For an sms URI the scheme-specific part is the destination number; the body comes from
        // the sms_body extra.
        return intent.getData().getSchemeSpecificPart() + ": " + intent.getStringExtra("sms_body");
    }

    @Test
    public void showsSevenTabs() {
        SmartTabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"Mobile Prepaid", "Mobile Postpaid", "Datacard", "DTH Recharge", "Balance check",
                "Balance Transfer", "Last 5 Transactions"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i)).getText().toString());
        }
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void prepaidSendsTheRechargeSmsAfterItsChecks() {
        View prepaid = tab(0);
        // Each of these taps fails one check while the rest pass: no operator and a three-digit
        // password give toasts, an empty number a field error, and none starts an SMS.
        fill(prepaid, "9876543210", "1234", "100");
        assertEquals("Select Operator", ShadowToast.getTextOfLatestToast());
        pick(prepaid.findViewById(R.id.operator_name), 2);
        fill(prepaid, "9876543210", "123", "100");
        assertEquals("Enter 4 digit Transaction Password", ShadowToast.getTextOfLatestToast());
        fill(prepaid, "", "1234", "100");
        assertEquals("Not a Valid Mobile Number", ((EditText) prepaid.findViewById(R.id.input_mobile_number)).getError().toString());
        assertNull(sms());

        fill(prepaid, "9876543210", "1234", "100");
        // With every check met the body is ELT, the code AT, then number, amount and password,
        // space separated.
        assertEquals(AppController.sendMsg + ": ELT AT 9876543210 100 1234", sms());
    }

    @Test
    public void postpaidDatacardAndDthSendTheirOwnCodes() {
        String[] codes = {"APOS", "ADC", "ADT"};
        for (int i = 0; i < codes.length; i++) {
            View form = tab(i + 1);
            // Tabs 1 to 3, each with its first operator, send their own codes in the prepaid
            // layout.
            pick(form.findViewById(R.id.operator_name), 1);
            fill(form, "9876543210", "1234", "100");
            assertEquals(AppController.sendMsg + ": ELT " + codes[i] + " 9876543210 100 1234", sms());
        }
    }

    @Test
    public void pickedContactFillsTheMobileNumber() throws Exception {
        // Registering under the contacts authority routes the screen's lookups after a pick to
        // this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        EditText mobile = tab(0).findViewById(R.id.input_mobile_number);
        // The tap point depends on the field's measured size, so it waits for layout.
        waitFor("the layout", () -> mobile.getWidth() > 0);
        tap(mobile, mobile.getWidth() - mobile.getPaddingRight() - 2, mobile.getHeight() / 2f);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));

        // The first result finds the contacts permission missing, so it asks for READ_CONTACTS and
        // leaves the field empty.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        assertEquals("", mobile.getText().toString());
        shadowOf(activity).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Granting in Robolectric only changes the permission state, so the callback is called by
        // hand with the request's own code; the number then fills in.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("9876543210", mobile.getText().toString());

        // Clearing first means the number seen next can only come from the second pick, made with
        // the permission already held.
        mobile.setText("");
        tap(mobile, mobile.getWidth() - mobile.getPaddingRight() - 2, mobile.getHeight() / 2f);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("9876543210", mobile.getText().toString());
    }

    @Test
    public void balanceCheckTransferAndLastTransactions() {
        // Balance check and last transactions send fixed bodies with no fields to check.
        tab(4).findViewById(R.id.transactions).performClick();
        assertEquals(AppController.sendMsg + ": ELT BAL", sms());
        tab(6).findViewById(R.id.transactions).performClick();
        assertEquals(AppController.sendMsg + ": ELT LAST", sms());

        View transfer = tab(5);
        // Transfer checks number, password and amount, each case failing only one, and sends
        // nothing until all pass; its body uses the BT code.
        fill(transfer, "", "1234", "500");
        assertEquals("Not a Valid Mobile Number", ((EditText) transfer.findViewById(R.id.input_mobile_number)).getError().toString());
        fill(transfer, "9876543210", "12", "500");
        assertEquals("Enter 4 digit Transaction Password", ShadowToast.getTextOfLatestToast());
        fill(transfer, "9876543210", "1234", "");
        assertEquals("Amount can't be blank", ((EditText) transfer.findViewById(R.id.input_amount)).getError().toString());
        assertNull(sms());
        fill(transfer, "9876543210", "1234", "500");
        assertEquals(AppController.sendMsg + ": ELT BT 9876543210 500 1234", sms());
    }
}
