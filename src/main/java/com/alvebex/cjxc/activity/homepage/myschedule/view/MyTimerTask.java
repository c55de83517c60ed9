/*
 * Scrolls LoopView to a target item in steps of 10. Each tick posts 1000 to redraw, and once less
 * than 1 remains, the task cancels the timer and posts 2000.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.view;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    final LoopView loopView;
    final int targetIndex;
    float remainingDistance;
    float scrollSpeed;
    final Timer timer;

    MyTimerTask(LoopView loopview, int i, Timer timer1) {
        loopView = loopview;
        targetIndex = i;
        timer = timer1;
        remainingDistance = 2.147484E+009F;
        scrollSpeed = 0.0F;
    }

    public final void run() {
        // On the first run, the sentinel is replaced by the distance to the target in line
        // heights. For example, a remaining 25 moves 10, then 10, then the last 5.
        if (remainingDistance == 2.147484E+009F) {
            remainingDistance = (targetIndex - LoopView.getCurrentItem(loopView)) * loopView.lineSpacing * loopView.textHeight;
            if (targetIndex > LoopView.getCurrentItem(loopView))
                scrollSpeed = -1000F;
            else
                scrollSpeed = 1000F;
        }
        if (Math.abs(remainingDistance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int i= (int)((scrollSpeed * 10F) / 1000F);
        int j = i;
        if (Math.abs(remainingDistance) < (float)Math.abs(i))
            j = (int)(-remainingDistance);
        loopView.totalScrollY -= j;
        remainingDistance = j + remainingDistance;
        loopView.handler.sendEmptyMessage(1000);
    }
}
