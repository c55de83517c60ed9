/*
 * Single-method callback that receives a selected item's index as an int.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.view;

/**
 * 循环滚动监听器
 */
public interface LoopListener {
	void onItemSelect(int item);
}
