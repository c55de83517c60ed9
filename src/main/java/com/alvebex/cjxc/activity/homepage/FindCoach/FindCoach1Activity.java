/*
 * Shows a paged list of driving coaches that the user can sort, narrow by district and filter by
 * dictionary-driven options, and it opens detail, compare, search and city-switch screens. Every
 * query goes through getData, which posts the current page, sort and filter fields to "coach/list"
 * and either replaces or extends the shared list behind the adapter. The sort header, the district
 * panel and the "more" panel only change those fields and then call getData again. The area and
 * more panels exclude each other through the IsArea and IsMore flags, and the sort buttons are
 * disabled while either panel is open. A one-time location fix fills CJXCApplication.city, which
 * the district panel and city switcher read later.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.me.PersonalInfo.GetAddress;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.City;
import com.alvebex.cjxc.bean.TContrastCoach;
import com.alvebex.cjxc.dao.TContrastCoachDao;
import com.alvebex.cjxc.manager.URLManager;
import com.alvebex.cjxc.utils.DataLayout;
import com.alvebex.cjxc.utils.DictionaryUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.PreferencesUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself receives taps on the "more" dictionary grid through FindCoachItemClickHelp,
 * so all selection state lives in MapMore on this class.
 */
public class FindCoach1Activity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,FindCoachItemClickHelp{
	
	LinearLayout layout_avtivity;
	
	RelativeLayout btn_search,f_area,f_more,btn_xj,btn_rq,btn_jg;
	
	TextView tv_xj,tv_rq,tv_jg;
	ImageView img_xj,img_rq,img_jg;
	
	ImageView img_area,img_more;
	TextView tv_area,tv_city,tv_more;
	LinearLayout layout_area;
	Button btn_area,f_more_confirm,f_more_cancel;
	GridView area_gridView;
	RelativeLayout layout_more;
	
	XListView xListView;
	
	Button f_db;
	TextView f_back;
	
	/**
	 * True while the district panel is shown; Area(), More() and btn_search all flip it so that
	 * only one panel is open at a time.
	 */
	Boolean IsArea = false;
	/**
	 * District code sent as the "area" parameter; an empty string means no district filter.
	 */
	String Area = "";
	/**
	 * Set once the district grid has been filled from the current city, so reopening the panel
	 * doesn't fetch it again.
	 */
	boolean IsFirst = false;
	
	Boolean IsMore = false;//是否显示更多
	/**
	 * Rebuilt each time the more panel opens; each entry holds name, chooseType, dictType and
	 * "value", a list of code/value maps for that dictionary.
	 */
	List<HashMap<String, Object>> MoreList;
	/**
	 * Selection state of the more panel, keyed by dictType followed by the item index (for example
	 * "price" + 2 becomes "price2"), with 1 for selected and 0 for cleared; missing keys count as
	 * cleared.
	 */
	HashMap<String, Object> MapMore = new HashMap<String, Object>();
	/**
	 * Comma-joined dictionary codes built by MoreConfirm and sent as filter parameters; empty
	 * means no filter.
	 */
	String OrtherService = "",TheClass = "",Price = "",CarModel = "",CarBrand = "",Age = "",Sex = "";
	
	// 接收回传数据用标记
	private static final int BACK = 100;
	/**
	 * Vertical offset of the search bar, saved by btn_search so onActivityResult can slide the
	 * layout back by the same distance.
	 */
	private float y;
	private int height;
	
	private  double latitude,longitude;
	private LocationClient mLocClient;
	private boolean isFirstLoc = true;
	private float radius = 0.0F;
	
	String CityCode = "";
	
	FindCoachAdapter adapter;
	
	/**
	 * One-based page number for "coach/list"; reset to 1 whenever the sort or filters change and
	 * raised by onLoadMore.
	 */
	int pageNo = 1;

	/**
	 * Rows currently shown; getData swaps in a new list on a fresh load, so anything that holds
	 * the old reference must be rebuilt along with it.
	 */
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	private Handler mHandler = new Handler();
	
	/**
	 * Sort field codes sent as sortType; each one minus 1 also indexes the label and arrow lists
	 * in SortType, so they must stay 1, 2 and 3 in header order.
	 */
	public static int STAR = 1;
	public static int POPULAR = 2;
	public static int PRICE = 3;
	
	/**
	 * Sort direction codes sent as sortDir and used by SortType to choose the arrow image.
	 */
	public static int ASC = 1;
	public static int DESC = 2;
	
	/**
	 * Current sort sent to the server; the initial DESC matches the star arrow set in
	 * findViewById.
	 */
	int SortType = STAR,SortDir = DESC;
	
	/**
	 * Direction that the next tap on each sort button will request; the tapped one flips after use
	 * and the other two go back to 2 (DESC).
	 */
	int SORT_STAR = ASC;
	int SORT_POPULAR = DESC;
	int SORT_PRICE = DESC;
	
	/**
	 * Binds the views and adapter and loads page 1 right away with the default star sort, then
	 * starts location in parallel, so the first list request never waits for the city to resolve.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach1);
		findViewById();
		
		adapter = new FindCoachAdapter(FindCoach1Activity.this, list);
		xListView.setAdapter(adapter);
		xListView.setRefreshTime(new Date().toLocaleString()); 
		xListView.setOnItemClickListener(FindCoach1Activity.this);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		
		// 教练搜索参数: the groups of the more panel under "MoreDict", and the choices of each group that
		// the shipped dictionaries don't hold under its dictType, for More() to read.
		HttpUtils.post(URLManager.COACH_SYNCSEARCHPARA, new RequestParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				if (LoginUtils.jsonInt(str, "code") != 1) return;
				PreferencesUtils.putString(FindCoach1Activity.this, "MoreDict", LoginUtils.jsonMessage(str, "items"));
				try {
					JSONArray groups = new JSONArray(LoginUtils.jsonMessage(str, "items"));
					for (int i = 0; i < groups.length(); i++)
						if (groups.getJSONObject(i).has("dicts"))
							PreferencesUtils.putString(FindCoach1Activity.this, groups.getJSONObject(i).getString("dictType"), groups.getJSONObject(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		getData(false);
		
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(listener);
		
		final LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Scan span of 3,600,000 ms, one hour; the listener also stops the client after its first
        // non-null fix.
        option.setScanSpan(3600000);
        mLocClient.setLocOption(option);
        mLocClient.start();
		
	}
	/**
	 * Stops the location client so the listener can't fire into a destroyed activity.
	 */
	@Override  
    protected void onDestroy() {  
        // 退出时销毁定位  
        if (mLocClient != null) {  
        	mLocClient.stop();  
        }  
        super.onDestroy();  
    }
	/**
	 * Looks up every view and attaches listeners; it must run before anything touches the views,
	 * which is why onCreate calls it straight after setContentView.
	 */
	public void findViewById() {
		layout_avtivity = (LinearLayout) findViewById(R.id.layout_activity);
		btn_search = (RelativeLayout) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		
		f_db = (Button) findViewById(R.id.find_db);
		f_db.setOnClickListener(this);
		f_back = (TextView) findViewById(R.id.find_back);
		f_back.setOnClickListener(this);
		
		f_area = (RelativeLayout) findViewById(R.id.btn_area);
		f_area.setOnClickListener(this);
		layout_area = (LinearLayout) findViewById(R.id.layout_area);
		tv_area = (TextView) findViewById(R.id.tv_area);
		img_area = (ImageView) findViewById(R.id.img_area);
		btn_area =  (Button) findViewById(R.id.select_area);
		btn_area.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_select_area);
		area_gridView = (GridView) findViewById(R.id.gridView_area);
		
		f_more = (RelativeLayout) findViewById(R.id.btn_more);
		f_more.setOnClickListener(this);
		layout_more = (RelativeLayout) findViewById(R.id.layout_more);
		tv_more = (TextView) findViewById(R.id.tv_more);
		img_more = (ImageView) findViewById(R.id.img_more);
		f_more_confirm = (Button) findViewById(R.id.find_more_confirm);
		f_more_confirm.setOnClickListener(this);
		f_more_cancel = (Button) findViewById(R.id.find_more_cancel);
		f_more_cancel.setOnClickListener(this);
		
		xListView = (XListView) findViewById(R.id.xListView);
		
		btn_xj = (RelativeLayout) findViewById(R.id.btn_xj);
		btn_xj.setOnClickListener(this);
		btn_rq = (RelativeLayout) findViewById(R.id.btn_rq);
		btn_rq.setOnClickListener(this);
		btn_jg = (RelativeLayout) findViewById(R.id.btn_jg);
		btn_jg.setOnClickListener(this);
		
		
		tv_xj = (TextView) findViewById(R.id.tv_xj);
		// Star sort starts highlighted with the descending arrow, matching SortType = STAR and
		// SortDir = DESC.
		tv_xj.setTextColor(Color.rgb(40, 170, 250));
		tv_jg = (TextView) findViewById(R.id.tv_jg);
		tv_rq = (TextView) findViewById(R.id.tv_rq);
		img_xj = (ImageView) findViewById(R.id.img_xj);
		img_xj.setImageResource(R.drawable.zjl_icon_jt2);
		img_rq = (ImageView) findViewById(R.id.img_rq);
		img_jg = (ImageView) findViewById(R.id.img_jg);
	}

	/**
	 * Routes taps for the header, panels and sort buttons; the sort cases pass the stored next
	 * direction first and flip it afterwards.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_search:
				btn_search();
				break;
				
			case R.id.find_back:
				finish();
				break;
				
			case R.id.find_db:
				// Comparison needs at least one coach saved locally; with none, a toast is shown
				// and nothing is opened.
				List<TContrastCoach> infos = new TContrastCoachDao(this).all();
				if(infos.size() == 0){
					Utils.showToast("请添加教练进行对比");
					break;
				}
				Intent intent = new Intent(FindCoach1Activity.this, CoachContrastActivity.class);
				startActivity(intent);
				break;
				
			case R.id.btn_area:
				Area();
				break;
			case R.id.btn_xj:
				pageNo = 1;
				// Example: SORT_STAR starts at 1, so the first tap requests ASC and then sets
				// SORT_STAR to 2, and the next tap requests DESC.
				SortType(STAR,SORT_STAR);
				
				if(SORT_STAR == ASC){
					SORT_STAR = DESC;
				}else if(SORT_STAR == DESC){
					SORT_STAR = ASC;
				}
				
				SORT_POPULAR = DESC;
				SORT_PRICE = DESC;
				
				break;
				
			case R.id.btn_rq:
				pageNo = 1;
				SortType(POPULAR,SORT_POPULAR);
				
				if(SORT_POPULAR == ASC){
					SORT_POPULAR = DESC;
				}else if(SORT_POPULAR == DESC){
					SORT_POPULAR = ASC;
				}
				
				SORT_STAR = DESC;
				SORT_PRICE = DESC;
				
				break;
				
			case R.id.btn_jg:
				pageNo = 1;
				// SORT_PRICE starts at 2, so the first price tap requests descending order.
				SortType(PRICE,SORT_PRICE);
				
				if(SORT_PRICE == ASC){
					SORT_PRICE = DESC;
				}else if(SORT_PRICE == DESC){
					SORT_PRICE = ASC;
				}
				
				SORT_STAR = DESC;
				SORT_POPULAR = DESC;
				
				break;
				
			case R.id.btn_more:
				More();
				break;
				
			case R.id.select_area:
				Intent intent01 = new Intent(this, SwitchCityActivity.class);
				if(CJXCApplication.city != null){
					intent01.putExtra("city", CJXCApplication.city.getName());
				}
				// Request code 1 marks the city switcher result that onActivityResult handles.
				startActivityForResult(intent01, 1);
				break;
				
			case R.id.find_more_cancel:
				MoreCancel();
				break;
				
			case R.id.find_more_confirm:
				MoreConfirm();
				break;
		}
	}

	// 启动新Activity 返回后调用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACK) {
			// Runs from -y to 0, the reverse of the slide-up in btn_search, so the layout returns
			// to where it was.
			TranslateAnimation animation = new TranslateAnimation(0, 0, -y, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);

			layout_avtivity.startAnimation(animation);
			
			super.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode == 1){
			if(CJXCApplication.city == null){
				// The location lookup may not have filled the shared city yet, so one is created
				// before the switcher result is stored.
				CJXCApplication.city = new City();
			}
			// data is null when the switcher closes without a result; the current city is then
			// kept.
			if(data!=null){
				CJXCApplication.city.setName(data.getStringExtra("title"));
				CJXCApplication.city.setCode(data.getStringExtra("key"));
				tv_city.setText(CJXCApplication.city.getName());
				// Reloads the district grid directly, because Area() loads it only once under
				// IsFirst.
				getDistrict(CJXCApplication.city.getName(), CJXCApplication.city.getCode());
			}
		}
	}
	
	/**
	 * Posts the current page, sort and filters as 10 rows per page; isLoadMore picks between
	 * appending to list and replacing it, and also decides how an empty page is shown.
	 */
	public void getData(final boolean isLoadMore) {
		RequestParams params = new RequestParams();
		
		params.add("pageSize","10");
		params.add("pageNo", String.valueOf(pageNo));
		// SortType is 1 to 3 from the start, so these parameters are sent on every request made
		// through this class.
		if(SortType != 0){
			params.add("sortType", String.valueOf(SortType));
			params.add("sortDir", String.valueOf(SortDir));
		}
		
		// Empty filter strings are still sent, so the server always receives every key.
		params.add("ortherService", OrtherService);
		params.add("theClass", TheClass);
		params.add("price", Price);
		params.add("carModel", CarModel);
		params.add("carBrand", CarBrand);
		params.add("age", Age);
		params.add("sex", Sex);
		params.add("area", Area);
		
		HttpUtils.post("coach/list", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				if (code == 1) {
					String items = LoginUtils.jsonMessage(str, "items");
					String rows = LoginUtils.jsonMessage(items, "rows");
	
					// Rows are compared as raw JSON text, so only the exact string "[]" counts as
					// an empty page.
					if(rows.equals("[]")){
						// 暂无数据
						if(isLoadMore){
							((TextView)findViewById(R.id.xlistview_footer_hint_textview)).setText("暂无更多");
							xListView.setPullLoadEnable(false);
						}else {
							// An empty first page swaps in the no-data layout but leaves
							// pull-to-load on.
							DataLayout.NoData_LinearLayout(FindCoach1Activity.this);
							xListView.setPullLoadEnable(true);
						}
						
					}else{
						DataLayout.Data_LinearLayout(FindCoach1Activity.this);
						
						// A fresh load starts a new list instead of clearing the old one, so the
						// adapter has to be rebuilt below to see it.
						if(!isLoadMore){
							list = new ArrayList<HashMap<String,Object>>();
						}
						
						// If a row is missing a key, the JSONException ends parsing at that row;
						// rows already added stay and are shown.
						try{
							JSONArray jsonArray = new JSONArray(rows);
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								
								map.put("userId", jsonObject.getString("userId"));
								// avatar is itself a JSON string, and its key, width, heigh and
								// bucket fields are copied out flat for the adapter.
								map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "key"));
								map.put("width", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "width"));
								map.put("heigh", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "heigh"));
								map.put("bucket", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "bucket"));
								map.put("name", jsonObject.getString("coachName"));
								map.put("coachId", jsonObject.getString("coachId"));
								map.put("totalEval", jsonObject.getInt("totalEval"));
								map.put("price", jsonObject.getString("price"));
								map.put("collectNum", jsonObject.getString("collectNum"));
								map.put("nativePlace", jsonObject.getString("nativePlace"));
								map.put("age", jsonObject.getString("age"));
								map.put("coachYear", jsonObject.getString("coachYear"));
								map.put("pickUp", jsonObject.getInt("pickUp"));
								map.put("noReasonRefund", jsonObject.getInt("noReasonRefund"));
								map.put("airConditioning", jsonObject.getInt("airConditioning"));
								map.put("isFreeTry", jsonObject.getInt("isFreeTry"));
								map.put("adminssionsId", jsonObject.getString("adminssionsId"));
								map.put("adminssionsName", jsonObject.getString("adminssionsName"));
								
								list.add(map);
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
						
						// Appending changed the list the adapter already holds, so a notify is
						// enough; a fresh list needs a new adapter.
						if(isLoadMore){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new FindCoachAdapter(FindCoach1Activity.this, list);
							xListView.setAdapter(adapter);
						}
					}
					
				}else {
					// Any code other than 1 shows the server message and leaves the current rows
					// as they are.
					Utils.showToast(message);
					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isLoadMore) {
					pageNo--;
				}
			}
		});
		
	}
	
	/**
	 * Fetches districts for the named city and fills the district grid, with an "all" entry first
	 * that uses the city code itself, so picking it filters by the whole city.
	 */
	public void getDistrict(String city,final String cityCode){
		
		RequestParams params = new RequestParams();
		params.add("myCity",city);
		HttpUtils.post("area/listDistrict", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str, "code");
				LoginUtils.jsonMessage(str, "message");
				// Local list shadows the coach list field; the grid click listener below reads
				// this one.
				final List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
				if(code == 1){
					String items = LoginUtils.jsonMessage(str, "items");
					String districts = LoginUtils.jsonMessage(items, "districts");
					try {
						JSONArray jsonArray = new JSONArray(districts);
						
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("code", cityCode);
						map2.put("name", "全部");
						list.add(map2);
						
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("code", jsonObject.getString("code"));
							map.put("name", jsonObject.getString("name"));
							
							list.add(map);
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Grid selection by position as a string key: 1 selected, 0 cleared, missing
					// means never touched.
					final HashMap<String, Object> map_status = new HashMap<String, Object>();
					// The grid adapter is given map_status, so the notifyDataSetChanged calls
					// below repaint it from that map.
					final FindCoachAreaAdapter adapter = new FindCoachAreaAdapter(FindCoach1Activity.this, list, map_status);
					area_gridView.setAdapter(adapter);
					area_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Tapping the selected district clears it and the filter; tapping any
							// other marks it alone as selected and stores its code. Example:
							// tapping position 0 sets Area to the city code.
							if(map_status.get(String.valueOf(position))!=null){
								if((Integer)map_status.get(String.valueOf(position)) == 1){
									map_status.put(String.valueOf(position), 0);
									adapter.notifyDataSetChanged();
									Area = "";
								}else{
									for(int i=0; i<list.size(); i++){
										if(position == i){
											map_status.put(String.valueOf(i), 1);
										}else{
											map_status.put(String.valueOf(i), 0);	
										}
									}
									adapter.notifyDataSetChanged();
									Area = (String) list.get(position).get("code");
								}
							}else{
								for(int i=0; i<list.size(); i++){
									if(position == i){
										map_status.put(String.valueOf(i), 1);
									}else{
										map_status.put(String.valueOf(i), 0);	
									}
								}
								adapter.notifyDataSetChanged();
								Area = (String) list.get(position).get("code");
							}
							
							Log.i("area", Area);
							
							// IsArea is true while the grid is visible, so this closes the panel
							// and enables the sort buttons again.
							Area();
							
							// Reloads page 1 with the new Area.
							pageNo = 1;
							getData(false);
						}
					});
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		
		
	}
	
	/**
	 * Toggles the district panel. Opening it closes the more panel, shows the coach list and
	 * disables the sort buttons; closing it only hides the panel and enables the buttons.
	 */
	public void Area(){
		if(IsArea == false){
			btn_xj.setClickable(false);
			btn_rq.setClickable(false);
			btn_jg.setClickable(false);
			
			tv_more.setTextColor(Color.rgb(0x65, 0x65, 0x65));
			img_more.setImageResource(R.drawable.zjl_icon_jt1);
			layout_more.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
			IsMore = false;
			
			tv_area.setTextColor(Color.rgb(40, 170, 250));
			img_area.setImageResource(R.drawable.zjl_icon_jt1_1);
			layout_area.setVisibility(View.VISIBLE);
			IsArea = true;
			
			// Without a located or chosen city the panel opens with no districts and IsFirst stays
			// false, so a later open will try again.
			if(CJXCApplication.city != null){
				tv_city.setText(CJXCApplication.city.getName());
				if(IsFirst == false){
					getDistrict(CJXCApplication.city.getName(), CJXCApplication.city.getCode());
					IsFirst = true;
				}
			}
		}else if(IsArea == true){
			btn_xj.setClickable(true);
			btn_rq.setClickable(true);
			btn_jg.setClickable(true);
			
			tv_area.setTextColor(Color.rgb(0x65, 0x65, 0x65));
			img_area.setImageResource(R.drawable.zjl_icon_jt1);
			layout_area.setVisibility(View.GONE);
			IsArea = false;
		}
		
	}
	
	/**
	 * Toggles the more panel. Opening it hides the district panel and the coach list and rebuilds
	 * MoreList from locally stored dictionaries; closing it shows the list again.
	 */
	public void More(){
		if(IsMore == false){
			btn_xj.setClickable(false);
			btn_rq.setClickable(false);
			btn_jg.setClickable(false);
			
			tv_area.setTextColor(Color.rgb(0x65, 0x65, 0x65));
			img_area.setImageResource(R.drawable.zjl_icon_jt1);
			layout_area.setVisibility(View.GONE);
			IsArea = false;
			
			tv_more.setTextColor(Color.rgb(40, 170, 250));
			img_more.setImageResource(R.drawable.zjl_icon_jt1_1);
			layout_more.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			IsMore = true;
			
			MoreList = new ArrayList<HashMap<String, Object>>();
			// "MoreDict" lists the filter groups; each group's dictType is then used as the key
			// for its own stored dictionary, whose "dicts" array holds the choices.
			String Json = DictionaryUtils.selectValue(this, "MoreDict");
			Log.i("json", Json);
			String dictType;
			// A JSONException stops the loop, so only the groups parsed before the bad one appear
			// in the panel.
			try {
				JSONArray jsonArray = new JSONArray(Json);
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, Object> map1 = new HashMap<String, Object>();
					map1.put("name", jsonObject.getString("name"));
					map1.put("chooseType", jsonObject.getInt("chooseType"));
					map1.put("dictType", jsonObject.getString("dictType"));
					
					dictType = jsonObject.getString("dictType");
					String JsonDictType = DictionaryUtils.selectValue(this, dictType);
					Log.i("JSon", JsonDictType);
					
					List<HashMap<String, Object>> DictTypeList = new ArrayList<HashMap<String,Object>>();
					String dicts = LoginUtils.jsonMessage(JsonDictType, "dicts");
					
					JSONArray jsonArray1 = new JSONArray(dicts);
					
					for(int j=0; j<jsonArray1.length(); j++){
						JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("code", jsonObject1.getString("code"));
						map.put("value", jsonObject1.getString("value"));
						
						DictTypeList.add(map);
					}
					map1.put("value", DictTypeList);
					
					MoreList.add(map1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ListView listView = (ListView) findViewById(R.id.find_listView);
			// MapMore is passed in, not reset, so choices made before stay marked when the panel
			// opens again.
			listView.setAdapter(new FindCoachMoreAdapter(this, MoreList, MapMore, this));
			
		}else if(IsMore == true){
			btn_xj.setClickable(true);
			btn_rq.setClickable(true);
			btn_jg.setClickable(true);
			
			tv_more.setTextColor(Color.rgb(0x65, 0x65, 0x65));
			img_more.setImageResource(R.drawable.zjl_icon_jt1);
			layout_more.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
			IsMore = false;
		}
		
		
	}
	
	/**
	 * Turns the MapMore flags into comma-joined code strings, one per known dictType, then reloads
	 * page 1 and closes the panel.
	 */
	public void MoreConfirm(){
		OrtherService = "";
		TheClass = "";
		Price = "";
		CarModel = "";
		CarBrand = "";
		Age = "";
		Sex = "";
		// Every group uses the same key scheme as onClick, dictType + index. Example: items 0 and
		// 2 selected with codes A and C give "A,C," and then "A,C" after the trailing comma is
		// cut.
		for(int i=0; i<MoreList.size(); i++){
			String dictType = (String) MoreList.get(i).get("dictType");
			List<HashMap<String, Object>> dictTypeList = (List<HashMap<String, Object>>) MoreList.get(i).get("value");
			
			if(dictType.equals("ortherService")){
				for(int j=0; j<dictTypeList.size(); j++){
					String Status = dictType + j;
					Object object = MapMore.get(Status);
					if(object!=null && (Integer)object == 1){
						OrtherService += dictTypeList.get(j).get("code") + ",";
					}
				}
				// Only cut when something was added, since substring on an empty string would get
				// a negative end index.
				if(!OrtherService.equals("")){
					OrtherService = OrtherService.substring(0, OrtherService.length()-1);
				}
				Log.i("ortherService", OrtherService);
			}
			
			if(dictType.equals("theClass")){
				for(int j=0; j<dictTypeList.size(); j++){
					String Status = dictType + j;
					Object object = MapMore.get(Status);
					if(object!=null && (Integer)object == 1){
						TheClass += dictTypeList.get(j).get("code") + ",";
					}
				}
				if(!TheClass.equals("")){
					TheClass = TheClass.substring(0, TheClass.length()-1);
				}
				Log.i("theClass", TheClass);
			}
			
			if(dictType.equals("price")){
				for(int j=0; j<dictTypeList.size(); j++){
					String Status = dictType + j;
					Object object = MapMore.get(Status);
					if(object!=null && (Integer)object == 1){
						Price += dictTypeList.get(j).get("code") + ",";
					}
				}
				if(!Price.equals("")){
					Price = Price.substring(0, Price.length()-1);
				}
				Log.i("price", Price);
			}
			
			if(dictType.equals("carModel")){
				for(int j=0; j<dictTypeList.size(); j++){
					String Status = dictType + j;
					Object object = MapMore.get(Status);
					if(object!=null && (Integer)object == 1){
						CarModel += dictTypeList.get(j).get("code") + ",";
					}
				}
				if(!CarModel.equals("")){
					CarModel = CarModel.substring(0, CarModel.length()-1);
				}
				Log.i("carModel", CarModel);
			}
			
			if(dictType.equals("carBrand")){
				for(int j=0; j<dictTypeList.size(); j++){
					String Status = dictType + j;
					Object object = MapMore.get(Status);
					if(object!=null && (Integer)object == 1){
						CarBrand += dictTypeList.get(j).get("code") + ",";
					}
				}
				if(!CarBrand.equals("")){
					CarBrand = CarBrand.substring(0, CarBrand.length()-1);
				}
				Log.i("carBrand", CarBrand);
			}
			
			if(dictType.equals("age")){
				for(int j=0; j<dictTypeList.size(); j++){
					String Status = dictType + j;
					Object object = MapMore.get(Status);
					if(object!=null && (Integer)object == 1){
						Age += dictTypeList.get(j).get("code") + ",";
					}
				}
				if(!Age.equals("")){
					Age = Age.substring(0, Age.length()-1);
				}
				Log.i("age", Age);
			}
			
			if(dictType.equals("sex")){
				for(int j=0; j<dictTypeList.size(); j++){
					String Status = dictType + j;
					Object object = MapMore.get(Status);
					if(object!=null && (Integer)object == 1){
						Sex += dictTypeList.get(j).get("code") + ",";
					}
				}
				if(!Sex.equals("")){
					Sex = Sex.substring(0, Sex.length()-1);
				}
				Log.i("sex", Sex);
			}
		}
		// Reloads even when every filter ends up empty, so that cleared filters no longer apply.
		pageNo = 1;
		getData(false);
		// IsMore is true while the confirm button is visible, so this closes the panel.
		More();
		
	}
	
	/**
	 * Clears the filter strings and the selection map and rebinds the panel so every choice shows
	 * cleared; the panel stays open and the list isn't reloaded.
	 */
	public void MoreCancel(){
		OrtherService = "";
		TheClass = "";
		Price = "";
		CarModel = "";
		CarBrand = "";
		Age = "";
		Sex = "";
		
		ListView listView = (ListView) findViewById(R.id.find_listView);
		// A new map is needed because the new adapter and onClick both read MapMore; MoreConfirm
		// will then find no flags.
		MapMore = new HashMap<String, Object>();
		listView.setAdapter(new FindCoachMoreAdapter(this, MoreList, MapMore, this));
	}
	
	/**
	 * Highlights the chosen sort column, sets its arrow for the direction, stores both values and
	 * reloads. sortType must be 1 to 3, since sortType-1 indexes three-item lists.
	 */
	public void SortType(int sortType,int sortDir){
		
		ArrayList<TextView> sortLabels = new ArrayList<TextView>();
		sortLabels.add(tv_xj);
		sortLabels.add(tv_rq);
		sortLabels.add(tv_jg);
		
		ArrayList<ImageView> sortArrows = new ArrayList<ImageView>();
		sortArrows.add(img_xj);
		sortArrows.add(img_rq);
		sortArrows.add(img_jg);
		
		// Every label is greyed and every arrow removed first, so only the chosen column is marked
		// afterwards.
		for(int i=0; i<sortLabels.size(); i++){
			sortLabels.get(i).setTextColor(Color.rgb(0x65, 0x65, 0x65));
			sortArrows.get(i).setImageResource(0);
		}
		sortLabels.get(sortType-1).setTextColor(Color.rgb(40, 170, 250));
		
	
		// ASC shows zjl_icon_jt2_1 and DESC shows zjl_icon_jt2; any other direction leaves the
		// arrow empty.
		if(sortDir == ASC){
			sortArrows.get(sortType-1).setImageResource(R.drawable.zjl_icon_jt2_1);
		}else if(sortDir == DESC){
			sortArrows.get(sortType-1).setImageResource(R.drawable.zjl_icon_jt2);
		}
		
		SortType = sortType;
		SortDir = sortDir;
		
		getData(false);
	}
	
	/**
	 * Closes both panels, then slides the whole layout up by the search bar's offset and opens the
	 * search screen only after the animation ends.
	 */
	public void btn_search(){
		tv_area.setTextColor(Color.rgb(0x65, 0x65, 0x65));
		img_area.setImageResource(R.drawable.zjl_icon_jt1);
		layout_area.setVisibility(View.GONE);
		IsArea = false;
		tv_more.setTextColor(Color.rgb(0x65, 0x65, 0x65));
		img_more.setImageResource(R.drawable.zjl_icon_jt1);
		layout_more.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		IsMore = false;
		
		// y is kept so that onActivityResult can run the reverse slide when the search screen
		// returns with BACK.
		y = btn_search.getY();
		height = btn_search.getHeight();
		
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -y);
		animation.setDuration(300);
		// setFillAfter keeps the layout in its moved position while the search screen is shown.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), FindCoachSearchActivity.class);
				startActivityForResult(intent, BACK);
				// The custom transition replaces the default one so the search screen opens in
				// step with the slide.
				overridePendingTransition(R.anim.findcoach_animation2, R.anim.findcoach_animation1);
			}
		});
		
		layout_avtivity.startAnimation(animation);
	}
	
	
	
	/**
	 * Receives location fixes, keeps the coordinates, and turns the address into a city name and
	 * code stored in CJXCApplication.city.
	 */
	private BDLocationListener listener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			
			radius = location.getRadius();
			
			latitude = location.getLatitude();
			longitude =location.getLongitude();
			
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdateFactory.newLatLng(ll);
			}
			
			// The text after the province string (the whole address when it has none, as for
			// municipalities) is cut at the city string, and the city string is added back. Example:
			// with P as the province string and C as the city string, "xPyCz" gives "yC".
			if (location.getAddrStr()!=null) {
				// 从详细地址中截取省份之后、城市为止的城市名
				String[] parts = location.getAddrStr().split(getResources().getString(R.string.province));
				final String loc = parts[parts.length > 1 ? 1 : 0].split(getResources().getString(R.string.city))[0] + getResources().getString(R.string.city);
				Log.i("aa", loc);
				// The province lookup and code match run on a separate thread, and the shared city
				// is only replaced once they finish.
				new Thread(new Runnable() {

					@Override
					public void run() {
						new GetAddress(FindCoach1Activity.this);
						GetAddress.getProvinceList();
						CityCode = GetAddress.getCode(loc);
						Log.i("code", CityCode);
						
						CJXCApplication.city = new City();
						CJXCApplication.city.setName(loc);
						CJXCApplication.city.setCode(CityCode);
					}
				}).start();
				
			}
			// Stopped after any non-null fix, whether or not it has an address, so only one city
			// lookup is tried per start.
			mLocClient.stop();
		}
	};
	/**
	 * Ends both pull indicators and stamps the time; callers run it right after getData starts, so
	 * the indicators close before the response arrives.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}
	
	/**
	 * Waits 2 seconds, turns pull-to-load back on after any "no more" state, and reloads page 1.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.setPullLoadEnable(true);
				pageNo = 1;
				getData(false);
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Waits 2 seconds, then asks for the next page and appends it; pageNo goes up even if that
	 * page turns out to be empty.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				getData(true);
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Positions are shifted by one before list is read, so position 1 opens list.get(0); list is
	 * the field that getData keeps in step with the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(FindCoach1Activity.this, FindCoachDetailActivity.class);
		intent.putExtra("id", (String) list.get(position-1).get("userId"));
		intent.putExtra("adminssionsId", (String) list.get(position-1).get("adminssionsId"));
		startActivity(intent);
	}

	/**
	 * Handles a tap on one choice in the more panel: chooseType 1 keeps at most one choice per
	 * group, chooseType 2 toggles each choice on its own. Views are recoloured here directly and
	 * MapMore keeps the state that MoreConfirm reads.
	 */
	@Override
	public void onClick(int ListPosition, AdapterView<?> parent, View view, int GridPosition, int which) {
		String dictType = (String) MoreList.get(ListPosition).get("dictType");
		int chooseType = (Integer) MoreList.get(ListPosition).get("chooseType");
		
		String Key = dictType + GridPosition;
		
		// Tapping an unselected choice selects it and clears every other in the group; tapping the
		// selected one clears it, so a group can end with none chosen.
		if(chooseType == 1){
			Object status = MapMore.get(Key);
			if(status!=null){
				if((Integer)status == 0){
					for(int i=0; i<parent.getCount(); i++){
						View v = parent.getChildAt(i);
						String SingleKey = dictType + i;
						if(GridPosition == i){
							TextView Selected = (TextView) view.findViewById(R.id.item_value);
							Selected.setTextColor(Color.rgb(40, 170, 250));
							Selected.setBackgroundResource(R.drawable.zjl_shape_border_blue);
							
							MapMore.put(SingleKey, 1);
						}else{
							TextView UnSelected = (TextView) v.findViewById(R.id.item_value);
							UnSelected.setBackgroundResource(R.drawable.zjl_shape_border_grey);
							UnSelected.setTextColor(Color.rgb(0x65, 0x65, 0x65));
							
							MapMore.put(SingleKey, 0);
						}
					}
				}else if((Integer)status == 1){
					TextView UnSelected = (TextView) view.findViewById(R.id.item_value);
					UnSelected.setBackgroundResource(R.drawable.zjl_shape_border_grey);
					UnSelected.setTextColor(Color.rgb(0x65, 0x65, 0x65));
					
					MapMore.put(Key, 0);
				}
			}else{
				// Never tapped before: treated like an unselected choice, so every index in the
				// grid gets an explicit 0 or 1.
				for(int i=0; i<parent.getCount(); i++){
					View v = parent.getChildAt(i);
					String SingleKey = dictType + i;
					if(GridPosition == i){
						TextView Selected = (TextView) view.findViewById(R.id.item_value);
						Selected.setTextColor(Color.rgb(40, 170, 250));
						Selected.setBackgroundResource(R.drawable.zjl_shape_border_blue);
						
						MapMore.put(SingleKey, 1);
					}else{
						TextView UnSelected = (TextView) v.findViewById(R.id.item_value);
						UnSelected.setBackgroundResource(R.drawable.zjl_shape_border_grey);
						UnSelected.setTextColor(Color.rgb(0x65, 0x65, 0x65));
						
						MapMore.put(SingleKey, 0);
					}
				}
			}
		}else if(chooseType == 2){
			TextView textView = (TextView) view.findViewById(R.id.item_value);
			Object status = MapMore.get(Key);
			if(status != null){
				if((Integer)status == 0){
					textView.setTextColor(Color.rgb(40, 170, 250));
					textView.setBackgroundResource(R.drawable.zjl_shape_border_blue);
					MapMore.put(Key, 1);
				}else {
					textView.setTextColor(Color.rgb(0x65, 0x65, 0x65));
					textView.setBackgroundResource(R.drawable.zjl_shape_border_grey);
					MapMore.put(Key, 0);
				}
			}else{
				textView.setTextColor(Color.rgb(40, 170, 250));
				textView.setBackgroundResource(R.drawable.zjl_shape_border_blue);
				MapMore.put(Key, 1);
			}
		}
		
	}
}
