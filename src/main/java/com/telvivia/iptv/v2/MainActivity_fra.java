/*
 * Full-screen activity that pages three tabs (bouquets, favourites, history) through a ViewPager
 * backed by PagerAdapter. A swipe updates the selected tab and a tab press turns the pager,
 * through the two listeners added last. Each page fragment loads its own data, so this activity
 * only builds the tabs and the pager.
 */
package com.telvivia.iptv.v2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tabs of bouquets, favourites and history over a pager, opened by Choose in display mode "1".
 */
public class MainActivity_fra extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be requested after the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity_fra);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_bouquets));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_favorites));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_history));
        // GRAVITY_FILL spreads the three tabs over the full width of the strip.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The tabs read this activity's intent themselves, so the adapter only needs the count.
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step when the user swipes the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Turns the pager when a tab is pressed; with both listeners, either control moves the
        // other.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
