/*
 * Singleton that runs a StateListener through a binding step on the stats helper. If SessionState
 * already has a user provider, play calls onDestroy at once. Otherwise, when a stats helper
 * exists, play reports code 0, calls onReady, and binds the current activity to a shared
 * PendingCallback that forwards to the listener. Only one listener is pending at a time.
 */
package app.dispatch;

import app.analytics2.EventLogger;
import app.core.ServiceFacade;
import app.session.SessionState;
import app.tracking.VideoReport;
import app.video.template.EditorHost;
import app.video.template.StateListener;

public class PlaybackManager {
    /**
     * One callback is reused, and each play call replaces its delegate.
     */
    public PendingCallback pendingCallback = new PendingCallback();

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization only once.
     */
    private static class InstanceHolder {
        public static PlaybackManager sInstance = new PlaybackManager();
    }

    private class PendingCallback implements StateListener {
        public StateListener delegate;

        public PendingCallback() {
        }

        public void setDelegate(StateListener target) {
            this.delegate = target;
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onPause() {
            this.delegate.onPause();
        }

        @Override
        public void onDestroy() {
            // The listener gets onDestroy and then onPause only when a user provider now exists;
            // either way the delegate is cleared, so it is notified at most once.
            if (this.delegate != null && SessionState.hasUserProvider()) {
                EventLogger.reportLoginDialog(2);
                VideoReport.reportPublishLogin(2);
                this.delegate.onDestroy();
                this.delegate.onPause();
            }
            this.delegate = null;
        }
    }

    public static PlaybackManager getInstance() {
        return InstanceHolder.sInstance;
    }

    public void play(StateListener stateListener) {
        if (stateListener != null) {
            // Any earlier delegate is dropped first, so a previous listener gets no further
            // callbacks.
            this.pendingCallback.setDelegate(null);
            if (SessionState.hasUserProvider()) {
                stateListener.onDestroy();
                return;
            }
            EditorHost statsHelper = ServiceFacade.getInstance().getStatsHelper();
            // Without a stats helper, the listener is never called.
            if (statsHelper != null) {
                this.pendingCallback.setDelegate(stateListener);
                EventLogger.reportLoginDialog(0);
                VideoReport.reportPublishLogin(0);
                stateListener.onReady();
                statsHelper.bindView(SessionState.getCurrentActivity(), this.pendingCallback);
            }
        }
    }
}
