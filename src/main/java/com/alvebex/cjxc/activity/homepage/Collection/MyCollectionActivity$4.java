/*
 * Handles the server's reply for one list item, holding the position given when the handler was
 * created. On success the body is decoded to a string and its code and message fields are read;
 * code 1 removes the item and refreshes the adapter, and any other code shows the message as a
 * toast.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

//removes the item at position from the list once the server confirms
class MyCollectionActivity$4 extends AsyncHttpResponseHandler {
	final MyCollectionActivity activity;
	final int position;

	MyCollectionActivity$4(MyCollectionActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
 {
		String data = HttpUtils.parseString(responseBody);
		// The code field must parse as an integer; otherwise parseInt throws before either branch
		// runs.
		int code = Integer.parseInt(LoginUtils.jsonMessage(data, "code"));
		String message = LoginUtils.jsonMessage(data, "message");
		if (code == 1) {
			MyCollectionActivity.access$500(activity).remove(position);
			// Notifying after the removal lets the adapter redraw without the deleted row.
			activity.adapter.notifyDataSetChanged();
		} else {
			Utils.showToast(message);
		}
	}

	/**
	 * A transport failure does nothing, so the list and the adapter stay as they were.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
