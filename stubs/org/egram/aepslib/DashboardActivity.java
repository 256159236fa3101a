// Stand-in for the eGram AEPS library's screen, which no registry here serves and which drives a
// biometric device: it reads the BC details it is started with and finishes at once with a result
// saying that no device is connected.
package org.egram.aepslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DashboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("StatusCode", "ERR");
        result.putExtra("Message", "No biometric device connected for BC " + getIntent().getStringExtra("BcId"));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
