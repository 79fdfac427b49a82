/*
 * A single shared instance tracks live activities through lifecycle callbacks, ordered by creation
 * with the newest at the end of the list. Creation moves an activity to the end and destruction
 * removes it. Both lookups scan the list under the same lock that the callbacks use.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;

import d.r.b.a.ActivityLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，栈顶为最近创建且未销毁的那个；由 Application 注册
 */
public class ActivityStack extends ActivityLifecycle.AppStateCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack hold() {
        return INSTANCE;
    }

    public void register(Application application) {
        // Unregistering first makes a repeated register harmless, so the callbacks are never added
        // twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 栈顶 Activity，没有时为 null
     */
    public Activity getTopActivity() {
        synchronized (activities) {
            // The last element is the most recently created activity still alive; an activity
            // brought back to the front without being recreated keeps its old place.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * 最上面的 LifecycleOwner Activity（可关联 Flutter 引擎），没有时为 null
     */
    public Activity getTopLifecycleOwner() {
        synchronized (activities) {
            // Walks from newest to oldest and skips activities that are not LifecycleOwners, so
            // the result can lie below the top activity.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i) instanceof LifecycleOwner) {
                    return activities.get(i);
                }
            }
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            // Removing first keeps each activity in the list once, at the end, even if creation is
            // reported twice for it.
            activities.remove(activity);
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }
}
