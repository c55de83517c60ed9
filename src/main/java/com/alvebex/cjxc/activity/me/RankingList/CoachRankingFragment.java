/*
 * One ranking page. The owning activity sets Subject and the rank JSON strings before the page is
 * shown. onCreateView inflates layout_ranking_page and attaches an adapter over the current list.
 * show() then picks the string for this subject, parses it into row maps and replaces both the
 * list and the adapter. An empty array shows the no-data panel in place of the list, and the
 * activity also writes list, adapter and listView directly when it refreshes.
 */
package com.alvebex.cjxc.activity.me.RankingList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachRankingFragment extends Fragment {
	ListView listView;
	CoachRankingAdapter adapter;
	/**
	 * Starts as an empty list, so the adapter attached in onCreateView can count rows before
	 * show() replaces it.
	 */
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	LinearLayout view;
	LayoutInflater Inflater;
	int Subject;
	/**
	 * Json holds the string show() picked. If Subject is neither 2 nor 3, Json keeps its old
	 * value, which is null the first time.
	 */
	String RankOfSubTwo, RankOfSubThree, Json;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Inflater = inflater;
		view = (LinearLayout) Inflater.inflate(R.layout.layout_ranking_page,
				null);
		listView = (ListView) view.findViewById(R.id.listView);
		// This first adapter is replaced at the end of show(), within the same onCreateView call.
		adapter = new CoachRankingAdapter(CJXCApplication.getContext(), list);
		listView.setAdapter(adapter);
		// show() uses view and listView, so it must run after both are set above.
		show();
		return view;
	}

	public void show() {

		int subject = getSubject();
		if (subject == 2) {
			Json = getRankOfSubTwo();
		} else if (subject == 3) {
			Json = getRankOfSubThree();
		}
		// The list is rebuilt from scratch on every call, so calling show() again does not
		// duplicate rows.
		list = new ArrayList<HashMap<String, Object>>();
		try {
			// A string that is not a JSON array throws JSONException, which is caught and logged;
			// the list stays empty and neither panel is switched.
			JSONArray jsonArray = new JSONArray(Json);
			// "[]" gives length 0, so the no-data panel is shown and the data panel is hidden. A
			// one-element array does the reverse and adds one row.
			if (jsonArray.length() == 0) {
				LinearLayout NoData = (LinearLayout) view
						.findViewById(R.id.dialog_no_data);
				LinearLayout Data = (LinearLayout) view
						.findViewById(R.id.dialog_data);
				NoData.setVisibility(View.VISIBLE);
				Data.setVisibility(View.GONE);
			} else {
				LinearLayout NoData = (LinearLayout) view
						.findViewById(R.id.dialog_no_data);
				LinearLayout Data = (LinearLayout) view
						.findViewById(R.id.dialog_data);
				NoData.setVisibility(View.GONE);
				Data.setVisibility(View.VISIBLE);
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
					// This local Json hides the field inside the loop, so the field still holds
					// the whole array string.
					String Json = jsonObject.getString("avatar");
					String key = LoginUtils.jsonMessage(Json, "key");
					map.put("key", key);
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new adapter is made because the earlier one still points at the old list object.
		adapter = new CoachRankingAdapter(CJXCApplication.getContext(), list);
		listView.setAdapter(adapter);
	}

	public String getRankOfSubTwo() {
		return RankOfSubTwo;
	}

	public void setRankOfSubTwo(String RankOfSubTwo) {
		this.RankOfSubTwo = RankOfSubTwo;
	}

	public String getRankOfSubThree() {
		return RankOfSubThree;
	}

	public void setRankOfSubThree(String RankOfSubThree) {
		this.RankOfSubThree = RankOfSubThree;
	}

	public int getSubject() {
		return Subject;
	}

	/**
	 * Only 2 and 3 pick a rank string in show(); any other value leaves Json unchanged.
	 */
	public void setSubject(int Subject) {
		this.Subject = Subject;
	}

}
