/*
 * A coach writes a notice to his students and publishes it with notice/add, on the screen of
 * AddDriverSkillActivity; after a publish the coach's notice list opens again.
 */
package com.alvebex.cjxc.activity;

import android.os.Bundle;

public class NoticeStudentActivity extends AddDriverSkillActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "发布通知";
		path = "notice/add";
		list = CoachNoticeActivity.class;
		super.onCreate(savedInstanceState);
	}
}
