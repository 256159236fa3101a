/*
 * Sets the toolbar as the action bar and places Payment_recharge_Fragment into the container view.
 * It also declares the tap callback that RecyclerTouchListener reports to.
 */
package com.ELTERIA.Activitys;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ELTERIA.Fragments.Payment_recharge_Fragment;
import com.ELTERIA.R;

/**
 * The launcher: the toolbar and the service grid.
 */
public class MainActivity extends AppCompatActivity {

    public interface ClickListener {
        void onClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The fragment is placed only on a fresh start. After recreation the fragment manager
        // restores it, and replacing it again would throw away the restored one and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new Payment_recharge_Fragment())
                    .commit();
        }
    }
}
