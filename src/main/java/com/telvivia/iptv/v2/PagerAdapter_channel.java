/*
 * Supplies the fragments of a tab pager: position 0 is Tab_channel, 1 is TabFragment2 and 2 is
 * TabFragment_history, each created fresh when the pager asks for it.
 */
package com.telvivia.iptv.v2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter_channel extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    /**
     * The tab count is stored as given and is not checked against the three pages getItem knows.
     */
    public PagerAdapter_channel(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                Tab_channel tab1 = new Tab_channel();
                return tab1;
            case 1:
                TabFragment2 tab2 = new TabFragment2();
                return tab2;
            case 2:
                TabFragment_history tab3 = new TabFragment_history();
                return tab3;
            default:
                // Any position above 2 gets null, so a count greater than 3 would hand the pager a
                // null fragment.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
