/*
 * Student (and guest) first-run guide: three full-screen pages a1, a2, a3 (a1 shown first) and the tap area test4. Taps on
 * test4 go to the caller's listener, which walks the pages a1 -> a2 -> a3 through these public
 * fields and on the third tap stores myFirst = false in "first_pref" and dismisses. The caller sets the
 * layout layout_test before show().
 */
package com.alvebex.cjxc.activity.Guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alvebex.cjxc.R;

public class GuideDialog extends Dialog implements View.OnClickListener {

	public interface testDialogListener {
		void onClick(View v);
	}

	public View a1;
	public View a2;
	public View a3;
	private testDialogListener listener;

	public GuideDialog(Context context, int theme, testDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a1 = findViewById(R.id.a1);
		a2 = findViewById(R.id.a2);
		a3 = findViewById(R.id.a3);
		findViewById(R.id.test4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
