// Stand-in for the Paytm payment SDK, which no registry here serves (a billing service): the order
// that TransactionManager reports on.
package com.paytm.pgsdk;

public class PaytmOrder {
    final String orderId, mid, txnToken, amount, callbackUrl;

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        this.orderId = orderId;
        this.mid = mid;
        this.txnToken = txnToken;
        this.amount = amount;
        this.callbackUrl = callbackUrl;
    }
}
