/*
 * Notice shown after the coach turns booking "no disturb" on or off: hands the click of distrub_yes
 * to the caller's listener, which dismisses. The caller sets the layout (distrub_dialog1 for on,
 * distrub_dialog for off) before show().
 */
package com.alvebex.cjxc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alvebex.cjxc.R;

public class DistrubDialog extends Dialog implements View.OnClickListener {

	public interface DistrubDialogListener {
		void onClick(View v);
	}

	private DistrubDialogListener listener;

	public DistrubDialog(Context context, int theme, DistrubDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.distrub_yes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
