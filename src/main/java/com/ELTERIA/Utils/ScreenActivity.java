/*
 * Base for the simple screens. It inflates activity_screen, makes its toolbar the action bar with
 * an up arrow that closes the screen, and exposes the details text view to subclasses. Subclasses
 * must call super.onCreate before using details or the action bar.
 */
package com.ELTERIA.Utils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ELTERIA.R;

/**
 * A plain screen: a toolbar with the activity's title and back arrow, and a text below it.
 */
public class ScreenActivity extends AppCompatActivity {
    protected TextView details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity, returning to whatever launched it.
                finish();
            }
        });
        details = findViewById(R.id.details);
    }
}
