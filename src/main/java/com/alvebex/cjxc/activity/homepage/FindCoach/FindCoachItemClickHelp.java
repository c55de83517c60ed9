/*
 * Reports a grid cell click together with the index of its enclosing list row.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.view.View;
import android.widget.AdapterView;

public interface FindCoachItemClickHelp {
	void onClick(int listPosition, AdapterView<?> parent, View view,int position, int id);
}
