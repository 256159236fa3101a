/*
 * Builds on the OfflineMobilePrepaid form. It hides the operator picker, relabels the recharge
 * button and installs its own click handler. That handler checks the mobile number, the
 * transaction password and the amount, then sends a balance-transfer SMS through the inherited
 * sendMessage.
 */
package com.ELTERIA.OfflineRecharge;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.R;

/**
 * The prepaid form without an operator: sends balance by SMS "longcode BT mobile amount tpass".
 */
public class OfflineBalanceTransfer extends OfflineMobilePrepaid {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calls super first so the parent inflates and sets up the form. The listener set below
        // then replaces any click listener the parent put on this button.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.operator_name).setVisibility(View.GONE);
        final EditText mobileNumber = rootView.findViewById(R.id.input_mobile_number);
        final EditText editAmt = rootView.findViewById(R.id.input_amount);
        final EditText editTPass = rootView.findViewById(R.id.input_tpass);
        Button btnTransfer = rootView.findViewById(R.id.mobilerecharge);
        btnTransfer.setText("Transfer");
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileNumber.getText().toString().trim();
                String amount = editAmt.getText().toString().trim();
                String tpass = editTPass.getText().toString().trim();
                // The checks run in order and stop at the first failure, so each tap shows only
                // one error.
                if (TextUtils.isEmpty(mobile) || !PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
                    mobileNumber.setError("Not a Valid Mobile Number");
                } else if (tpass.length() != 4) {
                    Toast.makeText(getActivity(), "Enter 4 digit Transaction Password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(amount)) {
                    editAmt.setError("Amount can't be blank");
                } else {
                    // With longcode ELT, amount 50 and password 1234, the text is "ELT BT <mobile>
                    // 50 1234".
                    sendMessage(AppController.sendMsg, AppController.longcode + " BT " + mobile + " " + amount + " " + tpass);
                }
            }
        });
        return rootView;
    }
}
