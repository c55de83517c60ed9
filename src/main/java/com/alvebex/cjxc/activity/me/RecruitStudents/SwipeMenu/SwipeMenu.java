/*
 * The menu of one SwipeMenuListView row: the items a SwipeMenuCreator adds, in order.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
