/*
 * Serves the pages of a tabbed pager. The page count comes from the constructor, and positions 0,
 * 1 and 2 each get a new FragmentProfile. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager discard and rebuild its pages.
 */
package com.elsalio.as.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elsalio.as.Fragment.FragmentProfile;

public class PagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {

        super(fm);

        this.mNumOfTabs = NumOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 to 2 produce a fragment, so NumOfTabs must be at most 3. A fourth tab
        // would reach default and get null.
        switch (position) {

            case 0:
                FragmentProfile tab1 = new FragmentProfile();
                return tab1;
            case 1:
                FragmentProfile tab2 = new FragmentProfile();
                return tab2;
            case 2:
                FragmentProfile tab3 = new FragmentProfile();
                return tab3;
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    /*this is need for fragment changes*/
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces the pager to call getItem again after a data change
        // instead of keeping the old fragments.
        return POSITION_NONE;
    }
}
