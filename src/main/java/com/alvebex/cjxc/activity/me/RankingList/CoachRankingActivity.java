/*
 * Shows a two-tab ranking for subjects two and three, with a button that switches between
 * ascending and descending order. onCreate wires the views and the KyIndicator tab bar, then
 * show() posts student/rank with the token and sort direction. On code 1, show() builds two
 * CoachRankingFragment pages holding the returned rank JSON and attaches the pager adapter. The
 * sort button flips SortDir and calls update(), which posts again and refills the existing pages
 * in place. Tab taps move the pager and page swipes move the tab bar, so the two stay in step.
 */
package com.alvebex.cjxc.activity.me.RankingList;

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
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.utils.kyindicator.KyIndicator;
import com.alvebex.cjxc.utils.kyindicator.OnSelectedListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachRankingActivity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentManager fragmentManager;// FragmentManager对象
	private LayoutInflater inflate;
	TextView btn_back, tv_sortDir;
	/**
	 * Asc and Desc are the values sent as the sortDir parameter. SortDir starts at Desc, so the
	 * first request asks for descending order.
	 */
	int Asc = 1;
	int Desc = 2;
	int SortDir = Desc;
	/**
	 * Both pages are created only in show()'s success callback. update() writes into them and
	 * their listView fields, so it depends on show() having succeeded and both pages having had
	 * their views created.
	 */
	CoachRankingFragment SubTwo, SubThree;
	String RankOfSubTwo, RankOfSubThree;
	private KyIndicator yIndicator;
	private ViewPager viewPager;

	/**
	 * Stays null until the first successful response. MyPagerAdapter reads it, which is why the
	 * adapter is attached only after the list is filled.
	 */
	private List<Fragment> fragmentList = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_ranking);
		// Calls the no-argument findViewById defined below, not the framework overload. It must
		// run before sortDir() can touch tv_sortDir.
		findViewById();

		yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
		yIndicator.setBarHeight(10);
		yIndicator.setBarColor(0xFF3FAFFF);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// The selection listener is registered before addTab, so it is in place when addTab
		// selects tab 0.
		bindEvent();

		addTab();

		show();
	}

	public void findViewById() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_sortDir = (TextView) findViewById(R.id.sortDir);
		tv_sortDir.setOnClickListener(this);
	}

	/**
	 * Switches between the two values. With SortDir at Desc (2), the label text changes and
	 * SortDir becomes Asc (1), and the other way round. update() then fetches again, so after one
	 * tap the request carries sortDir=1.
	 */
	public void sortDir() {
		if (SortDir == Desc) {
			tv_sortDir.setText("升序");
			SortDir = Asc;
		} else if (SortDir == Asc) {
			tv_sortDir.setText("降序");
			SortDir = Desc;
		}
		if (SubTwo == null) {
			show();
		} else {
			update();
		}
	}

	public void show() {
		// The token comes from the application-wide static field, and sortDir is sent as its
		// decimal string, "1" or "2".
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("sortDir", String.valueOf(SortDir));
		HttpUtils.post("student/rank", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				// Only code 1 counts as success; any other code shows the server's message as a
				// toast.
				if (code == 1) {

					// items is itself a JSON object whose rankOfSubTwo and rankOfSubThree members
					// are array strings. Each page parses its own string later, when its view is
					// created.
					String items = LoginUtils.jsonMessage(str, "items");
					RankOfSubTwo = LoginUtils
							.jsonMessage(items, "rankOfSubTwo");
					RankOfSubThree = LoginUtils.jsonMessage(items,
							"rankOfSubThree");

					fragmentList = new ArrayList<Fragment>();
					SubTwo = new CoachRankingFragment();
					// Subject picks which stored string the page reads: 2 reads rankOfSubTwo and 3
					// reads rankOfSubThree.
					SubTwo.setSubject(2);
					SubTwo.setRankOfSubTwo(RankOfSubTwo);
					fragmentList.add(SubTwo);
					SubThree = new CoachRankingFragment();
					SubThree.setSubject(3);
					SubThree.setRankOfSubThree(RankOfSubThree);
					fragmentList.add(SubThree);

					fragmentManager = getSupportFragmentManager();// 得到FragmentManager对象

					// The adapter is created only here, once both pages exist, because its
					// getCount and getItem read fragmentList.
					viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
					viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
				} else {
					Utils.showToast(message);
				}
			}

			// A failed request leaves the screen as it was and shows no message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Sends the same request as show(), but instead of building new pages it parses both rank
	 * arrays here. It then sets a fresh list and a new CoachRankingAdapter on each existing page's
	 * list view. Unlike the page's own show(), it does not switch the no-data panel.
	 */
	public void update() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("sortDir", String.valueOf(SortDir));
		HttpUtils.post("student/rank", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				if (code == 1) {

					String items = LoginUtils.jsonMessage(str, "items");
					RankOfSubTwo = LoginUtils
							.jsonMessage(items, "rankOfSubTwo");
					RankOfSubThree = LoginUtils.jsonMessage(items,
							"rankOfSubThree");

					// Saving the string as well keeps the page's getter matched to what is on
					// screen, so if the page's view is created again it rebuilds the same order.
					SubTwo.setRankOfSubTwo(RankOfSubTwo);
					SubTwo.list = new ArrayList<HashMap<String, Object>>();
					// A JSONException on any row ends the loop and keeps the rows parsed before
					// it; the adapter is attached anyway.
					try {
						JSONArray jsonArray = new JSONArray(RankOfSubTwo);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("rank", jsonObject.getString("rank"));
							map.put("id", jsonObject.getString("id"));
							map.put("name", jsonObject.getString("name"));
							map.put("learningTime",
									jsonObject.getString("learningTime"));
							map.put("remainingTime",
									jsonObject.getString("remainingTime"));
							map.put("timeout", jsonObject.getString("timeout"));
							// avatar holds nested JSON, and only its key member is kept; the
							// adapter treats an empty key as having no avatar.
							String Json1 = jsonObject.getString("avatar");
							String key = LoginUtils.jsonMessage(Json1, "key");
							map.put("key", key);
							SubTwo.list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is given the application context, not this activity.
					SubTwo.adapter = new CoachRankingAdapter(
							CJXCApplication.getContext(), SubTwo.list);
					SubTwo.listView.setAdapter(SubTwo.adapter);

					SubThree.setRankOfSubThree(RankOfSubThree);
					SubThree.list = new ArrayList<HashMap<String, Object>>();
					try {
						JSONArray jsonArray = new JSONArray(RankOfSubThree);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("rank", jsonObject.getString("rank"));
							map.put("id", jsonObject.getString("id"));
							map.put("name", jsonObject.getString("name"));
							map.put("learningTime",
									jsonObject.getString("learningTime"));
							map.put("remainingTime",
									jsonObject.getString("remainingTime"));
							map.put("timeout", jsonObject.getString("timeout"));
							String Json1 = jsonObject.getString("avatar");
							String key = LoginUtils.jsonMessage(Json1, "key");
							map.put("key", key);
							SubThree.list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SubThree.adapter = new CoachRankingAdapter(
							CJXCApplication.getContext(), SubThree.list);
					SubThree.listView.setAdapter(SubThree.adapter);
				} else {
					Utils.showToast(message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * A selected tab turns its text blue and moves the pager to that index, and a deselected tab
	 * turns grey. Together with MyOnPageChangeListener, this keeps the tabs and pages in step in
	 * both directions.
	 */
	private void bindEvent() {
		yIndicator.setOnSelectedListener(new OnSelectedListener() {

			@Override
			public void OnSelected(View v, int index) {
				((TextView) v.findViewById(R.id.text))
						.setTextColor(0xFF3FAFFF);
				viewPager.setCurrentItem(index);
			}

			@Override
			public void OnNoSelected(View v, int index) {
				((TextView) v.findViewById(R.id.text))
						.setTextColor(0xFF646464);
			}

		});
	}

	/**
	 * 添加Tab
	 */
	private void addTab() {

		// Each tab's text gets half the screen width, so the two tabs share one row. For example,
		// a 1080-pixel screen gives 540 per tab, while a 721-pixel screen gives 360 each and
		// leaves one pixel over.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 获取屏幕宽度

		// The inflater is fetched on first use and then kept in the field.
		if (inflate == null) {
			inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View tab1 = inflate.inflate(R.layout.layout_ranking_tab, null);
		yIndicator.addTab(tab1);
		TextView tv = (TextView) tab1.findViewById(R.id.text);
		tv.setText("科目二");
		tv.setWidth(width / 2);

		View tab2 = inflate.inflate(R.layout.layout_ranking_tab, null);
		yIndicator.addTab(tab2);
		TextView tv2 = (TextView) tab2.findViewById(R.id.text);
		tv2.setText("科目三");
		tv2.setWidth(width / 2);

		// The first tab starts selected, matching the pager's default page 0.
		yIndicator.setCurrentTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.sortDir:
			sortDir();
			break;
		default:
			break;
		}
	}

	/**
	 * 定义FragmentPagerAdapter内部类，完成对ViewpPager的适配
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that no page keeps its position, so on a data change
			// it asks getItem for each page again.
			return POSITION_NONE;// 每次刷新时重新创建页面
		}

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 and 1 map to the subject-two and subject-three pages, in the order
			// show() added them.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	/**
	 * 定义ViewPager改变事件
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Moves the tab highlight when the user swipes between pages.
			yIndicator.setCurrentTab(position);
		}
	}
}
