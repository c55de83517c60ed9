/*
 * Shows a two-page invite screen: a tab indicator above a ViewPager whose pages are
 * InviteFriendFragment instances, each showing a QR image. onCreate finds the views, registers the
 * indicator listener, adds two tabs and then builds the pages. Tab index i and page index i stay
 * in step both ways: tapping a tab sets the pager item, and swiping a page sets the indicator's
 * current tab. The share button builds a one-key share sheet through ShareSDK with a fixed title,
 * text and link.
 */
package com.alvebex.cjxc.activity.me.InviteFriends;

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
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.utils.kyindicator.KyIndicator;
import com.alvebex.cjxc.utils.kyindicator.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends FragmentActivity implements View.OnClickListener {
    private KyIndicator yIndicator;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * Pages in pager order, filled by show(). MyPagerAdapter reads this list directly for both
     * count and items, so it must be built before the adapter is set on the pager.
     */
    private List<Fragment> fragmentList = null;
    private LayoutInflater inflate;
    TextView btn_back;
    ImageButton btn_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_friend);
        // Calls the no-argument overload below, not Activity's findViewById(int). It must run
        // after setContentView so the back and share ids resolve in the inflated layout.
        findViewById();
        yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
        yIndicator.setBarHeight(10);
        // The bar uses the same packed color int that OnSelected later gives to the selected tab's
        // text.
        yIndicator.setBarColor(-12603393);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The selection listener is attached before addTab adds the tabs and calls
        // setCurrentTab(0).
        bindEvent();
        addTab();
        // Runs last because it needs viewPager, which is found above.
        show();
    }

    public void findViewById() {
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_share = (ImageButton) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
    }

    public void show(){
        fragmentList =  new ArrayList<>();
        InviteFriendFragment PageOne = new InviteFriendFragment();
        // Type 1 is the app download page and type 2 the official account page. This order must
        // match addTab, where index 0 is the download tab and index 1 the official account tab.
        PageOne.setType(1);
        fragmentList.add(PageOne);

        InviteFriendFragment PageTwo = new InviteFriendFragment();
        PageTwo.setType(2);
        fragmentList.add(PageTwo);

        fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }
    /**
     * 给标签指示器添加事件
     */
    private void bindEvent() {
        yIndicator.setOnSelectedListener(new OnSelectedListener() {

            @Override
            public void OnSelected(View tab, int index) {
                // The selected tab's text takes the bar color, and the pager jumps to the same
                // index, so tapping tab 1 shows PageTwo.
                TextView txtview = (TextView) tab.findViewById(R.id.text);
                txtview.setTextColor(-12603393);
                viewPager.setCurrentItem(index);


            }

            @Override
            public void OnNoSelected(View tab, int index) {
                TextView txtview = (TextView) tab.findViewById(R.id.text);
                // Deselected tabs go back to a second fixed text color.
                txtview.setTextColor(-10197916);
            }
        });
    }
    private void addTab() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        if (inflate == null) {
            // 第一次进来的时候获取LayoutInflater
            inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View tab;
        TextView txtview;
        tab = inflate.inflate(R.layout.layout_ranking_tab, null);
        yIndicator.addTab(tab);
        txtview = (TextView) tab.findViewById(R.id.text);
        txtview.setText("APP下载");
        // Each of the two tabs gets half the screen width, so together they fill the row. On a
        // 1080-pixel-wide screen each text view is 540 pixels wide.
        txtview.setWidth(width / 2);
        tab = inflate.inflate(R.layout.layout_ranking_tab, null);
        yIndicator.addTab(tab);
        txtview = (TextView) tab.findViewById(R.id.text);
        txtview.setText("微信公众号");
        txtview.setWidth(width / 2);


        yIndicator.setCurrentTab(0);
    }
    // Viewpager 填入的适配器
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);


        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /*
         * 返回POSITION_NONE，刷新时重新创建页面
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    // ViewPager 滑动监听器
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step when the user swipes pages instead of tapping a tab.
            yIndicator.setCurrentTab(position);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                share();
                break;
        }
    }
    public void share(){
        String URL = "http://download.example/app";
        // The SDK is initialised on every share, before the OnekeyShare is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 在自动授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("超级学车");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(URL);
        // text是分享文本
        oks.setText("亲，原来这里可以自由预约练车时间哦。体验一下吧！--超级学车App " + URL);
        // Copies the launcher icon into the directory that setImagePath reads below. It runs
        // before show, so the path handed to the share sheet points at the copied file.
        Utils.copy(this, "ic_launcher.png", "/sdcard/CJXC/data", "ic_launcher.png");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/CJXC/data/ic_launcher.png");
        oks.setUrl(URL);
        // comment是我对这条分享的评论
        oks.setComment("欢迎下载体验");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(URL);

        // 启动分享GUI
        oks.show(this);
    }

}
