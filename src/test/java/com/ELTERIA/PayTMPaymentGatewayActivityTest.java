/*
 * Runs the PayTM payment screen for the logged-in demo member with a wallet top-up map, then
 * checks both what reaches the backend and what the user sees. The activity must report a
 * TXN_FAILURE for order ORD1001 of 250 to checkpaytmresponse and must start RechargeStatusAtom.
 * The status screen must list the type, amount and transaction ID taken from the map.
 */
package com.ELTERIA;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ELTERIA.PayTMGateway.PayTMPaymentGatewayActivity;
import com.ELTERIA.PayTMGateway.RechargeStatusAtom;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import backend.BackendServer;

public class PayTMPaymentGatewayActivityTest extends AppTestCase {

    @Test
    public void unpaidTopUpIsReportedAndShownButNotCredited() throws Exception {
        login();
        // The assertions trace these values: transId must come back as ORDERID, and amount as
        // TXNAMOUNT and in the shown text.
        HashMap<String, String> map = new HashMap<>();
        map.put("amount", "250");
        map.put("transId", "ORD1001");
        map.put("checksum", "CHK1001");
        map.put("CUST_ID", "M1001");
        map.put("type", "Wallet Topup");
        map.put("Email", "demo@elteria.in");
        map.put("userid", BackendServer.DEMO_MOBILE);
        // SMS read already allowed, so the first screen started is the status, not the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        PayTMPaymentGatewayActivity activity = Robolectric.buildActivity(PayTMPaymentGatewayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayTMPaymentGatewayActivity.class).putExtra("map", map)).setup().get();

        Intent status = waitForStart(activity);
        JSONObject reported = request("checkpaytmresponse");
        assertEquals("TXN_FAILURE", reported.getString("STATUS"));
        assertEquals("ORD1001", reported.getString("ORDERID"));
        assertEquals("250", reported.getString("TXNAMOUNT"));
        // The seed gives the demo member 5000, and the backend credits only on TXN_SUCCESS, so an
        // unchanged balance proves the failure added nothing; 0.001 allows for double rounding.
        assertEquals(5000, BackendServer.members.get(BackendServer.DEMO_MOBILE).balance, 0.001);

        assertEquals(RechargeStatusAtom.class.getName(), status.getComponent().getClassName());
        // The captured intent starts a fresh status activity, so the text is checked against the
        // extras the payment screen actually sent.
        TextView shown = Robolectric.buildActivity(RechargeStatusAtom.class, status).setup().get().findViewById(R.id.details);
        assertEquals("Type: Wallet Topup\nAmount: 250\nTransaction ID: ORD1001", shown.getText().toString());
    }
}
