/*
 * Reuses the OfflineTransactions layout, relabels its transactions button, and makes the button
 * send the balance-enquiry SMS. The SMS goes through the inherited sendMessage to the number and
 * keyword prefix held in AppController.
 */
package com.ELTERIA.OfflineRecharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.R;

/**
 * One button: asks for the balance by SMS "longcode BAL".
 */
public class OfflineBalanceCheck extends OfflineTransactions {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Button btnBalance = rootView.findViewById(R.id.transactions);
        btnBalance.setText("Check Balance");
        btnBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is longcode plus " BAL", so the default longcode gives "ELT BAL".
                sendMessage(AppController.sendMsg, AppController.longcode + " BAL");
            }
        });
        return rootView;
    }
}
