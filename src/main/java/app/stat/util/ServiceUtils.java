/*
 * Checks whether the process that hosts UploadService is among the running app processes.
 */
package app.stat.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.uc.dorrerix.upload.UploadService;

import java.util.List;

public class ServiceUtils {

    /**
     * Reads the process name declared for the service from PackageManager. Any throwable, such as
     * one for an undeclared component, yields null.
     */
    public static String getServiceProcessName(Context context, Class<? extends Service> xService){
        PackageManager xPkgMgr = context.getPackageManager();
        ComponentName xComponentName = new ComponentName(context, xService);
        ServiceInfo xServiceInfo = null;
        try {
            xServiceInfo = xPkgMgr.getServiceInfo(xComponentName, 0);
        }catch (Throwable th){
            return null;
        }

        return xServiceInfo.processName;
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context) {
        // Process names are compared exactly against that name. A null list, or any exception or
        // error during the scan, leaves the result false.
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String xPackage = getServiceProcessName(context, UploadService.class);
        if(xPackage == null){
            return false;
        }
        try {
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            if (procList == null)
                return false;
            for (final ActivityManager.RunningAppProcessInfo info : procList) {
                if (info.processName.equals(xPackage)) {
                    isRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("Utils", "isDorreRixServiceRunning Exception: " + e.toString());
        } catch (Error e) {
            Log.e("Utils", "isDorreRixServiceRunning Error: " + e.toString());
        }
        return isRunning;
    }

}
