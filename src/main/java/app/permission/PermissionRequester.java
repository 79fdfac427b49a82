/*
 * Contract for checking and requesting permissions; askPermissions takes no listener, so the
 * helper reports nothing for it.
 */
package app.permission;

public interface PermissionRequester {

  boolean hasPermission(String permission);

  void requestPermission(String permission, PermissionListener listener);

  void requestPermissions(String[] permissions, PermissionListener listener);

  void askPermissions(String[] permissions);
}
