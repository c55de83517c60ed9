/*
 * Lets a student find a coach by name and bind him. The search posts coach/searchList; each coach
 * found is a SettingCoachAdapter row, whose button posts student/setCoach with the coach's userId.
 * A bound coach closes the screen with result code 1, so MyCoachActivity reloads its list.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.ListItemClickHelp;
import com.alvebex.cjxc.adapt.SettingCoachAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts a search box over a list of coaches and binds the chosen one to the signed-in student. The
 * adapter gets the same list that search() clears and refills from items.rows of the reply, so
 * notifyDataSetChanged is what makes the new results appear. A row's position indexes that list to
 * pick the userId sent with the bind request.
 */
public class SettingCoachActivity extends Activity implements View.OnClickListener, ListItemClickHelp {

	EditText edtSearch;
	/**
	 * The coaches found: coachName, key (avatar) and userId.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	SettingCoachAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_coach);
		((TextView) findViewById(R.id.header_title)).setText("设置教练");
		Utils.setReturnListener(this, findViewById(R.id.img_left));
		edtSearch = (EditText) findViewById(R.id.edt_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.img_clear).setOnClickListener(this);
		// The adapter gets this activity as its ListItemClickHelp, so a row's button lands in
		// onClick(item, widget, position, which) below.
		adapter = new SettingCoachAdapter(this, list, this);
		((ListView) findViewById(R.id.lv_coach)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Clear only empties the box; the old results stay until the next search. Any other click
		// runs a search, and btn_search is the only other view given this listener here.
		if (v.getId() == R.id.img_clear) {
			edtSearch.setText("");
		} else {
			search();
		}
	}

	public void search() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		// Only the first page of up to 12 coaches is asked for.
		params.add("pageSize", "12");
		params.add("pageNo", "1");
		params.add("searchPara", edtSearch.getText().toString().trim());
		HttpUtils.post("coach/searchList", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				// A reply whose code is not 1 shows the server's message and leaves the old
				// results shown.
				if (LoginUtils.jsonInt(str, "code") != 1) {
					Utils.showToast(LoginUtils.jsonMessage(str, "message"));
					return;
				}
				// The list is cleared before parsing, so a row that fails to parse ends the loop
				// with only the coaches read before it. Each row needs avatar.key as well as
				// coachName and userId.
				list.clear();
				try {
					JSONArray rows = new JSONObject(str).getJSONObject("items").getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("coachName", row.getString("coachName"));
						map.put("key", row.getJSONObject("avatar").getString("key"));
						map.put("userId", row.getString("userId"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				// An empty result, which includes a parse failure on the first row, shows
				// search_friend_empty.
				if (list.isEmpty()) {
					Utils.showToast(getString(R.string.search_friend_empty));
				}
			}

			// A failed search shows nothing and leaves the list as it was.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * A row's button binds that row's coach.
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("id", (String) list.get(position).get("userId"));
		HttpUtils.post("student/setCoach", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				Utils.showToast(LoginUtils.jsonMessage(str, "message"));
				// The server's message is shown either way; only code 1 sets result 1 and closes
				// the screen.
				if (LoginUtils.jsonInt(str, "code") == 1) {
					setResult(1);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.showToast("网络连接失败");
			}
		});
	}
}
