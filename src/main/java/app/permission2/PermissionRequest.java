/*
 * Builds a list of permissions that are not yet granted. Granted permissions and duplicates are
 * never added, so the list holds only what PermissionHelper still has to request.
 */
package app.permission2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest
{
  public String desc;
  public String title;
  public List<String> permissions = new ArrayList();

  /**
   * Returns true if already granted; otherwise appends the permission to the list and returns
   * false.
   */
  @TargetApi(23)
  public final boolean addIfDenied(Context context, List<String> list, String permission)
  {
    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
      list.add(permission);
      return false;
    }
    return true;
  }

  public void addPermission(Context context, String permission) {
    if (this.permissions.contains(permission))
      return;
    addIfDenied(context, this.permissions, permission);
  }
}
