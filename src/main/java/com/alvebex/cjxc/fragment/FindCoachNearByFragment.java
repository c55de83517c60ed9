/*
 * Shows the device location on a Baidu map and places a custom marker for each coach that the
 * server lists near a chosen point. Each location fix updates the location dot, recentres the map
 * on the first fix only, and stores a city name in CJXCApplication.city. The first location fix, a
 * long press or a horizontal drag stores a new latitude and longitude and calls getFromNetwork. The
 * response handler then clears the markers, rebuilds the list of points and adds their markers. Tapping a marker opens
 * ViewCoachActivity for the coach whose coordinates match it.
 */
package com.alvebex.cjxc.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.ViewCoachActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.City;
import com.alvebex.cjxc.bean.MapPoint;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCoachNearByFragment extends Fragment {
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Accuracy from the last location fix; a long press reuses it when it moves the location dot.
     */
    private float radius;
    /**
     * latitude and longitude hold the query centre that getFromNetwork sends, and location fixes,
     * long presses and drags all overwrite them.
     */
    private double latitude;
    private double longitude;
	private LocationClient mLocClient;
	/**
	 * Points from the last successful response, kept so a marker tap can be matched back to a
	 * coach.
	 */
	private ArrayList<MapPoint> list;
	private ArrayList<View>     views;
	
	/**
	 * Shown by every getFromNetwork call and dismissed by both handler callbacks.
	 */
	private CustomProgressDialog dialog = null;


	// 定位监听器，负责处理定位结果
	private BDLocationListener listener = new BDLocationListener() {
		// Runs for every fix. With a scan span of 1000 ms this can be about once a second; only
		// the first run sends a nearby request.
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			radius = location.getRadius();
			// 获取经纬度
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			// 定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(radius)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(latitude).longitude(longitude)
					.build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix moves the camera, so later fixes do not pull the map away from
			// where the user has panned.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 设置地图中心点
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Only the first fix fetches the coaches around it (before the address check, so
				// even without an address); later fixes only move the location mark.
				getFromNetwork();
			}
			
			String addr = location.getAddrStr();
			if (addr == null)
				return;
			// 直辖市地址中没有省份部分
			String[] provinceParts = addr.split(getActivity().getResources().getString(R.string.province));
			// Addresses without the province word give a single part, so the whole address is
			// used. For "A<province>B<city>C" this keeps "B<city>C".
			String afterProvince = provinceParts.length > 1 ? provinceParts[1] : provinceParts[0];
			// Keeps the text before the first city word and appends that word again, so "B<city>C"
			// becomes "B<city>".
			String loc = afterProvince.
					  split(getActivity().getResources().getString(R.string.city))[0] +
					  getActivity().getResources().getString(R.string.city);
			  if(CJXCApplication.city == null) {
				  CJXCApplication.city = new City();
			  }
			  CJXCApplication.city.setName(loc);
		  }
	  };
	  
	  private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			
			// Dismissed first so the dialog closes even when parsing fails or the code is not 1.
			dialog.dismiss();
			// map view 销毁或已脱离 activity 后不再处理返回结果
			if (mMapView == null || getActivity() == null)
				return;
			
			String result = HttpUtils.parseString(responseBody);
			try {
				JSONObject obj = new JSONObject(result);
				// Any code other than 1 leaves the previous points and views as they were.
				if(obj.getInt("code") == 1) {
					Gson gson = new Gson();
					Item items = gson.fromJson(obj.getString("items"), Item.class);
					
					// Markers and points are cleared before the new rows are added, so repeated
					// fetches do not duplicate entries in either list.
					mBaiduMap.clear();
					views.clear();
					list.clear();
					for(MapPoint point : items.getRows()) {
						list.add(point);
						setCustomMapPoint(point);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			dialog.dismiss();
		}
	};
	
	/**
	 * Registers the map listeners, starts location updates through initMap, then creates the
	 * progress dialog that getFromNetwork shows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mBaseView = inflater.inflate(R.layout.fragment_find_coach_near_by, 
				container, false);
		
		mMapView = (MapView) mBaseView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLongClickListener(onMapLongClickListener);
		mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
		mBaiduMap.setOnMapTouchListener(onMapTouchListener);

		//init data
		initMap();
		dialog = new CustomProgressDialog(getActivity(),
				getString(R.string.progress_dialog_message_01));
		return mBaseView;
	}
	
	/*
	 * 定位初始化
	 */
	private void initMap() {

		// Both lists are created here, before any callback can call getFromNetwork or the response
		// handler that uses them.
		list = new ArrayList<MapPoint>();
		views= new ArrayList<View> ();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		// 需要地址信息，打开gps
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 1000 ms.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	/**
	 * Posts the token and the current longitude and latitude to coach/listNear. The result arrives
	 * asynchronously in handler.
	 */
	private void getFromNetwork() {
		
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("lng", Double.valueOf(longitude));
		params.put("lat", Double.valueOf(latitude));
		HttpUtils.post("coach/listNear", params, handler);
	}
	
	/**
	 * A long press makes the pressed point the query centre, fetches coaches there and moves the
	 * location dot to it.
	 */
	private BaiduMap.OnMapLongClickListener onMapLongClickListener = new BaiduMap.OnMapLongClickListener() {
		@Override
		public void onMapLongClick(LatLng latLng) {
			
			latitude = latLng.latitude;
			longitude= latLng.longitude;
			
			getFromNetwork();
			
			// 定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(radius)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(latitude).longitude(longitude)
					.build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
		}
	};
	
	private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			
			for(MapPoint point : list) {
				// Points are matched by exact double equality between the parsed strings and the
				// marker position. Every matching point starts its own activity.
				if(Double.parseDouble(point.getLat())  == marker.getPosition().latitude &&
				   Double.parseDouble(point.getLng())  == marker.getPosition().longitude) {
					Intent intent = new Intent(getActivity(),ViewCoachActivity.class);
					intent.putExtra("id", point.getUserId());
					startActivity(intent);
				}
			}
			// Returning false leaves the map's default marker-click handling in place.
			return false;
		}
		
	};
	
	/**
	 * Gson target for the "items" object: rows holds the points and total is read but never used
	 * here.
	 */
	class Item {
		private ArrayList<MapPoint> rows;
		private int total;
		public ArrayList<MapPoint> getRows() {
			return rows;
		}
		public void setRows(ArrayList<MapPoint> rows) {
			this.rows = rows;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
	}
	
	/**
	 * Builds one marker: it inflates a layout, fills in the avatar, name and stars, renders the
	 * view to a bitmap and adds that bitmap as a marker icon at the point's coordinates.
	 */
	private void setCustomMapPoint(MapPoint p) {
		
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_map_point, null);
		
		LinearLayout linearMapPoint = (LinearLayout) view.findViewById(R.id.linear_map_point);
		ImageView    imgIcon = (ImageView) view.findViewById(R.id.img_icon);
		TextView     txtName = (TextView)  view.findViewById(R.id.txt_name);
		ArrayList<ImageView> imgs = new ArrayList<ImageView>();
		imgs.add((ImageView) view.findViewById(R.id.img_star_01));
		imgs.add((ImageView) view.findViewById(R.id.img_star_02));
		imgs.add((ImageView) view.findViewById(R.id.img_star_03));
		imgs.add((ImageView) view.findViewById(R.id.img_star_04));
		imgs.add((ImageView) view.findViewById(R.id.img_star_05));
		//load image
		p.getAvatar().setWidth("86");
		// The width is set on the avatar before the URL is built. An empty or null URL leaves the
		// icon as the layout defines it.
		String url = FileNetworkUtils.getImageUrlByWidth(p.getAvatar());
		if(url != null && !url.equals("")) {
			Utils.loadNetworkImage(getActivity(), imgIcon, url);
		} 
		
		txtName.setText(p.getName());
		//star
		for(int i=0 ; i<5; i++) {
			// For a total eval of 3, stars 0 to 2 get the highlighted image and stars 3 to 4 get
			// the grey one. A value of 5 or more fills all five stars.
			if(i < p.getTotalEval()) {
				imgs.get(i).setImageResource(R.drawable.zjl_wx_h);
			}else{
				imgs.get(i).setImageResource(R.drawable.zjl_wx_hui);
			}
		}
		
		// The stored view is the inner layout, not a child added to the MapView. The marker itself
		// shows only the bitmap.
		views.add(linearMapPoint);
		LatLng point = new LatLng(Double.parseDouble(p.getLat()), Double.parseDouble(p.getLng()));
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(Utils.getViewBitmap(view));
		// zIndex 9 sets the draw order of these markers against the map's other overlays.
		OverlayOptions option = new MarkerOptions().zIndex(9).position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);
	}
	
	/**
	 * x and y keep the touch-down position between callbacks. Only the horizontal distance is
	 * compared when the finger lifts.
	 */
	private BaiduMap.OnMapTouchListener onMapTouchListener = new BaiduMap.OnMapTouchListener() {
		private int x;
		private int y;
		@Override
		public void onTouch(MotionEvent motionEvent) {
			
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = (int) motionEvent.getX();
				y = (int) motionEvent.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:

				// A lift more than 50 pixels to the side of the touch-down counts as a drag. For a
				// down at x = 100 and a lift at x = 160, the gap is 60, so the map point under the
				// lift becomes the new query centre.
				if(Math.abs(x -  motionEvent.getX()) > 50) {
					//move map
					Projection projection = mBaiduMap.getProjection();
					Point point = new Point((int)motionEvent.getX(),(int)motionEvent.getY());
					LatLng latLng = projection.fromScreenLocation(point);
					latitude = latLng.latitude;
					longitude= latLng.longitude;
					getFromNetwork();
				}
				break;
			}
			
		}
	};
		
	/**
	 * Location updates stop before the map is destroyed.
	 */
	@Override
	public void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the map view makes later location callbacks return early instead of using a
		// destroyed map.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}
}
