/*
 * Lets the user drill down from province to city to district in a single ListView and returns the
 * choice to the caller. GetArea parses the tree on a background thread, and the list and its click
 * handling are then set up on the UI thread. One adapter reads the shared addressList field, so
 * each step swaps that field to the next level and calls notifyDataSetChanged, while the static
 * Choose records the level. A finished pick sets result code 4 with extras code=1, province, city,
 * district and districtcode, and leaving via back sets -1 with code=0.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo.SelectArea;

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

public class SelectAreaActivity extends Activity {
	ListView listView;
	List<String> addressList = null;
	Intent mIntent;
	/**
	 * Current level, compared against the three constants below; because it is static, it outlives
	 * the activity instance.
	 */
	private static int Choose = 1;
	private static int ProvinceChoose = 1;
	private static int CityChoose = 2;
	private static int DistrictChoose = 3;
	String province = null;
	String city = null;
	String district = null;
	TextView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		// Reset here because the static Choose keeps whatever level a previous instance ended on.
		Choose = ProvinceChoose;
		mIntent = new Intent();
		init();
		show();

	}

	public void show() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final GetArea location = new GetArea(SelectAreaActivity.this);
				// Runs off the UI thread because it reads and parses the whole asset; it also
				// fills the maps that getCitylist, getDistrictList and the code lookups read
				// below.
				addressList = location.getProvinceList();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView = (ListView) findViewById(R.id.select_address_listView);
						final ProvinceAdapter adapter = new ProvinceAdapter();
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (Choose == ProvinceChoose) {
									province = addressList.get(position);
									// The right-hand side reads the clicked name from the old list
									// before the field is replaced, so position still refers to
									// the province row.
									addressList = location.getCitylist(addressList.get(position));
									adapter.notifyDataSetChanged();
									Choose = CityChoose;

								} else if (Choose == CityChoose) {
									city = addressList.get(position);
									// getDistrictList returns null when the city has no
									// districtMap entry, which leads to the else branch that
									// finishes with the city code.
									addressList = location.getDistrictList(addressList.get(position));
									if (addressList != null) {
										adapter.notifyDataSetChanged();
										Choose = DistrictChoose;
									} else {
										// city without districts: return the city code directly
										String code = location.getCityCode(city);
										Intent intent = new Intent();
										intent.putExtra("code", 1);
										intent.putExtra("province", province);
										intent.putExtra("city", city);
										intent.putExtra("district", "");
										intent.putExtra("districtcode", code);
										setResult(4, intent);
										finish();
									}
								} else if (Choose == DistrictChoose) {
									district = addressList.get(position);
									// Rebuilds the city + district key that GetArea used when
									// filling its district code map.
									String code = location.getCode(city + district);

									Intent intent = new Intent();
									intent.putExtra("code", 1);
									intent.putExtra("province", province);
									intent.putExtra("city", city);
									intent.putExtra("district", district);
									intent.putExtra("districtcode", code);
									setResult(4, intent);
									finish();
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
				// -1 is Activity.RESULT_OK, so the caller tells a cancel from a pick by the code
				// extra 0 together with the result code.
				setResult(-1, mIntent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first press, not the auto-repeat events sent while
		// the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mIntent.putExtra("code", 0);
			setResult(-1, mIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A province without cities leaves addressList null: no rows to pick.
			return addressList == null ? 0 : addressList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.select_address_item, null);
				convertView = view;
				// The tag holds the row view itself, so the else branch gets back the same view it
				// was given.
				convertView.setTag(view);
			} else {
				view = (View) convertView.getTag();
			}
			TextView text = (TextView) view.findViewById(R.id.select_address_item_textview);
			text.setText(addressList.get(position));
			return convertView;
		}

	}
}
