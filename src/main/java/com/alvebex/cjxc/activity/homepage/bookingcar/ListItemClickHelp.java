/*
 * Lets the adapter pass a row's button click and position to the activity.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.view.View;

public interface ListItemClickHelp {
	void onClick(View item,View widget, int position, int which);
}
