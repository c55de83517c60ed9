/*
 * Lists the services returned by the service/list endpoint and links to the purchase screen. When
 * a network is available, show fetches on a background thread and parses the items array into one
 * HashMap per service. It then sets a PersonalServiceAdapter with that list on the UI thread. The
 * list field is written by the worker thread and read by the UI runnable it posts, which runs only
 * after parsing has ended.
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.IsNetworkAvailableUtils;
import com.alvebex.cjxc.utils.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalServiceActivity extends Activity implements View.OnClickListener {
	ImageButton perService_back;
	ImageButton perService_buy;
	ListView listView;

	List<HashMap<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_service);
		init();
		show();
	}

	public void init() {
		perService_back = (ImageButton) findViewById(R.id.perservice_back);
		perService_buy = (ImageButton) findViewById(R.id.perservice_buy);
		perService_back.setOnClickListener(this);
		perService_buy.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.personal_service_listView);

	}

	public void show() {
		// With no network nothing is fetched, and the list view is left without an adapter.
		if (IsNetworkAvailableUtils.isNetworkAvailable(this))

		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					list = new ArrayList<HashMap<String, Object>>();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Posts with an empty parameter list; a null result skips parsing, so the
					// adapter still gets an empty list.
					String result = LoginUtils.doPost("service/list", params);
					if (result != null) {
						// A JSONException at any row stops the loop; rows parsed before it stay in
						// the list and are still shown.
						try {
							String items = new JSONObject(result).getString("items");
							JSONArray jsonArray = new JSONArray(items);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								// Each map uses the keys id, name, description, time and price,
								// and price is filled from the priceDesc field.
								map.put("id", jsonObject1.getString("id"));
								map.put("name", jsonObject1.getString("name"));
								map.put("description", jsonObject1.getString("description"));
								// keep only the date part of "yyyy-MM-dd HH:mm:ss"
								String time = jsonObject1.getString("createTime").split(" ")[0];
								// A createTime with no space is kept whole, since split then
								// returns the entire string as element 0.
								map.put("time", time);
								map.put("price", jsonObject1.getString("priceDesc"));
								list.add(map);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Log.i("ddff", String.valueOf(result));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setAdapter(new PersonalServiceAdapter(PersonalServiceActivity.this, list));
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									
								}

							});
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perservice_back:
			finish();
			break;
		case R.id.perservice_buy:
			// Opens AddPersonalServiceActivity on top, leaving this screen in the back stack.
			Intent intent_buy = new Intent(this, AddPersonalServiceActivity.class);
			startActivity(intent_buy);
			break;
		}

	}

}
