/*
 * Purchase notice of a personal service: shows the service title given by the caller in
 * dialog_message and hands the click of dialog_button1 to the caller's listener,
 * which dismisses. The caller sets the layout personal_service_dialog before show().
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {

	public interface NoticeDialogListener {
		void onClick(View v);
	}

	private String title;
	private NoticeDialogListener listener;

	public NoticeDialog(Context context, int theme, String title, NoticeDialogListener listener) {
		super(context, theme);
		this.title = title;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.dialog_message)).setText(title);
		findViewById(R.id.dialog_button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
