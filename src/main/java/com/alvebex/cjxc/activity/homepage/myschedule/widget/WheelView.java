/*
 * The wheel view the OnWheelChangedListener and OnWheelScrollListener callbacks name. Nothing in
 * the app shows one (the pickers use myschedule.view.LoopView); it is a plain View.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
