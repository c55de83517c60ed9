/*
 * Runs a fling tick by tick on a Timer. Each tick moves LoopView's totalScrollY by a hundredth of
 * the velocity, eases the velocity 20 toward zero and posts 1000 to redraw. When the velocity is
 * within 20 of zero, the task cancels the timer and posts 2000 instead. Without looping, the
 * scroll is clamped at the first and last item.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.view;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

	LoopTimerTask(LoopView loopview, float f, Timer timer) {
		this.loopView = loopview;
		this.initialVelocity = f;
		this.timer = timer;
		// This sentinel means the start velocity has not been taken yet, and the first run
		// replaces it.
		this.scrollVelocity = 2.147484E+009F;
	}
	
    final LoopView loopView;
    final float initialVelocity;
    float scrollVelocity;
    final Timer timer;

	public final void run() {
		if (this.scrollVelocity == 2.147484E+009F) {
			// The start velocity is capped at ±2000, so one tick moves at most 20.
			if (Math.abs(this.initialVelocity) > 2000F) {
				if (this.initialVelocity > 0.0F) {
					this.scrollVelocity = 2000F;
				} else {
					this.scrollVelocity = -2000F;
				}
			} else {
				this.scrollVelocity = this.initialVelocity;
			}
		}
		if (Math.abs(this.scrollVelocity) >= 0.0F
				&& Math.abs(this.scrollVelocity) <= 20F) {
			this.timer.cancel();
			this.loopView.handler.sendEmptyMessage(2000);
			return;
		}
		int i = (int) ((this.scrollVelocity * 10F) / 1000F);
		this.loopView.totalScrollY -= i;
		if (!this.loopView.isLoop) {
			if (this.loopView.totalScrollY <= (int) ((float) (-this.loopView.positon)
					* (this.loopView.lineSpacing * this.loopView.textHeight))) {
				// A velocity of 40 drops to 20 after the decrement below, so the next tick ends
				// the fling right after clamping.
				this.scrollVelocity = 40F;
				this.loopView.totalScrollY = (int) ((float) (-this.loopView.positon)
						* (this.loopView.lineSpacing * this.loopView.textHeight));
			} else if (this.loopView.totalScrollY >= (int) ((float) (this.loopView.arrayList
					.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacing * this.loopView.textHeight))) {
				this.loopView.totalScrollY = (int) ((float) (this.loopView.arrayList
						.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacing * this.loopView.textHeight));
				this.scrollVelocity = -40F;
			}
		}
		if (this.scrollVelocity < 0.0F) {
			this.scrollVelocity += 20F;
		} else {
			this.scrollVelocity -= 20F;
		}
		this.loopView.handler.sendEmptyMessage(1000);
	}

}
