package app.permission2;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest
{
  public String desc;
  public String title;
  public List<String> permissions = new ArrayList();

  /**
   * Adds the permission to the list only when it is not granted. Returns true when already
   * granted.
   */
  @TargetApi(23)
  public final boolean addIfDenied(Context paramContext, List<String> paramList, String paramString)
  {
    if (ContextCompat.checkSelfPermission(paramContext, paramString) != 0) {
      paramList.add(paramString);
      return false;
    }
    return true;
  }

  public void addPermission(Context paramContext, String paramString) {
    // A permission already in the list is never added twice.
    if (this.permissions.contains(paramString))
      return;
    addIfDenied(paramContext, this.permissions, paramString);
  }
}
