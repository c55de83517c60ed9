/* Stand-in for the roamer SlideListView library's SlideListView: a ListView whose rows, built by a
 * SlideBaseAdapter, slide sideways to show a back view. The sliding is done by the rows themselves,
 * so this is a plain ListView that names the slide modes. */
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlideListView extends ListView {

	/** How a row slides: NONE not at all, RIGHT to show its right back view. */
	public enum SlideMode {
		NONE, RIGHT
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
