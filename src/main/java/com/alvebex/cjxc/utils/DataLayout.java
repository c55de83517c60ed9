/*
 * Switches a list screen between its data panel (R.id.dialog_data) and its empty-state panel
 * (R.id.dialog_no_data).
 */
package com.alvebex.cjxc.utils;

import android.app.Activity;
import android.view.View;

import com.alvebex.cjxc.R;

public class DataLayout {

	public static void Data_LinearLayout(Activity activity) {
		activity.findViewById(R.id.dialog_data).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.dialog_no_data).setVisibility(View.GONE);
	}

	public static void NoData_LinearLayout(Activity activity) {
		activity.findViewById(R.id.dialog_data).setVisibility(View.GONE);
		activity.findViewById(R.id.dialog_no_data).setVisibility(View.VISIBLE);
	}
}
