/*
 * Shows the current city and a list of coach-search conditions, each a ConditionKey with
 * selectable DictionarySyncChild options, with district options loaded from "area/listDistrict".
 * The Look button serialises the selected option codes to JSON and passes them as "condition" to
 * SearchCoachActivity. Changing city goes through SwitchCityActivity. A result code of 1 updates
 * the shared CJXCApplication.city and refetches by code rather than by name. keys and map stay
 * unset until the first response reaches onSuccess and builds them.
 */
package com.alvebex.cjxc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.SearchCoachActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity;
import com.alvebex.cjxc.adapter.ConditionAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.City;
import com.alvebex.cjxc.bean.ConditionKey;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.ListUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练选择页面
 * 
 */
public class FindCoachConditionSelectFragment extends Fragment {

	private TextView txtCity;
	private ListView lvFindCoach;
	private LinearLayout linearChangeCity;
	private CustomProgressDialog dialog = null;
	private ConditionAdapter adapter;
	private ArrayList<ConditionKey> keys;
	/**
	 * Holds the option list for each condition key, and options are marked selected through the
	 * adapter, which getJsonString then reads.
	 */
	private HashMap<ConditionKey, List<DictionarySyncChild>> map;
	public static String ACTION_NAME = "location";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mBaseView = inflater.inflate(
				R.layout.fragment_find_coach_condition_select, container,
				false);

		lvFindCoach = (ListView) mBaseView.findViewById(R.id.lv_find_coach);
		txtCity = (TextView) mBaseView.findViewById(R.id.txt_city);
		linearChangeCity = (LinearLayout) mBaseView
				.findViewById(R.id.linear_change_city);
		Button btnLook = (Button) mBaseView.findViewById(R.id.btn_look);
		btnLook.setOnClickListener(onClickListener);
		linearChangeCity.setOnClickListener(onClickListener);
		dialog = new CustomProgressDialog(getActivity(),
				getString(R.string.progress_dialog_message_01));
		// The application-wide city, when already known, is shown before the network reply
		// arrives.
		if (CJXCApplication.city != null) {
			txtCity.setText(CJXCApplication.city.getName());
		}
		// false makes the first request send the city name as myCity, not its code.
		getFromNetwork(false);
		return mBaseView;
	}

	/**
	 * For each key, writes getKey() mapped to the code of the first selected option and leaves out
	 * keys with no selection, so an empty selection gives "{}". It depends on keys and map having
	 * been built by the response handler.
	 */
	private String getJsonString() throws JSONException {

		JSONObject obj = new JSONObject();
		for (ConditionKey key : keys) {
			List<DictionarySyncChild> list = map.get(key);
			String idObj = null;
			for (DictionarySyncChild item : list) {
				if (item.isSelect()) {
					idObj = item.getCode();
					break;
				}
			}
			if (idObj != null) {
				obj.put(key.getKey(), idObj.toString());
			}

		}
		return obj.toString();
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_change_city:
				Intent intent01 = new Intent(getActivity(),
						SwitchCityActivity.class);
				if (CJXCApplication.city != null) {
					intent01.putExtra("city", CJXCApplication.city.getName());
				}
				// onActivityResult checks only the result code, not this request code.
				startActivityForResult(intent01, 1);
				break;
			case R.id.btn_look:
				Intent intent;
				try {
					intent = new Intent(getActivity(), SearchCoachActivity.class);
					// Before the conditions are built nothing can be selected, so it searches with none.
					intent.putExtra("condition", keys == null || map == null ? "{}" : getJsonString());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			dialog.dismiss();
			try {
				String result = HttpUtils.parseString(responseBody);
				Gson gson = new Gson();
				Result re = gson.fromJson(result, Result.class);
				// On code 1, the server's myCity replaces the shared city and its districts feed
				// the conditions. Otherwise the conditions are built with null districts. Either
				// way a new adapter replaces the old one and clears earlier selections.
				if (re.getCode() == 1) {
					CJXCApplication.city = re.getItems().getMyCity();
					keys = ListUtils.getConditionKeys();
					map = ListUtils.getConditions(keys, re.getItems()
							.getDistricts());
					adapter = new ConditionAdapter(getActivity(), keys, map);
					lvFindCoach.setAdapter(adapter);
				} else {
					keys = ListUtils.getConditionKeys();
					map = ListUtils.getConditions(keys, null);
					adapter = new ConditionAdapter(getActivity(), keys, map);
					lvFindCoach.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			dialog.dismiss();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 must carry "title" and "key" extras. A City is created when none is
		// stored yet, so the setters always have an object to write to.
		if (resultCode == 1) {
			if (CJXCApplication.city == null) {
				CJXCApplication.city = new City();
			}
			CJXCApplication.city.setName(data.getStringExtra("title"));
			CJXCApplication.city.setCode(data.getStringExtra("key"));
			txtCity.setText(CJXCApplication.city.getName());
			// true sends the chosen city's code instead of its name.
			getFromNetwork(true);
		}
	}

	/**
	 * isSelected chooses between sending "code" (after the user picks a city) and "myCity" (the
	 * initial load by name). With no city known, only the token is sent.
	 */
	public void getFromNetwork(boolean isSelected) {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		if (CJXCApplication.city != null) {
			if (isSelected) {
				params.put("code", CJXCApplication.city.getCode());
			} else {
				params.put("myCity", CJXCApplication.city.getName());
			}
		}
		HttpUtils.post("area/listDistrict", params, handler);
	}
	
	/**
	 * Gson target for the district response: a status code, a message, and items holding the
	 * user's city and its districts.
	 */
	class Result {
		private int code;
		private String message;
		private Item items;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public Item getItems() {
			return items;
		}

		public void setItems(Item items) {
			this.items = items;
		}
		
		class Item {
			private City myCity;
			private ArrayList<City> districts;

			public ArrayList<City> getDistricts() {
				return districts;
			}

			public void setDistricts(ArrayList<City> districts) {
				this.districts = districts;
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
