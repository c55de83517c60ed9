/*
 * One entry of a PopupMenu: the id the caller gave it (reported back on a click), its title and
 * the drawable it is shown on.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.newpopupmenu;

import android.graphics.drawable.Drawable;

public class MenuItem {

	private final int itemId;
	final String title;
	Drawable icon;

	MenuItem(int itemId, String title) {
		this.itemId = itemId;
		this.title = title;
	}

	public int getItemId() {
		return itemId;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
