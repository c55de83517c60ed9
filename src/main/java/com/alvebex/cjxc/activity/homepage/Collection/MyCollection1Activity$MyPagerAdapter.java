/*
 * Serves the activity's fragment list to a ViewPager, with one page per fragment in list order.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 适配器
 *
 */
class MyPagerAdapter extends FragmentPagerAdapter {

    private final MyCollection1Activity activity;

    public MyPagerAdapter(FragmentManager fm, MyCollection1Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.getFragments().get(position);
    }

    @Override
    public int getCount() {
        return activity.getFragments().size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-add every page instead of keeping
        // the existing ones.
        return POSITION_NONE;
    }

}
