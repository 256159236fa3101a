package com.ELTERIA.PayTMGateway;

import android.os.Bundle;

import com.ELTERIA.Utils.ScreenActivity;

/**
 * The status of a Paytm top-up: its type, amount and transaction id.
 */
public class RechargeStatusAtom extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        details.setText("Type: " + getIntent().getStringExtra("type")
                + "\nAmount: " + getIntent().getStringExtra("amount")
                + "\nTransaction ID: " + getIntent().getStringExtra("transid"));
    }
}
