/*
 * Full-screen activity whose three tabs (packages, favourites, history) are paged through a
 * ViewPager backed by PagerAdapter_packages. The tab-to-pager and pager-to-tab listeners keep the
 * selected tab and the visible page the same whichever one the user moves. The page fragments
 * fetch their own data.
 */
package com.telvivia.iptv.v2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tabs of the pack's packages, favourites and history over a pager; the pack comes as "Pack_id".
 */
public class Packages_frag extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, since the window accepts feature requests only before
        // its content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity_fra);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_packages));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_favorites));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_history));
        // GRAVITY_FILL makes the three tabs share the strip's full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The tabs read this activity's intent themselves, so the adapter only needs the count.
        final PagerAdapter_packages adapter = new PagerAdapter_packages(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A swipe to page 1, for example, selects the favourites tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A tab press moves the pager to the matching page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
