/*
 * A main-looper handler that advances a PlaybackController one tick per message. Each tick polls
 * the position and reports the first crossing of the minimum. Before the total it updates the
 * label and bar and posts the next tick 16 ms later. At the total it fills the bar, pauses and
 * sets the finished state 2.
 */
package app.beauty.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TimerHandler extends Handler {

	public final PlaybackController controller;

	public TimerHandler(PlaybackController controller, Looper mainLooper) {
		super(mainLooper);
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		// A tick arriving after a pause or with no observer ends the loop, since no next message
		// is posted.
		if (PlaybackController.getState(controller) != 1 || PlaybackController.getUiObserver(controller) == null) {
			return;
		}
		PlaybackController.setPosition(controller, controller.queryPosition());
		if (!PlaybackController.isReachedMinOf(controller) && PlaybackController.getPosition(controller) > PlaybackController.getMinDurationOf(controller)) {
			PlaybackController.setReachedMin(controller, true);
			if (PlaybackController.getCallback(controller) != null) {
				PlaybackController.getCallback(controller).onReached(true);
			}
		}
		if (PlaybackController.getPosition(controller) >= PlaybackController.getTotalDurationOf(controller)) {
			PlaybackController.getProgressView(controller).setPrecent(1);
			PlaybackController.refreshTime(controller, PlaybackController.getTotalDurationOf(controller));
			// pause runs while the state is still 1, so it marks the segment; state 2 is set
			// afterwards, so start stays refused until a rewind.
			controller.pause();
			PlaybackController.setState(controller, 2);
			if (PlaybackController.getCallback(controller) != null) {
				PlaybackController.getCallback(controller).onStateChanged(2);
			}
		} else {
			PlaybackController.refreshTime(controller, PlaybackController.getPosition(controller));
			PlaybackController.getProgressView(controller).setPrecent(PlaybackController.getPosition(controller) * 1f / PlaybackController.getTotalDurationOf(controller));
			PlaybackController.getHandler(controller).sendEmptyMessageDelayed(0, 16);
		}
	}

}
