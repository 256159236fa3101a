// Stand-in for the Paytm payment SDK, which no registry here serves (a billing service). No payment
// can be made here, so every transaction is reported unpaid: a TXN_FAILURE response built from
// the order reaches the callback on the main thread.
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setAppInvokeEnabled(boolean enabled) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        final Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "227");
        response.putString("RESPMSG", "Payment not completed");
        response.putString("ORDERID", order.orderId);
        response.putString("TXNAMOUNT", order.amount);
        response.putString("MID", order.mid);
        response.putString("CHECKSUMHASH", order.txnToken);
        response.putString("CURRENCY", "INR");
        response.putString("TXNDATE", String.valueOf(System.currentTimeMillis()));
        for (String key : new String[]{"BANKNAME", "TXNID", "PAYMENTMODE", "BANKTXNID", "GATEWAYNAME"}) {
            response.putString(key, "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
