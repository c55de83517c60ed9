/*
 * Two-step picker that lists provinces, then the chosen province's cities, and returns the choice
 * to the caller. Parsing runs on a worker thread, and the adapter and click handler are attached
 * on the UI thread. One addressList field backs the adapter at both levels. The first click swaps
 * it for the city list and sets isCityChoose, so the same ListView and adapter then show cities. A
 * selection finishes with result 3 and the extras code=1, province, city and usually citycode;
 * back returns -1 with code=0.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.List;

public class SelectAddressActivity extends Activity {
	List<String> addressList = null;
	/**
	 * False while provinces are shown; true once a province with several cities has been picked.
	 */
	boolean isCityChoose = false;
	String province = null;
	String city = null;
	TextView btn_back;
	ListView listView;
	Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);

		mIntent = new Intent();

		init();

		// 读取省信息
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Creating GetAddress stores this activity for reading the asset, which
				// getProvinceList needs; the instance is also used later for getCitylist.
				final GetAddress location = new GetAddress(SelectAddressActivity.this);
				addressList = GetAddress.getProvinceList();

				listView = (ListView) findViewById(R.id.select_address_listView);
				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final ProvinceAdapter adapter = new ProvinceAdapter();
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (!isCityChoose) {
										province = addressList.get(position);
										// Replaces the data source with the province's cities,
										// taken from the map that getProvinceList filled above.
										addressList = location.getCitylist(addressList.get(position));
										// A province with a single city ends the picker at once.
										// citycode is looked up under the city's name.
										if (addressList.size() == 1) {
											Intent intent = new Intent();
											intent.putExtra("province", province);
											intent.putExtra("code", 1);
											if(!addressList.get(0).equals(province)){
												intent.putExtra("city", addressList.get(0));
												intent.putExtra("citycode", GetAddress.getCode(addressList.get(0)));
											}else{
												intent.putExtra("city",province);
												String code = GetAddress.getCode(province);
												intent.putExtra("citycode", code);
											}
											setResult(3, intent);
											SelectAddressActivity.this.finish();
										} else {
											// The adapter reads addressList on every call, so
											// notifying it after the swap is enough to show the
											// cities.
											adapter.notifyDataSetChanged();
											isCityChoose = true;
										}
									} else {
										city = addressList.get(position);
										String code = GetAddress.getCode(city);
										Intent intent = new Intent();
										intent.putExtra("code", 1);
										intent.putExtra("province", province);
										intent.putExtra("city", city);
										intent.putExtra("citycode", code);

										setResult(3, intent);
										SelectAddressActivity.this.finish();
									}
								}
							});
						}
					});
				}

		}).start();
	}

	public void init() {
		btn_back = (TextView) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.putExtra("code", 0);
				// -1 equals Activity.RESULT_OK, so callers tell a cancel from a selection by
				// result code 3 versus -1, or by the code extra.
				setResult(-1, mIntent);
				SelectAddressActivity.this.finish();
			}
		});

	}

	// 监听物理键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mIntent.putExtra("code", 0);
			setResult(-1, mIntent);
			SelectAddressActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// List相关适配器
	class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = SelectAddressActivity.this.getLayoutInflater().inflate(R.layout.select_address_item, null);
				convertView = view;

				// The tag holds the row view itself, so view and convertView are the same object
				// when a row is reused.
				convertView.setTag(view);
			} else {
				view = (View) convertView.getTag();
			}

			TextView address = (TextView) view.findViewById(R.id.select_address_item_textview);
			address.setText(addressList.get(position));
			return convertView;
		}

	}

}
