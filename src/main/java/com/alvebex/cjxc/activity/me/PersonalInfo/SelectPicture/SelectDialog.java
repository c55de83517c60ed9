/*
 * Picture source chooser of the personal-info screens: hands the clicks of button1 (camera),
 * button2 (album) and button3 (cancel) to the caller's listener, which starts the capture or pick
 * and dismisses. The caller sets the layout dialog_select_picture before show().
 */
package com.alvebex.cjxc.activity.me.PersonalInfo.SelectPicture;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alvebex.cjxc.R;

public class SelectDialog extends Dialog implements View.OnClickListener {

	public interface SelectDialogListener {
		void onClick(View v);
	}

	private SelectDialogListener listener;

	public SelectDialog(Context context, int theme, SelectDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
