/*
 * Starts uploads for the registered DorreRix environments, either when the broadcast arrives or
 * when startUploads is called directly. It keeps its state in static fields shared across calls.
 * startUploads walks DorreRixEnv's instance map and attempts startUpload once per instance name.
 */
package com.uc.dorrerix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.net.log.Logger2;

import java.util.HashSet;

/**
 * Wings Upload 入口广播
 */
public class UploadEntrance extends BroadcastReceiver {

    public static HashSet<String> instanceNames = new HashSet<>();

    public static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Empty hook that subclasses can override. onReceive calls it before startUploads.
     */
    public void onContextReady(Context context) {

    }

    public static synchronized void startUploads() {
        // Set before the loop, so isInitialized reports true even when no environment is
        // registered. Environments registered later are picked up by a later call.
        initialized = true;
        for (DorreRixEnv env : DorreRixEnv.getInstances().values()) {
            String instName = env.getInstanceName();
            if (!instanceNames.contains(instName)) {
                // The name is recorded before the DorreRix lookup, so an instance skipped here is
                // not retried on later calls.
                instanceNames.add(instName);
                DorreRix wings = DorreRix.getInstance(env.getInstanceName());
                //实例尚未创建时不进行上传
                if (wings == null) {
                    continue;
                }
                Logger2.d("dorrerix_upload_entrance", "上传实例 instanceName = " + instName);
                wings.startUpload();
            }
        }
    }

    @Override
    final public void onReceive(Context context, Intent intent) {
        Logger2.d("dorrerix_upload_entrance", "收到上传初始化时机广播， " + UploadEntrance.class);
        onContextReady(context);
        startUploads();
    }
}
