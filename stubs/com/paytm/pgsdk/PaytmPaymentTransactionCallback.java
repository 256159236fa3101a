// Stand-in for the Paytm payment SDK, which no registry here serves (a billing service): the
// callback the app hands to TransactionManager.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle bundle);

    void networkNotAvailable();

    void onErrorProceed(String s);

    void clientAuthenticationFailed(String s);

    void someUIErrorOccurred(String s);

    void onErrorLoadingWebPage(int i, String s, String s1);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String s, Bundle bundle);
}
