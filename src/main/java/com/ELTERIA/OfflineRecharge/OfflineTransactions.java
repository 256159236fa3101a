/*
 * A single-button tab that requests the recent transactions by opening the SMS app, addressed to
 * AppController.sendMsg, with a body of longcode followed by " LAST".
 */
package com.ELTERIA.OfflineRecharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.R;

public class OfflineTransactions extends Fragment {
    private Button btn_trans;

    public OfflineTransactions(){

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.offline_last_trans, container, false);
        btn_trans = rootView.findViewById(R.id.transactions);

        btn_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String msg = AppController.longcode+" LAST";
                sendMessage(AppController.sendMsg,msg);
            }
        });

        return rootView;
    }

    /**
     * Same compose-only pattern as the prepaid tab: ACTION_SENDTO with an smsto: URI and the
     * sms_body extra, so the user confirms the send.
     */
    public void sendMessage(String number, String message) {

        Uri sms_uri = Uri.parse("smsto:" + number);

        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);

        sms_intent.putExtra("sms_body", message);

        startActivity(sms_intent);
    }
}
