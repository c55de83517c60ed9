/*
 * One-button notice dialog: shows the caller's message and hands the click of dialog_booking_button
 * to the caller's listener, which dismisses. The caller sets the layout dialog_booking before show();
 * the message goes into dialog_message.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class BookingDialog extends Dialog implements View.OnClickListener {

	public interface BookingDialogListener {
		void onClick(View v);
	}

	private String message;
	private BookingDialogListener listener;

	public BookingDialog(Context context, int theme, String message, BookingDialogListener listener) {
		super(context, theme);
		this.message = message;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		findViewById(R.id.dialog_booking_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
