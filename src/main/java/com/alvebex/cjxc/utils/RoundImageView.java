/*
 * The circular avatar view under the name some layouts and adapters use; it is
 * com.alvebex.cjxc.view.RoundImageView.RoundImageView.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;
import android.util.AttributeSet;

public class RoundImageView extends com.alvebex.cjxc.view.RoundImageView.RoundImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
