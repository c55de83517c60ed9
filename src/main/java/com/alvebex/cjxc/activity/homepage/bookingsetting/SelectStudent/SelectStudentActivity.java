/*
 * Picks the students of a new schedule for MyScheduleActivity. The coach's students come from
 * student/list in their groups; those in the "savelist" extra (maps with name and userId) start
 * ticked, and a tap ticks or unticks a student. The screen always finishes with result code 0 and
 * an int "code": after the confirm button 1 with the ticked students as "list" (maps with name
 * and userId), or 2 when none is ticked; 0 when it is left without confirming.
 */
package com.alvebex.cjxc.activity.homepage.bookingsetting.SelectStudent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectStudentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Group headers and students in display order, the headers alone, and at index 0 the map from
	 * each userId to its {status} map (1 ticked, 0 not), as SelectStudentAdapter reads them.
	 */
	List<HashMap<String, Object>> StudentList = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> TitleList = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> SaveSelectList = new ArrayList<HashMap<String, Object>>();
	/**
	 * SaveSelectList holds this map object itself, so the statuses added after the server's reply
	 * reach the adapter without any re-adding.
	 */
	HashMap<String, Object> status = new HashMap<String, Object>();
	/**
	 * userIds of the students chosen before.
	 */
	Set<Object> saved = new HashSet<Object>();
	SelectStudentAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student);
		// This default result is set first, so leaving by the back key or btn_back returns code 0;
		// only the confirm button replaces it.
		setResult(0, new Intent().putExtra("code", 0));
		List<HashMap<String, Object>> savelist = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("savelist");
		if (savelist != null) {
			for (HashMap<String, Object> map : savelist) {
				saved.add(map.get("userId"));
			}
		}
		findViewById(R.id.layout_search).setVisibility(View.GONE);
		findViewById(R.id.button_all_select).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.select_student_confirm).setOnClickListener(this);
		// status must sit at index 0 before the adapter is built, because that is where the
		// adapter looks for it.
		SaveSelectList.add(status);
		adapter = new SelectStudentAdapter(this, TitleList, StudentList, SaveSelectList);
		ListView listView = (ListView) findViewById(R.id.select_student_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showStudent();
	}

	public void showStudent() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("sortType", "1");
		HttpUtils.post("student/list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				// On any code other than 1 the server's message is shown and the list stays empty.
				if (LoginUtils.jsonInt(str, "code") != 1) {
					Utils.showToast(LoginUtils.jsonMessage(str, "message"));
					return;
				}
				try {
					JSONArray groups = new JSONObject(str).getJSONArray("items");
					for (int i = 0; i < groups.length(); i++) {
						HashMap<String, Object> title = new HashMap<String, Object>();
						// The same title map goes into both lists. Header maps have no userId, and
						// that is how the click handlers tell a header from a student.
						title.put("title", groups.getJSONObject(i).getString("name"));
						TitleList.add(title);
						StudentList.add(title);
						JSONArray rows = groups.getJSONObject(i).getJSONArray("rows");
						for (int j = 0; j < rows.length(); j++) {
							// A student without userId or name fails before it is added, so only
							// that row is skipped and the rest of its group is kept.
							try {
								JSONObject row = rows.getJSONObject(j);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("userId", row.getString("userId"));
								map.put("name", row.getString("name"));
								map.put("sex", row.optString("sex"));
								map.put("loginName", row.optString("loginName"));
								JSONObject avatar = row.optJSONObject("avatar");
								map.put("key", avatar == null ? "" : avatar.optString("key"));
								StudentList.add(map);
								HashMap<String, Object> st = new HashMap<String, Object>();
								st.put("status", saved.contains(map.get("userId")) ? 1 : 0);
								// A userId that appears in two groups shares one status entry, so
								// its two rows always tick and untick together.
								status.put((String) map.get("userId"), st);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					// If a group cannot be read, parsing stops there and the groups read before it
					// are still shown.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes StudentList directly, which holds while the list has no header views. A
		// tap on a group header finds no userId and does nothing.
		Object userId = StudentList.get(position).get("userId");
		if (userId != null) {
			HashMap<String, Object> st = (HashMap<String, Object>) status.get(userId);
			// Flips the value, so 1 becomes 0 and 0 becomes 1.
			st.put("status", 1 - (Integer) st.get("status"));
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_student_confirm) {
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// Ticked students are collected in display order. Only rows with a userId are read, so
			// the group headers are passed over.
			for (HashMap<String, Object> row : StudentList) {
				Object userId = row.get("userId");
				if (userId != null && (Integer) ((HashMap<String, Object>) status.get(userId)).get("status") == 1) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", row.get("name"));
					map.put("userId", userId);
					list.add(map);
				}
			}
			// The result code stays 0 in every case, so the caller must read the "code" extra;
			// with none ticked it gets 2 along with an empty "list".
			setResult(0, new Intent().putExtra("code", list.isEmpty() ? 2 : 1).putExtra("list", list));
		}
		// Every other click, such as btn_back, ends here with the default code 0.
		finish();
	}
}
