package com.uc.channelsdk.base.export;

import android.content.Context;

/**
 * Base of the SDK entry points: package info (biz name to value) sent with the requests.
 */
public abstract class AbsManager {
    public Context context;

    public AbsManager(Context context) {
        this.context = context;
    }

    public abstract String getPackageInfo(String bizName);

    public abstract void updatePackageInfo(String bizName, String info);
}
