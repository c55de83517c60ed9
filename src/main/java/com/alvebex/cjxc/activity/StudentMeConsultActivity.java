/*
 * The student's own consultations (我的咨询): the consultation search screen, which lists all of
 * them at once by searching with the empty term; typing a term narrows them down.
 */
package com.alvebex.cjxc.activity;

import android.os.Bundle;

public class StudentMeConsultActivity extends StudentConsultSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IsCancel = false;
		onClick(btn_search);
		// The button still reads 取消 for the empty field, so it closes the screen again.
		IsCancel = true;
	}
}
