/*
 * Hosts the user's browse history as three pages of MyBrowseFragment in a ViewPager kept in step
 * with a KyIndicator tab bar. Selecting a tab moves the pager, and swiping the pager moves the
 * tab. Each page loads its data only the first time it is shown: the static isFirst map records
 * which pages are still unloaded, page 0 is loaded after the pager's first layout, and the rest load in
 * onPageSelected. The search icon opens BrowseSearchActivity.
 */
package com.alvebex.cjxc.activity.homepage.Browse;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.kyindicator.KyIndicator;
import com.alvebex.cjxc.utils.kyindicator.OnSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBrowseActivity extends FragmentActivity implements View.OnClickListener{
	
	TextView btn_back;
	ImageButton icon_search;
	
	private KyIndicator yIndicator;
	private ViewPager viewPager;
	private FragmentManager fragmentManager;
	private List<MyBrowseFragment> fragmentList = null;
	/**
	 * Static, so it is shared by every instance; onCreate resets pages 0 to 2 to true before use.
	 */
	public static HashMap<Integer, Boolean> isFirst = new HashMap<Integer, Boolean>();
	
	private LayoutInflater inflate;
	
	private int TYPE_MESSAGE = 1;
	private int TYPE_COACH = 3;
	private int TYPE_RECRUIT = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browse);
		
		findViewById();
		
		yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
		yIndicator.setBarHeight(10);
		yIndicator.setBarColor(0xff3fafff);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		bindEvent();
		addTab();
		
		// show must run before the loop below, because it fills fragmentList, which the first page
		// load reads.
		show();
		for(int i=0; i<3; i++){
			isFirst.put(i, true);
		}
		// Page 0 is loaded here, once the pager's first layout has made its view, because
		// onPageSelected is not called for the page shown at start.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				fragmentList.get(0).setType(TYPE_MESSAGE);
				fragmentList.get(0).getData(false,true);
			}
		});
		isFirst.put(0, false);
	}
	
	public void findViewById() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		icon_search = (ImageButton) findViewById(R.id.icon_search);
		icon_search.setOnClickListener(this);
	}
	
	public void show() {
		fragmentList = new ArrayList<MyBrowseFragment>();
		MyBrowseFragment Page1 = new MyBrowseFragment();
		MyBrowseFragment Page2 = new MyBrowseFragment();
		MyBrowseFragment Page3 = new MyBrowseFragment();
		
		fragmentList.add(Page1);
		fragmentList.add(Page2);
		fragmentList.add(Page3);

		fragmentManager = getSupportFragmentManager();
		viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.icon_search:
			Intent intent = new Intent(this, BrowseSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
		}
	}
	
	private void bindEvent() {
		// The selected tab text turns blue and the pager follows it; the other tabs return to
		// grey.
		yIndicator.setOnSelectedListener(new OnSelectedListener() {
			
			@Override
			public void OnSelected(View tab, int index) {
				((TextView)tab.findViewById(R.id.text)).setTextColor(0xff3fafff);
				viewPager.setCurrentItem(index);
			}
			
			@Override
			public void OnNoSelected(View tab, int index) {
				((TextView)tab.findViewById(R.id.text)).setTextColor(0xff646464);
			}
		});
	}
	
	private void addTab() {
		DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int width = metric.widthPixels;     // 屏幕宽度（像素）
		
		if(inflate == null) {
			inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		View tab = inflate.inflate(R.layout.layout_ranking_tab, null);
		yIndicator.addTab(tab);
		TextView tv = (TextView) tab.findViewById(R.id.text);
		tv.setText("消息"); 
		// Each of the three tabs gets a third of the screen, for example 360 pixels on a
		// 1080-pixel-wide display.
		tv.setWidth(width/3); 		//默认设置为平均
		
		tab = inflate.inflate(R.layout.layout_ranking_tab, null);
		yIndicator.addTab(tab);
		TextView tv1 = (TextView) tab.findViewById(R.id.text);
		tv1.setText("教练信息"); 
		tv1.setWidth(width/3); 		//默认设置为平均
		
		tab = inflate.inflate(R.layout.layout_ranking_tab, null);
		yIndicator.addTab(tab);
		TextView tv2 = (TextView) tab.findViewById(R.id.text);
		tv2.setText("套餐信息"); 
		tv2.setWidth(width/3); 		//默认设置为平均
		
		yIndicator.setCurrentTab(0);
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * arg0 :当前页面，及你点击滑动的页面<br>
		 * arg1:当前页面偏移的百分比<br>
		 * arg2:当前页面偏移的像素位置<br>
		 * 
		 * */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int page) {
			yIndicator.setCurrentTab(page);
			// Page index maps to a type through this array: 0 to messages (1), 1 to coaches (3), 2
			// to recruit packages (4). The flag is then cleared so returning to the page does not
			// fetch again.
			if(isFirst.get(page)){
				int[] Type = {TYPE_MESSAGE,TYPE_COACH,TYPE_RECRUIT};
				fragmentList.get(page).setType(Type[page]);
				fragmentList.get(page).getData(false,true);
				isFirst.put(page, false);
			}
		}

		public void onPageScrollStateChanged(int arg0) {

		}

	}
	
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MyBrowseFragment fragment = (MyBrowseFragment) super.instantiateItem(container, position);
			fragmentList.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
		/**
		 * Returning POSITION_NONE tells the pager that every item must be rebuilt when the adapter
		 * reports a change, instead of keeping existing pages.
		 */
		@Override   
	    public int getItemPosition(Object object){
            return POSITION_NONE;     
       }  

	}
	
}
