/*
 * Keeps the tab bar in step with the collection pager and loads each page's data lazily. The first
 * time a page is selected, its fragment gets its tab type and fetches data. The static isFirst map
 * on MyCollection1Activity records, per position, whether that first load is still pending, and it
 * is cleared for that position here.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import android.support.v4.view.ViewPager;

/**
 * 页面滑动监听
 *
 */
class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private final MyCollection1Activity activity;

    MyOnPageChangeListener(MyCollection1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.getTabBar().setCurrentTab(position);
        // 首次选中该页时才加载数据
        if(MyCollection1Activity.isFirst.get(position)){
            // Indexed by page position, so it assumes at most five pages and that every fragment
            // is a MyCollectionFragment; setType must run before getData.
            int[] tabTypes = new int[]{
                    activity.getTabType1(),
                    activity.getTabType2(),
                    activity.getTabType3(),
                    activity.getTabType4(),
                    activity.getTabType5(),
            };
            ((MyCollectionFragment)activity.getFragments().get(position)).setType(tabTypes[position]) ;
            ((MyCollectionFragment)activity.getFragments().get(position)).getData(false, true);
            MyCollection1Activity.isFirst.put(position, false);
        }
    }

}
