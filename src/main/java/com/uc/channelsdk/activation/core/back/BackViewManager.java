/*
 * Manages the single floating back view over the app window and the jump back to the source app.
 * attachView replaces whatever view is current, and dismiss removes it and clears both backView
 * and link. goBack dismisses the view, tracks a click event, then opens the configured back
 * activity of the source package if it resolves and is exported, and otherwise that package's
 * launcher activity.
 */
package com.uc.channelsdk.activation.core.back;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.uc.channelsdk.activation.core.ActivationManager;
import com.uc.channelsdk.activation.core.LinkStatParams;
import com.uc.channelsdk.activation.export.UCLink;
import app.pool.error.ErrorReporter;
import com.uc.channelsdk.base.util.DeviceInfo;
import com.uc.channelsdk.base.util.LogUtil2;

import java.util.HashMap;
import java.util.List;

public final class BackViewManager {
    public Context context;
    public UCLink link;
    public WindowManager windowManager;
    public Runnable showTask;
    public View backView;

    public BackViewManager(Context context) {
        this.context = context;
    }

    /**
     * 消失
     */
    public final void dismiss() {
        // With no view attached there is nothing to remove, and link is left as it is.
        if (backView == null) {
            return;
        }
        try {
            // Fetches the window service directly instead of relying on the windowManager field,
            // which attachView needs to be set.
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(backView);
        } catch (Exception e) {
            LogUtil2.debug("BackViewManager", "Remove view failed");
            ErrorReporter.processFatalException(e);
        }
        // Cleared even when removal failed, so a pending collapse task sees null and does nothing.
        backView = null;
        link = null;
    }

    /**
     * dp转px
     */
    public static float dpToPx(float dpValue, Context context) {
        // Scales by densityDpi / 160. For example, 25 dp at 480 dpi gives 25 × 3 = 75 px.
        return dpValue * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * 附着View
     */
    public final void attachView(View view) {
        //移除原View
        if (windowManager != null && backView != null) {
            try {
                // A failure here is reported silently because the new view is still added below.
                windowManager.removeViewImmediate(backView);
            } catch (Exception e) {
                LogUtil2.debug("BackViewManager", "Can't remove current view, it's not a real problem");
                ErrorReporter.processSilentException(e);
            }
        }
        //添加view
        backView = view;
        // backView was already replaced above, so it points at the new view even when
        // windowManager is null or addView fails.
        if (windowManager != null) {
            try {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // The size comes from the view's onMeasure.
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.RGBA_8888;
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.x = (int)dpToPx(0, context);
                // Places the top edge at three quarters of the screen height, dividing by 4 first
                // in integer arithmetic. A height of 1920 gives 480 × 3 = 1440.
                params.y = DeviceInfo.getScreenSize(context).y / 4 * 3;
                params.alpha = 1.0f;
                windowManager.addView(view, params);
            } catch (Exception e) {
                LogUtil2.debug("BackViewManager", "Can't add view");
                ErrorReporter.processFatalException(e);
            }
        }
    }

    public static void goBack(BackViewManager manager, UCLink link) {
        manager.dismiss();

        String packageName = link.getSrcPackageName();
        PackageManager packageManager = manager.context.getPackageManager();

        // 配置了返回界面
        String backAct = null;
        // The back page is read only when the link has an action. Otherwise backAct stays null and
        // the launcher path is taken.
        if (link.getAction() != null) {
            backAct = link.getBackPage();
        }

        HashMap<String, String> params = LinkStatParams.toStatParams(link);
        // rt_ac is stored as null when no back page applies.
        params.put("rt_ac", backAct);
        ActivationManager.InstanceHolder.getInstance().businessDelegate.track("a_cl_bk", params);

        if (backAct != null) {
            Intent intent = new Intent();
            intent.setClassName(packageName, backAct);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the first resolved activity is checked, and it must be exported for another app
            // to start it.
            List<ResolveInfo> matchedList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (matchedList != null && matchedList.size() > 0
                    && matchedList.get(0).activityInfo != null
                    && matchedList.get(0).activityInfo.exported) {
                try {
                    manager.context.startActivity(intent);
                    // Returning here skips the launcher fallback. If starting the activity throws,
                    // the code falls through to the launcher instead.
                    return;
                } catch (Exception e) {
                    LogUtil2.error("BackViewManager", "Can't start activity " + backAct);
                    ErrorReporter.processFatalException(e);
                }
            }
        }

        // 未配置返回的界面或者无法打开，启动包名对应的launch activity
        try {
            // A package with no launch intent makes the start fail. That failure lands in the
            // catch, so goBack never throws from here.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            manager.context.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.error("BackViewManager", "Can't start launcher activity of package " + packageName);
            ErrorReporter.processFatalException(e);
        }
    }
}
