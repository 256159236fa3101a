/*
 * Hosts the offline recharge screens as seven swipeable tabs under a toolbar whose back arrow
 * closes the activity. bindViews sets up the toolbar, builds the pager adapter, and only then
 * binds the tab strip to the pager.
 */
package com.ELTERIA.OfflineRecharge;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ELTERIA.Adapter.ViewPagerAdapter;
import com.ELTERIA.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class OfflineModeActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_plan_layout);

        bindViews();

    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OfflineModeActivity.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Offline Recharge");

        viewPager = findViewById(R.id.viewpager);
        // A limit of 8 exceeds the six neighbours any page can have among seven, so every fragment
        // stays alive and keeps typed input while the user swipes.
        viewPager.setOffscreenPageLimit(8);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        // Bound after setupViewPager so the pager already has its adapter when the tabs are built
        // from it.
        tabLayout.setViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Each fragment is registered together with the title text used for its tab.
        adapter.addFragment(new OfflineMobilePrepaid(),"Mobile Prepaid");
        adapter.addFragment(new OfflineMobilePostpaid(),"Mobile Postpaid");
        adapter.addFragment(new OfflineDataCard(),"Datacard");
        adapter.addFragment(new OfflineDTH(),"DTH Recharge");
        adapter.addFragment(new OfflineBalanceCheck(),"Balance check");
        adapter.addFragment(new OfflineBalanceTransfer(),"Balance Transfer");
        adapter.addFragment(new OfflineTransactions(), "Last 5 Transactions");
        viewPager.setAdapter(adapter);
    }
}
