/*
 * Runnable that sets the activity's Tag to 1, calls getData(0, true, false), then passes the
 * activity to access$600.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

class MyCollectionActivity$3 implements Runnable {
	final MyCollectionActivity activity;

	MyCollectionActivity$3(MyCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.Tag = 1;
		activity.getData(0, true, false);
		MyCollectionActivity.access$600(activity);
	}
}
