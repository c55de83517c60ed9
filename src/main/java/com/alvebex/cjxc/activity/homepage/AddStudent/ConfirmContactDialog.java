/*
 * Result of importing students from the phone's contacts when some were not added: shows in
 * dialog_message the server's message and, below it, the contacts that failed (failList, the JSON
 * array text [{"loginName","name"}] of student/batchAdd) one per line as "name loginName". The
 * click of dialog_button goes to the caller's listener, which dismisses. The caller sets the layout
 * dialog_confirm_contact before show().
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmContactDialog extends Dialog implements View.OnClickListener {

	public interface ConfirmContactDialogListener {
		void onClick(View v);
	}

	private String message;
	private String failList;
	private ConfirmContactDialogListener listener;

	public ConfirmContactDialog(Context context, int theme, String message, String failList,
			ConfirmContactDialogListener listener) {
		super(context, theme);
		this.message = message;
		this.failList = failList;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String fails = failList;
		try {
			JSONArray array = new JSONArray(failList);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				sb.append(item.optString("name")).append(" ").append(item.optString("loginName")).append("\n");
			}
			fails = sb.toString().trim();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.dialog_message)).setText(message + "\n" + fails);
		findViewById(R.id.dialog_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
