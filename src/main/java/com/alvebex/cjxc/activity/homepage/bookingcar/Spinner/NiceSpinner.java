/*
 * A drop-down chooser built on a TextView: it shows the chosen entry of the list given to
 * attachDataSource (the first one at first); a tap opens the whole list below it, and picking an
 * entry shows it and tells the OnItemSelectedListener its index in that list.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar.Spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {

	private List<String> items = new ArrayList<String>();
	private AdapterView.OnItemSelectedListener listener;
	final ListPopupWindow popup;

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setText(items.get(position));
				popup.dismiss();
				if (listener != null) {
					listener.onItemSelected(parent, view, position, id);
				}
			}
		});
	}

	public void attachDataSource(List<String> list) {
		items = list;
		popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list));
		setText(list.isEmpty() ? "" : list.get(0));
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
		listener = l;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (!items.isEmpty()) {
			popup.show();
		}
		return true;
	}
}
