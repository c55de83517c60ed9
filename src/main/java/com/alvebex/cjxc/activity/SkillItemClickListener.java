/*
 * Opens a tapped list row's article in WebViewListActivity unless the row's conType is "1",
 * reading the beans directly from the activity's listBean field.
 */
package com.alvebex.cjxc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvebex.cjxc.bean.CoachDriverBean;

class SkillItemClickListener implements AdapterView.OnItemClickListener{
	final CoachDriverSkillActivity activity;

	SkillItemClickListener(CoachDriverSkillActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by two before indexing, so position 2 maps to the first bean in
		// listBean.
		if (((CoachDriverBean) activity.listBean.get(position - 2  )).getConType().equals("1")) {
		}else {
				Intent intent = new Intent();
				intent.setClass(activity, WebViewListActivity.class);
				String conType = ((CoachDriverBean) activity.listBean.get(position - 2 )).getConType();
				String stringUrl = ((CoachDriverBean) activity.listBean.get(position -2 )).getUrl();
				intent.putExtra("stringUrl", stringUrl);
				intent.putExtra("title", ((CoachDriverBean) activity.listBean.get(position -2)).getTitle());
				activity.startActivityForResult(intent, 100);
			}
		}
	}
