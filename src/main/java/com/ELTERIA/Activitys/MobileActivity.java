package com.ELTERIA.Activitys;

import android.os.Bundle;

import com.ELTERIA.Utils.ScreenActivity;

/**
 * Mobile recharge; the extra "plan" is "pre" for prepaid, "post" for postpaid.
 */
public class MobileActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("post".equals(getIntent().getStringExtra("plan")) ? "Mobile Postpaid" : "Mobile Prepaid");
    }
}
