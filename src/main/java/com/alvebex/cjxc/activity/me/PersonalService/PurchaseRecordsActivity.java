/*
 * Shows purchase records through PurchaseRecordsAdapter, using four parallel arrays built in
 * onCreate that give the buy time, start, end and price of each record; the back button closes the
 * screen.
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alvebex.cjxc.R;

public class PurchaseRecordsActivity extends Activity implements View.OnClickListener {
	ImageButton p_back;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_records);
		init();

		String[] buyTime = { "2015-05-09 09:06", "2015-05-10 09:06", "2015-05-11 09:06" };
		String[] startTime = { "2015-05-09", "2015-05-10", "2015-05-11" };
		String[] endTime = { "2015-05-10", "2015-05-11", "2015-05-12" };

		// All four arrays hold three entries; the adapter counts rows by startTime, so the others
		// must be at least that long.
		String[] price = { "20", "20", "20" };
		listView = (ListView) findViewById(R.id.purchase_records_listView);
		listView.setAdapter(new PurchaseRecordsAdapter(this, buyTime, startTime, endTime, price));
	}

	public void init() {
		p_back = (ImageButton) findViewById(R.id.purchase_records_back);
		p_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.purchase_records_back:
			finish();
			break;
		}

	}

}
