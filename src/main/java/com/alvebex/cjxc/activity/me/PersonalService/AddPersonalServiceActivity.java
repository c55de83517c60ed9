/*
 * Shows two purchasable services in a list and opens a NoticeDialog when a row's button is
 * pressed. The activity passes itself to AddPersonalServiceAdapter as the AddListItemClickHelp
 * callback, so the adapter's button clicks land in the four-argument onClick. That method uses the
 * row position to pick the dialog's title.
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alvebex.cjxc.R;

public class AddPersonalServiceActivity extends Activity implements View.OnClickListener, AddListItemClickHelp {
	String[] title = null;
	Context context;
	ImageButton a_back;
	ListView listview;
	private NoticeDialog noticeDialog;
	private AddListItemClickHelp callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_personal_service);
		init();
		// Kept in a field because the dialog callback indexes it by row position; content and
		// price must be at least as long, since the adapter counts rows by title.
		title = new String[] { "个人信息置顶", "刷新" };
		String[] content = { "信息前10", "" };
		String[] price = { "20", "30" };
		listview = (ListView) findViewById(R.id.add_personal_service_listView);
		listview.setAdapter(new AddPersonalServiceAdapter(AddPersonalServiceActivity.this, title, content, price, this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}

		});
	}

	public void init() {
		a_back = (ImageButton) findViewById(R.id.add_personal_service_back);
		a_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_personal_service_back:
			finish();
			break;
		}
	}

	@Override
	public void onClick(final View v, final View parent, int position, int id) {
		// A new dialog is built on each button press; for position 1 its title is the second entry
		// of title.
		noticeDialog = new NoticeDialog(AddPersonalServiceActivity.this, R.style.NoticeDialog, title[position],
				new NoticeDialog.NoticeDialogListener() {

					@Override
					public void onClick(View v) {
						try {
							// Any click that reaches this listener dismisses the dialog, whichever
							// button it came from.
							if (v.getId() == R.id.dialog_button1) {
								noticeDialog.dismiss();

							}
							noticeDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		noticeDialog.setContentView(R.layout.personal_service_dialog);
		noticeDialog.show();
	}

}
