/*
 * Told by a KyIndicator which tab became the chosen one and which tabs are not chosen.
 */
package com.alvebex.cjxc.utils.kyindicator;

import android.view.View;

public interface OnSelectedListener {

	void OnSelected(View tab, int index);

	void OnNoSelected(View tab, int index);
}
