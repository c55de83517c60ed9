/*
 * Relays timer messages onto the handler's thread: 1000 redraws the LoopView, 2000 reports a
 * finished scroll and 3000 triggers item selection.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.view;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

	MessageHandler(LoopView loopview) {
		this.loopView = loopview;
	}
	
    final LoopView loopView;

	public final void handleMessage(Message message) {
		if (message.what == 1000)
			this.loopView.invalidate();
		if (message.what == 2000)
			LoopView.onScrollFinished(this.loopView);
		else if (message.what == 3000)
			this.loopView.onItemSelected();
		super.handleMessage(message);
	}
}
