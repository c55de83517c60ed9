/*
 * Shows a pick-a-city list and returns the chosen city to the caller. It starts with one section
 * holding the city passed in the "city" extra, then posts that city to "area/listCity" and
 * rebuilds the list from the JSON reply. The reply becomes three parallel structures: `list` holds
 * section keys in display order, `map` holds each key's cities, and `letters` holds each letter's
 * index in `list`. The side letter bar reads `letters` to scroll. A tap in the adapter comes back
 * through `listener`, which sets result code 1 and finishes.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapter.SwitchCityAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.City;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.LetterListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.Header;

public class SwitchCityActivity extends Activity {

	private Activity mContext;
	private ListView lvCity;
	private LetterListView lvLetter;
	private EditText edtSearch;
	private Button btnSearch;
	private ImageView imgClear;
	private RelativeLayout relSearchBg;
	private CustomProgressDialog dialog = null;
	private TextView txtHeaderTitle, imgLeft;
	/**
	 * Holds only the incoming city name (no code); its value is sent as "myCity" in the request
	 * and fills the placeholder section.
	 */
	private DictionarySyncChild city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_city);
		mContext = this;
		init();
	}

	private void init() {

		txtHeaderTitle = (TextView) findViewById(R.id.header_title);
		imgLeft = (TextView) findViewById(R.id.img_left);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		relSearchBg = (RelativeLayout) findViewById(R.id.rel_search_bg);
		lvCity = (ListView) findViewById(R.id.lv_city);
		lvLetter = (LetterListView) findViewById(R.id.lv_letter);
		dialog = new CustomProgressDialog(mContext,
				getString(R.string.progress_dialog_message_01));

		txtHeaderTitle.setText(R.string.title_activity_switch_city);
		Utils.setReturnListener(mContext, imgLeft);
		city = new DictionarySyncChild();
		city.setValue(getIntent().getStringExtra("city"));
		
		// Builds a one-section list (the location key holding the passed-in city, with no code) so
		// the screen is usable before the network reply arrives.
		list = new ArrayList<String>();
		letters = new HashMap<String, Integer>();
		map = new HashMap<String, ArrayList<DictionarySyncChild>>();
		// "#" always maps to index 0, so touching it on the letter bar scrolls to the top of the
		// list.
		letters.put("#", 0);
		String key = CJXCApplication.getContext().getResources().getString(R.string.switch_city_location);
		list.add(key);
		ArrayList<DictionarySyncChild> items = new ArrayList<DictionarySyncChild>();
		DictionarySyncChild item = new DictionarySyncChild();
		item.setValue(city.getValue());
		items.add(item);
		map.put(key, items);
		adapter = new SwitchCityAdapter(mContext, list, map);
		adapter.setListener(listener);
		lvCity.setAdapter(adapter);
		lvLetter.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
		relSearchBg.setBackgroundResource(R.color.whites);
		imgClear.setOnClickListener(onClickListener);
		btnSearch.setOnClickListener(onClickListener);
		getFromNetwork();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				String content = edtSearch.getText().toString().trim();
				break;
			case R.id.img_clear:
				edtSearch.setText("");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * datas
	 */
	private SwitchCityAdapter adapter;
	/**
	 * `list` and `map` are handed to the adapter, and `letters` indexes into `list`, so all three
	 * must be rebuilt together.
	 */
	private ArrayList<String> list;
	private HashMap<String, Integer> letters;
	private HashMap<String, ArrayList<DictionarySyncChild>> map;

	public void getFromNetwork() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		// The server is given the current city under "myCity", and the reply may return it as
		// `myCity` with its code.
		params.put("myCity", city.getValue());
		CJXCApplication.debug(params.toString());
		HttpUtils.post("area/listCity", params, handler);
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			dialog.dismiss();
			String response = HttpUtils.parseString(responseBody);

			// Fresh collections replace the placeholder ones. If the code is not 1 or parsing
			// throws, the list keeps only the sections added before that point, and may be empty.
			list = new ArrayList<String>();
			letters = new HashMap<String, Integer>();
			map = new HashMap<String, ArrayList<DictionarySyncChild>>();
			letters.put("#", 0);
			try {
				Gson gson = new Gson();
				Result result = gson.fromJson(response, Result.class);
				// Only code 1 is treated as success; any other code leaves the list empty.
				if (result.getCode() == 1) {
					if (result.getItems().getMyCity() != null) {
						String key = CJXCApplication.getContext().getResources().getString(R.string.switch_city_location);
						list.add(key);
						ArrayList<DictionarySyncChild> items = new ArrayList<DictionarySyncChild>();
						DictionarySyncChild item = new DictionarySyncChild();
						item.setValue(result.getItems().getMyCity().getName());
						item.setCode(result.getItems().getMyCity().getCode());
						items.add(item);
						map.put(key, items);
					}
					// Hot cities form one section under a fixed string key; they get no entry in
					// `letters`, so the letter bar cannot jump to them.
					if (result.getItems().getHots() != null && !result.getItems().getHots().isEmpty() && result.getItems().getHots().size() != 0) {
						String key = CJXCApplication.getContext().getResources().getString(R.string.switch_city_hot);
						list.add(key);
						ArrayList<DictionarySyncChild> items = new ArrayList<DictionarySyncChild>();
						for (City city : result.getItems().getHots()) {
							DictionarySyncChild item = new DictionarySyncChild();
							item.setValue(city.getName());
							item.setCode(city.getCode());
							items.add(item);
						}
						map.put(key, items);
					}
					if (result.getItems().getCitys() != null && !result.getItems().getCitys().isEmpty() && result.getItems().getCitys().size() != 0) {
						// Sorting by pinYin puts cities that share a pinYin next to each other, so
						// the loop below can group them in a single pass.
						Collections.sort(result.getItems().getCitys(), new SortByWord());
						String pinYin = "";
						ArrayList<DictionarySyncChild> items = null;
						for (City city : result.getItems().getCitys()) {
							// A change of pinYin closes the previous group. For example, with
							// location and hot sections present and cities sorted A, A, B, group
							// "A" (2 cities) lands at `list` index 2 and "B" is added after the
							// loop at index 3.
							if (!pinYin.equals(city.getPinYin())) {
								if (items != null && !items.isEmpty() && items.size() != 0) {
									map.put(pinYin, items);
									list.add(pinYin);
									// The index is taken right after the add, so `letters` points
									// at that section's own position in `list`.
									letters.put(pinYin, list.size() - 1);
								}
								pinYin = city.getPinYin();
								items = new ArrayList<DictionarySyncChild>();
							}
							DictionarySyncChild item = new DictionarySyncChild();
							item.setValue(city.getName());
							item.setCode(city.getCode());
							items.add(item);
						}
						// add the last letter group
						if (items != null && !items.isEmpty()) {
							map.put(pinYin, items);
							list.add(pinYin);
							letters.put(pinYin, list.size() - 1);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The adapter is replaced on every success callback, even when nothing was parsed.
			adapter = new SwitchCityAdapter(mContext, list, map);
			adapter.setListener(listener);
			lvCity.setAdapter(adapter);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			dialog.dismiss();
		}
	};

	/* adapter 回调 */
	private SwitchCityAdapter.CityListener listener = new SwitchCityAdapter.CityListener() {

		@Override
		public void callBackCity(DictionarySyncChild item) {
			Intent intent = new Intent();
			// The caller receives the city name as "title" and its code as "key" with result code
			// 1; the placeholder city from `init()` has no code set.
			intent.putExtra("title", item.getValue());
			intent.putExtra("key", item.getCode());
			setResult(1, intent);
			finish();
		}

	};

	/* letterListView */
	private LetterListView.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new LetterListView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterEnd() {
			
		}

		@Override
		public void onTouchingLetterChanged(String s, float yPos, float xPos) {
			// Letters with no cities have no entry, so touching them does nothing.
			if (letters.get(s) != null) {
				int position = letters.get(s);
				if (position >= 0)
					lvCity.setSelection(letters.get(s));
			}
		}
	};
	
	/**
	 * Orders cities by plain String comparison of their pinYin values.
	 */
	class SortByWord implements Comparator {
		public int compare(Object o1, Object o2) {
			City s1 = (City) o1;
			City s2 = (City) o2;
			return s1.getPinYin().compareTo(s2.getPinYin());
		}
	}
	
	/**
	 * Gson fills this from the reply: `code` (1 means success here), `items` with the city data,
	 * and `message`.
	 */
	class Result {
		private int code;
		private Item items;
		private String message;
		
		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public Item getItems() {
			return items;
		}

		public void setItems(Item items) {
			this.items = items;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * `myCity` is a single city, `hots` is the hot list, and `citys` is the full list that
		 * gets grouped by pinYin.
		 */
		class Item {
			private City myCity;
			private ArrayList<City> hots;
			private ArrayList<City> citys;
			
			public ArrayList<City> getCitys() {
				return citys;
			}
			
			public void setCitys(ArrayList<City> citys) {
				this.citys = citys;
			}

			public ArrayList<City> getHots() {
				return hots;
			}

			public void setHots(ArrayList<City> hots) {
				this.hots = hots;
			}

			public City getMyCity() {
				return myCity;
			}

			public void setMyCity(City myCity) {
				this.myCity = myCity;
			}
		}
	}
}
