/*
 * Classifies the current launch as a first launch, a version change (replace install) or neither.
 * It compares a stored first-launch flag and version code in preferences with the running version.
 * The result is cached in the static installType, which ActivationManager reads. Each positive
 * detection updates the stored values so the next launch reads as neither.
 */
package com.uc.channelsdk.activation.util;

import android.content.Context;

import com.uc.channelsdk.base.util.DeviceInfo;
import com.uc.channelsdk.base.util.PrefsStore;

public final class InstallDetector {

    public Context context;

    public InstallDetector(Context context) {
        this.context = context;
    }

    // 0-未判定 1-新安装(安装后第一次启动) 2-覆盖安装 -1-已判定，既非新安装也非覆盖安装
    public static int installType;

    public final void detectInstallType() {
        boolean isNewInstall = false;
        boolean isCoverInstall = false;
        if (context == null) {
            // Returning early leaves installType at 0, so callers will try detection again.
            return;
        }

        int currentVersionCode = DeviceInfo.getVersionCode(context);
        PrefsStore localSettings = PrefsStore.getInstance(context);
        // 安装状态判断规则：
        // 1.第一次启动，判定为新安装；
        // 2.version发生了变化，判定为覆盖安装
        if (localSettings.prefs.getBoolean("uclink_is_new", true)) {
            // first boot
            isNewInstall = true;

            localSettings.editor.putBoolean("uclink_is_new", false);
            localSettings.editor.apply();
            // Saved now so the next launch has a version to compare against.
            localSettings.putInt("uclink_version_code", currentVersionCode);

        } else {
            int lastVersionCode = localSettings.prefs.getInt("uclink_version_code", 0);
            // Both codes must be positive. Example: stored 100 and current 101 gives a replace
            // install; a stored 0 never does.
            if (currentVersionCode != lastVersionCode && currentVersionCode > 0 && lastVersionCode > 0) {
                isCoverInstall = true;
                // Updated so the following launch with the same version is classed -1.
                localSettings.putInt("uclink_version_code", currentVersionCode);
            }
        }

        if (isNewInstall) {
            installType = 1;
        } else if (isCoverInstall) {
            installType = 2;
        } else {
            installType = -1;
        }
    }

}
