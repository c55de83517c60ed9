/*
 * The app's confirm dialog: shows the caller's message and hands the clicks of the confirm and
 * cancel buttons (dialog_cancel_booking_confirm / _cancel) to the caller's listener, which acts and
 * dismisses. The caller sets the layout (dialog_cancel_booking, or dialog_update for the update
 * notice) before show(); both hold the message view dialog_message.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class CancelBookingDialog extends Dialog implements View.OnClickListener {

	public interface CancelBookingDialogListener {
		void onClick(View v);
	}

	private String message;
	private CancelBookingDialogListener listener;

	public CancelBookingDialog(Context context, int theme, String message,
			CancelBookingDialogListener listener) {
		super(context, theme);
		this.message = message;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		findViewById(R.id.dialog_cancel_booking_confirm).setOnClickListener(this);
		findViewById(R.id.dialog_cancel_booking_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
