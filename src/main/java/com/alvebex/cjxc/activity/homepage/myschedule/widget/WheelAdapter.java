package com.alvebex.cjxc.activity.homepage.myschedule.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    // Get maximum item length
    int getMaximumLength();

	int getItemsCount();

	String getItem(int index);
}
