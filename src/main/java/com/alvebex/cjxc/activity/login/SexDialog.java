/*
 * Sex picker of the registration form: hands the clicks of sex_dialog_nan (男) and sex_dialog_nv (女)
 * to the caller's listener, which takes the choice and dismisses. The caller sets the layout
 * sex_dialog before show().
 */
package com.alvebex.cjxc.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alvebex.cjxc.R;

public class SexDialog extends Dialog implements View.OnClickListener {

	public interface SexDialogListener {
		void onClick(View v);
	}

	private SexDialogListener listener;

	public SexDialog(Context context, int theme, SexDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.sex_dialog_nan).setOnClickListener(this);
		findViewById(R.id.sex_dialog_nv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
