/*
 * The image grid of a coach notice row (TestListViewAdapter); it shows the cells as
 * CoachGridViewAdapter does.
 */
package com.alvebex.cjxc.adapt;

import android.content.Context;

import com.alvebex.cjxc.model.KeyBean;

import java.util.ArrayList;
import java.util.List;

public class CoachGridViewAdapter1 extends CoachGridViewAdapter {

	public CoachGridViewAdapter1(Context context, ArrayList<String> list,
			String imgNum, List<KeyBean> keyBeanList) {
		super(context, list, imgNum, keyBeanList);
	}
}
