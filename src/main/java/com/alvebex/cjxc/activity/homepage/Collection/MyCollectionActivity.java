/*
 * Builds a five-tab favourites screen: a KyIndicator tab strip above a ViewPager of
 * MyCollectionFragment pages, where the strip and the pager drive each other through their
 * listeners. Each page gets its collection type and fetches its data only the first time it is
 * shown, which the static isFirst map tracks; page 0 is loaded after the pager's first layout. If no access
 * token is stored, a prompt that cannot be cancelled offers to open LoginActivity, but the screen
 * is still built. The back button finishes the activity, and the search button opens
 * CollectSearchActivity with no transition animation.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.kyindicator.KyIndicator;
import com.alvebex.cjxc.utils.kyindicator.OnSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener{
    TextView m_back;
    CancelBookingDialog cancelBookingDialog;
    private ViewPager viewPager;
    ImageButton icon_search;
    private FragmentManager fragmentManager;
    private KyIndicator yIndicator;
    private LayoutInflater inflate;
    /**
     * Stays null until show() fills it, so any code that indexes into it must run after show();
     * index i here is the same as tab i and pager page i.
     */
    private List<MyCollectionFragment> fragmentList = null;
    //config which type to call the http's interface
    private int TYPE_MESSAGE = 1;
    private int TYPE_NOTICE = 2;
    private int TYPE_COACH = 3;
    private int TYPE_RECRUIT = 4;
    private int TYPE_SKILL = 5;
    //marks which pages have not loaded their data yet
    public static HashMap<Integer,Boolean> isFirst = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Only shows a prompt when no token is stored; it does not return early, so the rest of
        // onCreate always builds the screen and starts the first load.
        login();
        // Calls the no-argument overload below, not Activity.findViewById(int), to wire up the
        // back and search buttons.
        findViewById();

        yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
        yIndicator.setBarHeight(10);            //底部图标的高度
        yIndicator.setBarColor(0xFF3FAFFF);    //底部图标的颜色
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Order matters: yIndicator and viewPager must be assigned before bindEvent, addTab and
        // show use them, and show must run before fragmentList is indexed below.
        bindEvent();
        addTab();
        show();
        // Because isFirst is static, it outlives any one activity and all instances share it, so
        // every page key is reset to true here before anything loads.
        for (int i = 0 ; i < 5 ; i++){
            isFirst.put(i,true);
        }

        // onPageSelected does not fire for the page shown at start, so page 0 gets its type here and
        // its first load once the pager's first layout has made its view, and is marked loaded;
        // selecting it later skips a second fetch.
        fragmentList.get(0).setType(TYPE_MESSAGE);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                fragmentList.get(0).getData(false,true);
            }
        });
        isFirst.put(0,false);
    }

    //using to judge whether or not logging
    private void login() {
        //parse accessToken.
        if (LoginPreferencesUtils.selectValue(MyCollectionActivity.this, "accessToken").equals("")) {
            //show a prompt dialog
            cancelBookingDialog = new CancelBookingDialog(MyCollectionActivity.this,
                    R.style.NoticeDialog, "亲，您还没有登录，请登录", new CancelBookingDialog.CancelBookingDialogListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (v.getId() == R.id.dialog_cancel_booking_confirm) { //start LoginActivity and enter Login page.
                            Intent intent = new Intent(MyCollectionActivity.this, LoginActivity.class);
                            startActivity(intent);
                            cancelBookingDialog.dismiss();
                        } else if (v.getId() == R.id.dialog_cancel_booking_cancel) {
                            cancelBookingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
            // Back and outside taps cannot dismiss the dialog; only its two buttons close it, and
            // the confirm button also opens LoginActivity.
            cancelBookingDialog.setCancelable(false);
            cancelBookingDialog.show();
        }
    }


    /**
     * Shares a name with Activity.findViewById(int) but takes no argument; it registers this
     * activity as the click listener for both buttons, and onClick tells them apart by view id.
     */
    public void findViewById(){
        m_back = (TextView) findViewById(R.id.my_collection_back);
        m_back.setOnClickListener(this);
        icon_search = (ImageButton) findViewById(R.id.icon_search);
        icon_search.setOnClickListener(this);
    }

    public void show(){
        MyCollectionFragment Page1;
        MyCollectionFragment Page2;
        MyCollectionFragment Page3;
        MyCollectionFragment Page4;
        MyCollectionFragment Page5;

        // Replaces the list with five fragments, one per tab, in the same order that addTab
        // creates the tabs, reusing any the fragment manager restored for the pager.
        fragmentList = new ArrayList<>();
        Page1 = restoredOrNewPage(0);
        Page2 = restoredOrNewPage(1);
        Page3 = restoredOrNewPage(2);
        Page4 = restoredOrNewPage(3);
        Page5 = restoredOrNewPage(4);

        fragmentList.add(Page1);
        fragmentList.add(Page2);
        fragmentList.add(Page3);
        fragmentList.add(Page4);
        fragmentList.add(Page5);

        fragmentManager = getSupportFragmentManager();
        // The adapter reads fragmentList on every getItem and getCount call, so the list must be
        // filled before this line.
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private MyCollectionFragment restoredOrNewPage(int position) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + position);
        return f instanceof MyCollectionFragment ? (MyCollectionFragment) f : new MyCollectionFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_collection_back:
                    finish();
                break;
            case R.id.icon_search:
                Intent intent = new Intent(MyCollectionActivity.this, CollectSearchActivity.class);
                startActivity(intent);
                // Zero animation ids turn off both the enter and the exit transition.
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }



    private void bindEvent() {
        yIndicator.setOnSelectedListener(new OnSelectedListener(){
            @Override
            public void OnSelected(View tabview, int index) {
                TextView tv = (TextView) tabview.findViewById(R.id.text);
                tv.setTextColor(0xFF3FAFFF);    //选中tab字体颜色
                // Tapping a tab moves the pager to the same index; the pager's onPageSelected then
                // starts the first load for that page if it is needed.
                viewPager.setCurrentItem(index);
            }

            @Override
            public void OnNoSelected(View tabView, int index) {
                TextView tv = (TextView) tabView.findViewById(R.id.text);
                tv.setTextColor(0xFF646464);    //未选中tab字体颜色
            }
        });
    }

    private void addTab() {
        // The inflater is fetched once and reused for all five tabs.
        if (inflate == null){
            inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View tab_1 = inflate.inflate(R.layout.layout_my_collection_tab,null);
        // Tabs are added in the same order as the pages in show(), so tab i and page i refer to
        // the same collection.
        yIndicator.addTab(tab_1);
        TextView tv_tab1 = (TextView) tab_1.findViewById(R.id.text);
        tv_tab1.setText("消息");

        View tab_2 = inflate.inflate(R.layout.layout_my_collection_tab,null);
        yIndicator.addTab(tab_2);
        TextView tv_tab2 = (TextView) tab_2.findViewById(R.id.text);
        tv_tab2.setText("通知公告");

        View tab_3 = inflate.inflate(R.layout.layout_my_collection_tab,null);
        yIndicator.addTab(tab_3);
        TextView tv_tab3 = (TextView) tab_3.findViewById(R.id.text);
        tv_tab3.setText("学车技巧");

        View tab_4 = inflate.inflate(R.layout.layout_my_collection_tab,null);
        yIndicator.addTab(tab_4);
        TextView tv_tab4 = (TextView) tab_4.findViewById(R.id.text);
        tv_tab4.setText("教练信息");

        View tab_5 = inflate.inflate(R.layout.layout_my_collection_tab,null);
        yIndicator.addTab(tab_5);
        TextView tv_tab5 = (TextView) tab_5.findViewById(R.id.text);
        tv_tab5.setText("套餐信息");


        // Highlights the first tab to match page 0, which the pager shows by default.
        yIndicator.setCurrentTab(0);
    }

    //完成PageView的页面切换事件
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip in step when the user swipes the pager.
            yIndicator.setCurrentTab(position);
            // Loads each page at most once per onCreate; for example, the first swipe to page 3
            // sets TYPE_COACH (3), fetches, and sets isFirst[3] to false, so later visits reuse
            // the fragment's existing data.
            if (isFirst.get(position)){
                // The codes here are not in numeric order: page 2 gets TYPE_SKILL (5), page 3 gets
                // TYPE_COACH (3) and page 4 gets TYPE_RECRUIT (4), matching the tab labels that
                // addTab sets.
                int[] Type = new int[]{TYPE_MESSAGE,TYPE_NOTICE,TYPE_SKILL,TYPE_COACH,TYPE_RECRUIT};
                fragmentList.get(position).setType(Type[position]);
                fragmentList.get(position).getData(false,true);
                isFirst.put(position,false);
            }
        }
    }

    /**
     * 类名称：MyPagerAdapter<br>
     * 类描述：完成ViewPager的适配 <br>
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragment already created in fragmentList instead of building a new one, so
         * the pager hosts the same instances that show() and onPageSelected configure.
         */
        public Fragment getItem(int position){
            return fragmentList.get(position);

        }

        public int getCount(){
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every item's position may have changed, so
            // notifyDataSetChanged makes it rebuild all pages instead of keeping them.
            return POSITION_NONE;
        }
    }
}
