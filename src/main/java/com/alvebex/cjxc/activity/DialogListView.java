/*
 * Shows a dialog with a title and a list of strings and forwards the tapped row to a
 * caller-supplied listener. Only the five-argument constructor sets the title, items and listener.
 * onCreate looks up the title and list views without calling setContentView itself.
 */
package com.alvebex.cjxc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class DialogListView extends Dialog implements AdapterView.OnItemClickListener {

	private DialogListViewListener listener;
	String[] item_value;// 选择项目
	Context context;
	String title; // dialog标题

	public DialogListView(Context context) {
		super(context);
		this.context = context;
	}

	public DialogListView(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Stores the values that onCreate uses to fill the views and that onItemClick uses to report
	 * clicks.
	 */
	public DialogListView(Context context, int theme, String title,
			String[] item_value,DialogListViewListener listener) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.item_value = item_value;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView listview_title = (TextView) findViewById(R.id.dialog_listview_title);
		listview_title.setText(title);
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		// Each string in item_value becomes one row through the DialogList adapter.
		listView.setAdapter(new DialogList(context, item_value));
		listView.setOnItemClickListener(this);
	}

	public interface DialogListViewListener {
		void onClick(AdapterView<?> adapterView, View view, int i, long l);
	}

	// 监听列表click事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the click through unchanged; nothing here dismisses the dialog, so closing it is
		// left to the listener.
		listener.onClick(parent, view, position, id);
	}

}
