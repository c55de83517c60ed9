/*
 * Dialog that asks a question and offers a text box for a reason. Either button click copies the
 * box's text into the static reason and then forwards the click to the listener. The listener
 * tells the buttons apart by id and reads the text through getReason. The caller must set the
 * layout before show, because onCreate looks up the title, text box and buttons in it.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class CoachReasonDialog extends Dialog implements View.OnClickListener{
	
	Context context;
	String title;
	EditText edit;
	private CoachReasonDialogListener listener;
	
	public interface CoachReasonDialogListener{
		public void onClick(View view);
	}
	
	public CoachReasonDialog(Context context, int theme,CoachReasonDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	
	public CoachReasonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public CoachReasonDialog(Context context, int theme, String title,CoachReasonDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView text = (TextView)findViewById(R.id.text_title);
		text.setText(title);
		
		edit = (EditText)findViewById(R.id.edit);
		
		Button confirm = (Button)findViewById(R.id.btn_confirm);
		Button cancel = (Button)findViewById(R.id.btn_cancel);
		// Button listeners are attached only when the layout provides both buttons.
		if(confirm != null && cancel != null){
			confirm.setOnClickListener(this);
			cancel.setOnClickListener(this);

			confirm.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		setReason(edit.getText().toString());
		listener.onClick(v);
	}
	
	/**
	 * Static, so one value is shared by every dialog and keeps the last text entered until the
	 * next click.
	 */
	public static String reason;
	public static String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		CoachReasonDialog.reason = reason;
	}
}
