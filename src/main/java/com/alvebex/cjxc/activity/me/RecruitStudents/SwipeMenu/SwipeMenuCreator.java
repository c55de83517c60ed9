/*
 * A callback that fills a given SwipeMenu with the menu items it should show.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
