/*
 * Opens an advertised app or its market page and starts the app once it is installed. launchTarget
 * tries a deep link, then the host's own link, then the launcher page; launchMarket opens the
 * market link. While monitoring, PackageAddedReceiver compares each newly added package with
 * pendingAdvert. On a match it records an install event, stops monitoring, launches the app and
 * reports the launch. timeoutTask ends a wait by clearing pendingAdvert and stopping monitoring;
 * both methods and the receiver share pendingAdvert and monitoring.
 */
package com.uc.channelsdk.adhost.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.adhost.export.Pathfinder;
import com.uc.channelsdk.base.business.TaskExecutor2;
import com.uc.channelsdk.base.business.stats.StatsReporter;
import app.pool.error.ErrorReporter;
import com.uc.channelsdk.base.thread.MainThreadPoster;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 广告安装监听
 */
public final class AdInstallMonitor {
    public final TaskExecutor2 executor;
    public final PackageAddedReceiver receiver;
    public Context context;

    /**
     * The advert whose install is awaited; cleared on a match or by timeoutTask.
     */
    public AdvertInfo pendingAdvert;
    public Pathfinder.InstallProcessor installProcessor;
    /**
     * True while the receiver is registered; stopMonitor checks it because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    public boolean monitoring = false;


    public AdInstallMonitor(Context ctx) {
        context = ctx;
        receiver = new PackageAddedReceiver();
        executor = new TaskExecutor2(TaskExecutor2.defaultExecutor);
    }

    /**
     * Returns true after the first start that succeeds, trying in order the deep link, the host's
     * old link, then the launcher page; false if none applies.
     */
    public final boolean launchTarget(AdvertInfo info) {
        try {
            PackageManager pm = context.getPackageManager();
            // deepLink启动
            if (!StringUtil.isEmpty(info.UCLink)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(info.UCLink));
                intent.setPackage(info.getTargetPkgName());
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves != null && resolves.size() > 0) {
                    LogUtil2.debug("ChannelSDK", "start target application by DeepLink");
                    context.startActivity(intent);
                    return true;
                }
            }
            // host的UCLink启动
            if (!StringUtil.isEmpty(info.oldLink)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(info.oldLink));
                intent.setPackage(info.getTargetPkgName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves != null && resolves.size() > 0) {
                    LogUtil2.debug("ChannelSDK", "start target application by host own link");
                    context.startActivity(intent);
                    return true;
                }
            }
            // 启动APP入口页
            if (info.isAtLeastStartLaunchPage) {
                Intent intent = pm.getLaunchIntentForPackage(info.getTargetPkgName());
                if (intent != null) {
                    context.startActivity(intent);
                    LogUtil2.debug("ChannelSDK", "start target application launcher page");
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil2.errorWithException("TAG", "start activity error ", e);
            ErrorReporter.processFatalException(e);
            return false;
        }
    }

    /**
     * The market intent is not limited to one package; returns false for an empty link, an
     * unresolved intent or an error.
     */
    public final boolean launchMarket(AdvertInfo info) {
        if (StringUtil.isEmpty(info.marketLink)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(info.marketLink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil2.errorWithException("TAG", "start activity error ", e);
            ErrorReporter.processFatalException(e);
            return false;
        }
    }

    public final void stopMonitor() {
        if (!monitoring) {
            return;
        }
        context.unregisterReceiver(receiver);
        monitoring = false;
    }

    /**
     * Ends a wait that had no install: drops the pending advert and unregisters the receiver if it
     * is still registered.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            LogUtil2.debug("ChannelSDK", "installation monitor time out");
            pendingAdvert = null;
            stopMonitor();
        }
    };


    public final class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Skips the sticky broadcast replayed at registration, so only new installs count.
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String pkg = null;
                if (intent != null && intent.getData() != null) {
                    // The scheme-specific part is the package name, so data
                    // "package:com.example.app" gives "com.example.app".
                    pkg = intent.getData().getSchemeSpecificPart();
                }
                if (!StringUtil.isEmpty(pkg)) {
                    AdvertInfo advert = pendingAdvert;
                    // Only the awaited package counts; any other install is ignored and monitoring
                    // goes on.
                    if (advert != null && StringUtil.isEqual(advert.getTargetPkgName(), pkg)) {
                        StatsReporter recorder = AdConfigManager.InstanceHolder.getInstance().statsRecorder;
                        String[] pairs = {"tgt_pkg", pkg};
                        // The event goes straight to the recorder's sink, and only when it is
                        // enabled; the pairs array is read two entries at a time, so {"tgt_pkg",
                        // pkg} becomes one map entry.
                        StatsReporter.Sink sink = recorder.sink;
                        if (sink.enabled) {
                            HashMap<String, String> params = new HashMap<>();
                            for (int i = 0; i + 1 < pairs.length; i += 2) {
                                params.put(pairs[i], pairs[i + 1]);
                            }
                            sink.record("ad_sdk", "c_il_fh", params);
                        }
                        // 停止安装监听
                        stopMonitor();
                        // By the time timeoutTask runs, monitoring is already false, so its
                        // stopMonitor call returns at once; it only clears pendingAdvert.
                        MainThreadPoster.post(timeoutTask);
                        // 安装完成后启动
                        if (launchTarget(pendingAdvert)) {
                            // The launch is reported with invoke type 0, and only when the start
                            // succeeded.
                            AdStatsReporter.reportLaunch(pendingAdvert, 0);
                        }
                        // Cleared so the same advert is not matched again by a later install.
                        pendingAdvert = null;
                    }
                }
            }
        }
    }
}
