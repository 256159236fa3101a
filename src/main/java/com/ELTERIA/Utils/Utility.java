/*
 * Helpers shared by screens: a lazily created singleton, alert dialogs, a bill dialog built from a
 * bill-fetch JSON reply, and a session check. The alerts report their positive button to a
 * listener passed with each call. The bill dialog reports to the listener stored by
 * setDialogInterfaceClickListner, so that listener must be set on the same instance beforehand.
 * checkValidSession works on PrefManager's userId and last-active time.
 */
package com.ELTERIA.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Alert dialogs, the fetched-bill dialog and the session check.
 */
public class Utility {
    /** A logged-in member idle for longer than this is logged out. */
    public static final long SESSION_TIMEOUT = 15 * 60 * 1000;

    private static Utility instance;
    /**
     * Belongs to one instance, and only the bill dialog uses it; setting it again replaces the
     * previous listener.
     */
    private DialoInterfaceClickListner dialogListener;

    public Utility() {
    }

    public Utility(Context context) {
    }

    /**
     * Created on first call; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized Utility getInstance() {
        if (instance == null) {
            instance = new Utility();
        }
        return instance;
    }

    public void setDialogInterfaceClickListner(DialoInterfaceClickListner listener) {
        dialogListener = listener;
    }

    public void showDialogAlert(Context context, String title, String message, String okLabel,
                                final DialoInterfaceClickListner listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Status is always true and value empty, since this alert has no other
                        // button.
                        listener.onclick(true, "");
                    }
                }).show();
    }

    public void showDialogAlert(Context context, String title, String message, String negativeLabel,
                                String positiveLabel, final DialoInterfaceClickListner listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(negativeLabel, null)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onclick(true, "");
                    }
                }).show();
    }

    /**
     * Shows the bill that the bill fetch returned; choosing it hands its amount to the listener.
     */
    public void dialog_bill_fetchDetail(JSONObject bill, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Bill Details")
                .setNegativeButton("Close", null);
        // optString gives "" for a missing key, so a reply without a status is treated as a
        // failure and shows its message, or an empty one.
        if ("SUCCESS".equalsIgnoreCase(bill.optString("status"))) {
            final String amount = bill.optString("billamount");
            builder.setMessage("Customer Name: " + bill.optString("customername") + "\nBill Amount: " + amount
                    + "\nDue Date: " + bill.optString("duedate"));
            builder.setPositiveButton("Pay Bill", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogListener != null) {
                        // Status false marks a bill choice, unlike the alerts' true, and the value
                        // is the bill amount string as received.
                        dialogListener.onclick(false, amount);
                    }
                }
            });
        } else {
            builder.setMessage(bill.optString("message"));
        }
        builder.show();
    }

    /**
     * A logged-in member idle past SESSION_TIMEOUT is logged out and the screen closes; otherwise
     * the idle time starts again. A visitor with no login passes.
     */
    public void checkValidSession(Activity activity) {
        PrefManager prefManager = new PrefManager(activity.getApplicationContext());
        // No userId means nobody is logged in, so there is no timeout check and no timestamp
        // update.
        if (prefManager.getUserDetails().get("userId") == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // For example, last activity 20 minutes ago gives 1,200,000 ms, which is above the 900,000
        // ms limit, so the member is logged out.
        if (now - prefManager.getLastActive() > SESSION_TIMEOUT) {
            prefManager.logoutUser();
            Toast.makeText(activity, "Session expired, please login again", Toast.LENGTH_LONG).show();
            // logoutUser clears every key, so the next check sees no userId and returns early.
            activity.finish();
        } else {
            // Each passing check pushes the deadline out by the full timeout.
            prefManager.setLastActive(now);
        }
    }
}
