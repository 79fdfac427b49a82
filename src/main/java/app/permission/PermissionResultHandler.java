/*
 * Adds the callback through which PermissionFragment delivers parallel permission, grant and
 * rationale arrays.
 */
package app.permission;

public interface PermissionResultHandler extends PermissionRequester {
    void onResult(String[] permissions, int[] grantResults, boolean[] showRationales);
}
