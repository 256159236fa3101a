/*
 * Builds a multi-line receipt from the launching intent's string extras, one "Label: value" line
 * per FIELDS entry in table order, and shows it in ScreenActivity's details view.
 */
package com.ELTERIA.Activitys;

import android.os.Bundle;

import com.ELTERIA.Utils.ScreenActivity;

/**
 * The Micro ATM receipt: each value that Payment_recharge_Fragment sends, N/A where none came.
 */
public class ReciptActivity extends ScreenActivity {
    /**
     * Each pair is {intent extra key, label shown}, and the order here is the order of the receipt
     * lines.
     */
    private static final String[][] FIELDS = {{"requesttxn", "Transaction Type"}, {"bankremarks", "Bank Remarks"},
            {"refstan", "Ref STAN"}, {"cardno", "Card No"}, {"date", "Date"}, {"amount", "Amount"},
            {"invoicenumber", "Invoice No"}, {"mid", "MID"}, {"tid", "TID"}, {"clientrefid", "Client Ref ID"},
            {"clientrefid2", "Reference ID"}, {"vendorid", "Vendor ID"}, {"txnamount", "Txn Amount"},
            {"rrn", "RRN"}, {"respcode", "Response Code"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which sets the layout and looks up details; before that,
        // details is null.
        StringBuilder receipt = new StringBuilder();
        for (String[] field : FIELDS) {
            String value = getIntent().getStringExtra(field[0]);
            receipt.append(field[1]).append(": ").append(value == null ? "N/A" : value).append('\n');
        }
        // A missing extra, for example no "rrn", gives the line "RRN: N/A". trim drops the newline
        // after the last line.
        details.setText(receipt.toString().trim());
    }
}
