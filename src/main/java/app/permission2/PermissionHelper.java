/*
 * Requests Android runtime permissions for an Activity and reports the outcome through a stored
 * callback. requestPermissions saves the callback and starts the system request. The Activity must
 * then forward its result to onRequestPermissionsResult, which matches request code 124 and calls
 * onResult(true) or onDenied.
 */
package app.permission2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper
{
  public Activity mActivity;

  public PermissionCallback callback;

  public PermissionHelper(Activity activity)
  {
    this.mActivity = activity;
  }

  public void showMessage(String message)
  {
    ToastUtils.showWarn(this.mActivity, message).show();
  }

  @TargetApi(23)
  public void requestPermissions(PermissionRequest request, PermissionCallback callback) {
    this.callback = callback;
    // Below API 23 there is no runtime request, so the callback gets onResult(false) at once.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      if (this.callback != null)
        this.callback.onResult(false);
      return;
    }
    // The list holds only permissions that PermissionRequest found denied, so an empty list means
    // nothing to ask for and also ends in onResult(false).
    List permissions = new ArrayList(request.permissions);

    if (permissions.size() > 0) {
      // Code 124 must match the check in onRequestPermissionsResult, or the result is ignored.
      this.mActivity.requestPermissions((String[])permissions.toArray(new String[permissions.size()]), 124);
    }
    else if (this.callback != null)
      this.callback.onResult(false);
  }

  public final boolean allGranted(int[] grantResults)
  {
    // An empty result array counts as not granted.
    if (grantResults.length < 1) {
      return false;
    }

    for (int i : grantResults) {
        if (i != PackageManager.PERMISSION_GRANTED) return false;
    }

    return true;
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode == 124)
      if (allGranted(grantResults)) {
        if (this.callback != null)
          this.callback.onResult(true);
      }
      else if (this.callback != null)
        this.callback.onDenied();
  }

  public boolean needsPermissionRequest(PermissionRequest request)
  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    return new ArrayList(request.permissions).size() > 0;
  }

  public static abstract interface PermissionCallback
  {
    public abstract void onResult(boolean granted);

    public abstract void onDenied();
  }
}
