/*
 * Runs a Paytm payment for an order whose details arrive in the "map" extra, then moves on to the
 * RechargeStatusAtom screen. onCreate reads the stored user credentials and the order values, and
 * starts the SDK transaction straight away. A transaction response is copied into a JSON request
 * and posted to AppController.domainName. The server reply or error, like every SDK failure or
 * cancel callback, leads to CallIntentFinish. The progress HUD is shown only around that post and
 * is dismissed in both response handlers.
 */
package com.ELTERIA.PayTMGateway;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.R;
import com.ELTERIA.Services.ConnectivityReceiver;
import com.ELTERIA.Utils.BaseActivity;
import com.ELTERIA.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;

import java.util.HashMap;

import org.json.JSONObject;

public class PayTMPaymentGatewayActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    String mid = "YOUR_PAYTM_MID";
    String orderID = "";
    String txnToken = "";
    String amount = "";
    String emailid = "";
    /**
     * The order id is appended when the order is built, giving each transaction its own callback
     * URL.
     */
    String callbackurl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    String custID = "";
    String mobileno = "";
    private String type = "";

    private String UserID, Password;
    private JSONObject walletParams;

    private Button btnPay;
    private int paymentRequestCode=141;

    private KProgressHUD hud;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_t_m_payment_gateway);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();

        UserID = user.get("userId");
        Password = user.get("password");


        // Keys read are amount, transId (order id), checksum (transaction token), CUST_ID, type,
        // Email and userid; without the extra all stay "" and the payment still starts with those
        // empty values.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        if (map != null) {
            amount = map.get("amount");
            orderID = map.get("transId");
            txnToken = map.get("checksum");
            custID = map.get("CUST_ID");
            type = map.get("type");
            emailid = map.get("Email");
            mobileno = map.get("userid");

        }
        // Payment starts immediately; btnPay stays hidden, but if shown it would restart with the
        // same order values.
        initPayment(orderID, txnToken, amount);

        btnPay = findViewById(R.id.btnPay);
        btnPay.setVisibility(View.GONE);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPayment(orderID, txnToken, amount);
            }
        });

        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_SMS", "android.permission.RECEIVE_SMS"}, 101);
        }

    }

    private void initPayment(String orderID, String txnToken, String amount) {
        try {
            //building the paytm order
            PaytmOrder paytmOrder = new PaytmOrder(orderID, mid, txnToken, amount, callbackurl + orderID);
            TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle bundle) {
                    Log.d("Payment Transaction response", "Payment Transaction response" + bundle.toString() );
                    // Only this callback reaches the server; every other callback below goes
                    // straight to the status screen.
                    callAPI(bundle);
                }

                @Override
                public void networkNotAvailable() {
                    CallIntentFinish();
                }

                @Override
                public void onErrorProceed(String s) {
                    CallIntentFinish();

                }

                @Override
                public void clientAuthenticationFailed(String s) {
                    CallIntentFinish();

                }

                @Override
                public void someUIErrorOccurred(String s) {
                    CallIntentFinish();

                }

                @Override
                public void onErrorLoadingWebPage(int i, String s, String s1) {
                    CallIntentFinish();
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    CallIntentFinish();
                }

                @Override
                public void onTransactionCancel(String s, Bundle bundle) {
                    CallIntentFinish();

                }
            });
            //disable app invoke
            transactionManager.setAppInvokeEnabled(false);
            //starting the transaction
            transactionManager.startTransaction(this, paymentRequestCode);
        } catch (Exception e) {
            // Any failure while building or starting the order is only logged and hides the HUD;
            // the activity stays open with btnPay still hidden.
            e.printStackTrace();
            hud.dismiss();
        }
    }


    /**
     * Forwards the gateway's response fields to the server, tagged with MethodName
     * checkpaytmresponse and the user's credentials. JSONObject.put removes a key whose value is
     * null, so fields absent from the bundle are left out.
     */
    private void callAPI(Bundle body) {

        try {
            walletParams = new JSONObject();
            walletParams.put("MethodName", "checkpaytmresponse");
            walletParams.put("UserID", UserID);
            walletParams.put("Password", Password);

            walletParams.put("STATUS", body.getString("STATUS"));
            walletParams.put("CHECKSUMHASH", body.getString("CHECKSUMHASH"));
            walletParams.put("BANKNAME", body.getString("BANKNAME"));
            walletParams.put("ORDERID", body.getString("ORDERID"));
            walletParams.put("TXNAMOUNT", body.getString("TXNAMOUNT"));
            walletParams.put("TXNDATE", body.getString("TXNDATE"));
            walletParams.put("MID", body.getString("MID"));
            walletParams.put("TXNID", body.getString("TXNID"));
            walletParams.put("RESPCODE", body.getString("RESPCODE"));
            walletParams.put("PAYMENTMODE", body.getString("PAYMENTMODE"));
            walletParams.put("BANKTXNID", body.getString("BANKTXNID"));
            walletParams.put("CURRENCY", body.getString("CURRENCY"));
            walletParams.put("GATEWAYNAME", body.getString("GATEWAYNAME"));
            walletParams.put("RESPMSG", body.getString("RESPMSG"));


            HashMap<String, String> params = new HashMap<>();
            // The whole JSON travels as a string in the single form field "Request", and the post
            // is tagged with the flag "makepg".
            params.put("Request", walletParams.toString());
            hud.show();
            execute(Request.Method.POST, AppController.domainName, params, "makepg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes type, amount and order id to the status screen; finish() removes this activity, so
     * going back from the status screen does not return to the payment.
     */
    private void CallIntentFinish() {
        Intent intent = new Intent(PayTMPaymentGatewayActivity.this, RechargeStatusAtom.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", type);
        intent.putExtra("amount", amount);
        intent.putExtra("transid", orderID);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches do the same thing: any result carrying data leads to the status screen,
        // while a null intent leaves the activity as it is.
        if (paymentRequestCode == resultCode && data != null) {

            CallIntentFinish();
        } else if (data != null) {
            CallIntentFinish();
        }
    }

    @Override
    public void onResponseHandler(String result, String flag) {
        hud.dismiss();
        // The server's reply is only logged; the status screen opens whatever the reply says.
        Log.d("Recharge status", result);

        CallIntentFinish();
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String flag) {
        hud.dismiss();
        // The toast shows the request flag, not the Volley error text.
        Toast.makeText(PayTMPaymentGatewayActivity.this, flag, Toast.LENGTH_SHORT).show();

        CallIntentFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // show message based on connection state
        if (!isConnected) {
            // Anchored to the trans_type view of the layout, with its text recoloured red.
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.trans_type), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }
    }
}
