/*
 * The Found tab: a grid of found articles, each cell its title and logo through the
 * FindGridViewAdapter. URLManager has no path for found articles, so this posts to "found/list"
 * (token) in its style. A code-1 reply has items.rows of {id, title, url, logo:{key, bucket}}.
 * A cell tap opens WebViewFoundActivity with the article's stringUrl, title and id.
 */
package com.alvebex.cjxc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.WebViewFoundActivity;
import com.alvebex.cjxc.adapt.FindGridViewAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundFragment extends Fragment implements AdapterView.OnItemClickListener {
	private FindGridViewAdapter adapter;
	/**
	 * Shared with the adapter: replies refill this same list object, and onItemClick indexes it by
	 * grid position, so it must stay the adapter's data.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_found, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.found_gridview);
		adapter = new FindGridViewAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Runs each time the view is created, so coming back to a tab whose view was destroyed
		// reloads the grid.
		show();
		return view;
	}

	private void show() {
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		// The handler is created here on the main thread, so its callbacks may touch list and
		// adapter directly.
		HttpUtils.post("found/list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(HttpUtils.parseString(responseBody));
					// Any code other than 1 shows the server's message and keeps the rows already
					// shown.
					if (result.getInt("code") != 1) {
						Utils.showToast(result.getString("message"));
						return;
					}
					JSONArray rows = result.getJSONObject("items").getJSONArray("rows");
					// Cleared first so a reload replaces the rows instead of appending them a
					// second time.
					list.clear();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", row.getString("id"));
						map.put("title", row.getString("title"));
						map.put("url", row.getString("url"));
						// The logo object is flattened into separate key and bucket entries for
						// the adapter's picture.
						map.put("key", row.getJSONObject("logo").getString("key"));
						map.put("bucket", row.getJSONObject("logo").getString("bucket"));
						list.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A missing field ends parsing here with only a log entry; rows added before
					// it stay in the list.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the list the adapter was built on, by the tapped position.
		HashMap<String, Object> map = list.get(position);
		Intent intent = new Intent(getActivity(), WebViewFoundActivity.class);
		intent.putExtra("stringUrl", (String) map.get("url"));
		intent.putExtra("title", (String) map.get("title"));
		intent.putExtra("id", (String) map.get("id"));
		startActivity(intent);
	}
}
