/*
 * Gets a request's outcome: onGranted, or onDenied with the items not granted.
 */
package app.permission;

public interface PermissionListener {

  void onGranted();

  void onDenied(PermissionItem[] items);
}
