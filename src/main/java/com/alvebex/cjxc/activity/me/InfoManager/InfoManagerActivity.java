/*
 * Hosts two message-list pages, received and sent, in a ViewPager under a KyIndicator tab bar.
 * onCreate builds the tabs, links the indicator to the pager, creates two InfoManagerFragment
 * pages and loads the first one after the first layout. Each page gets its type and first fetch only the first
 * time it is selected, tracked by page index in the static isFirst map. Tapping a tab moves the
 * pager, and swiping the pager selects the tab.
 */
package com.alvebex.cjxc.activity.me.InfoManager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.kyindicator.KyIndicator;
import com.alvebex.cjxc.utils.kyindicator.OnSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoManagerActivity extends FragmentActivity implements View.OnClickListener{
    TextView btn_back;

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private List<InfoManagerFragment> fragmentList = null;

    private KyIndicator yIndicator;//指示器
    private LayoutInflater inflate;


    /**
     * Static, so it is shared by every instance of this activity and outlives it; onCreate resets
     * both entries to true each time.
     */
    public static HashMap<Integer, Boolean> isFirst = new HashMap<>();
    /**
     * Sent to the server as "type" by the fragment; page index 0 uses TYPE_RECEIVE and index 1
     * uses TYPE_SEND.
     */
    private int TYPE_RECEIVE = 1;
    private int TYPE_SEND = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_manager);

        findViewById();
        yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
        yIndicator.setBarHeight(10);
        yIndicator.setBarColor(0xff3fafff);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Must follow both the indicator and pager lookups, since the listener it sets moves
        // viewPager.
        bindEvent();
        addTab();
        // Creates fragmentList, which the lines below index, so it must run before them.
        show();

        for(int i=0;i<2;i++){
            isFirst.put(i,true);
        }
        // Page 0 is typed and loaded once the pager's first layout has made its view; marking
        // it false stops onPageSelected from loading it a second time.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                fragmentList.get(0).setType(TYPE_RECEIVE);
                fragmentList.get(0).getData(true, true);
            }
        });
        isFirst.put(0,false);
    }

    public void findViewById() {
        btn_back = (TextView)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    public void show(){
        fragmentList = new ArrayList<InfoManagerFragment>();
        InfoManagerFragment Page1 = new InfoManagerFragment();
        InfoManagerFragment Page2 = new InfoManagerFragment();
        fragmentList.add(Page1);
        fragmentList.add(Page2);

        fragmentManager  = getSupportFragmentManager();
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void bindEvent() {
        yIndicator.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void OnSelected(View tab, int index) {
                // Gives the selected tab's text the same color as the indicator bar; OnNoSelected
                // gives the other tabs a different color.
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setTextColor(0xff3fafff);
                viewPager.setCurrentItem(index);
            }
            @Override
            public void OnNoSelected(View tab, int index) {
                TextView tv = (TextView) tab.findViewById(R.id.text);
                tv.setTextColor(0xff646464);
            }
        });
    }

    /**
     * Builds the two tabs, each set to half the screen width in pixels: a 1080 px screen gives 540
     * px per tab.
     */
    private void addTab() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; //宽度（PX）

        if (inflate == null)
            inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tab = inflate.inflate(R.layout.layout_ranking_tab, null);
        yIndicator.addTab(tab);
        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText("我收到的");
        tv.setWidth(width/2);

        tab = inflate.inflate(R.layout.layout_ranking_tab, null);
        yIndicator.addTab(tab);
        tv = (TextView) tab.findViewById(R.id.text);
        tv.setText("我发布的");
        tv.setWidth(width/2);

        // Marks the first tab as selected to match the pager's starting page.
        yIndicator.setCurrentTab(0);// 初始化显示第几个tab
    }
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int index) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int index) {
            yIndicator.setCurrentTab(index);
            // Only the first selection of a page sets its type and fetches; later visits keep what
            // the page already holds.
            if(isFirst.get(index)){
                // Index maps straight to type: 0 gives TYPE_RECEIVE (1), 1 gives TYPE_SEND (2).
                int[] Type = new int[]{TYPE_RECEIVE,TYPE_SEND};
                fragmentList.get(index).setType(Type[index]);
                fragmentList.get(index).getData(true,true);
                isFirst.put(index,false);
            }

        }
    }
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            InfoManagerFragment fragment = (InfoManagerFragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }
        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so a notifyDataSetChanged on this adapter makes the
            // pager look up each position again.
            return POSITION_NONE;
        }
    }
}
