/*
 * Lifecycle callbacks that move the manager's one back view between activity windows. Each resume
 * points the manager at the new activity's WindowManager and reattaches the view. The following
 * pause removes the view from that window and clears the WindowManager reference. Other lifecycle
 * events do nothing.
 */
package com.uc.channelsdk.activation.core.back;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import app.pool.error.ErrorReporter;

/**
 * Keeps the back button overlay on the foreground activity: BackViewManager adds its view to the
 * window of the resumed activity, and the view leaves a window when its activity pauses.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final BackViewManager manager;

    public ActivityLifecycleTracker(BackViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before attachView, so the manager holds the resumed activity's window manager when
        // the view is attached.
        manager.windowManager = activity.getWindowManager();
        if (manager.backView != null) {
            manager.attachView(manager.backView);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WindowManager windowManager = manager.windowManager;
        if (windowManager != null && manager.backView != null) {
            try {
                // removeViewImmediate removes the view synchronously, so it is off the old window
                // before the next activity resumes. A failure, such as the view not being
                // attached, is reported silently and not thrown.
                windowManager.removeViewImmediate(manager.backView);
            } catch (Exception e) {
                ErrorReporter.processSilentException(e);
            }
        }
        // Cleared even when removal failed, so no old window manager stays in use until the next
        // resume.
        manager.windowManager = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
