/*
 * Menu under the address book's "+" button: a search box for a phone number or name and a
 * "查找好友" item that opens SearchFriendActivity with the text in the "search" extra (the screen
 * then posts contact/searchFriend, and a result row leads to the profile with its add button).
 * showPopupWindow(anchor) drops it below the title bar, right-aligned, or closes it when open.
 */
package com.alvebex.cjxc.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.SearchFriendActivity;

public class ContactTopRightPopupWindow extends PopupWindow {

	public ContactTopRightPopupWindow(final Activity activity) {
		super(activity.getLayoutInflater().inflate(R.layout.popupwindow_contact_top_right, null),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		final EditText searchText = (EditText) getContentView().findViewById(R.id.contact_top_right_search_text);
		getContentView().findViewById(R.id.contact_top_right_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchFriendActivity.class);
				intent.putExtra("search", searchText.getText().toString().trim());
				activity.startActivity(intent);
				dismiss();
			}
		});
		// A background lets touches outside and the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	public void showPopupWindow(View parent) {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(parent, 0, 0, Gravity.RIGHT);
		}
	}
}
