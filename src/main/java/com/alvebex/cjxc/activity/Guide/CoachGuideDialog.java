/*
 * Coach first-run guide: the same three pages and tap area as GuideDialog. The caller sets the
 * layout layout_test_coach before show() and stores myCoashFirst = false on the third tap.
 */
package com.alvebex.cjxc.activity.Guide;

import android.content.Context;

public class CoachGuideDialog extends GuideDialog {

	public CoachGuideDialog(Context context, int theme, testDialogListener listener) {
		super(context, theme, listener);
	}
}
