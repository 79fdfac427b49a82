/*
 * Turns taps on the short-video page into list events. A double tap and a confirmed single tap
 * each pass the page's current index to the view's video action listener, if one is set. Both
 * handlers return true to consume the event.
 */
package app.feed.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyrano.openbox.video.SVideoPageView;

import app.util3.LogUtils2;

/**
 * Handles double-tap and single-tap gestures on the video page
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final SVideoPageView videoPageView;

    public VideoGestureListener(SVideoPageView videoPageView) {
        this.videoPageView = videoPageView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        LogUtils2.debug("双击...");
        if (SVideoPageView.getVideoActionListener(videoPageView) != null) {
            SVideoPageView.getVideoActionListener(videoPageView).onDoubleTapped(SVideoPageView.getCurrentIndex(videoPageView));
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // This fires only after the double-tap timeout passes with no second tap, so a double tap
        // never also reports a single tap.
        LogUtils2.debug("单击...");
        if (SVideoPageView.getVideoActionListener(videoPageView) != null) {
            SVideoPageView.getVideoActionListener(videoPageView).onSingleTapped(SVideoPageView.getCurrentIndex(videoPageView));
        }
        return true;
    }
}
