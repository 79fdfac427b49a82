/*
 * Opens a private SharedPreferences file for each user by joining the name, an underscore and the
 * current ucid, so each account keeps separate values.
 */
package publish;

import android.content.Context;
import android.content.SharedPreferences;

import app.account.UserInfo;

public class PrefsUtils {
    
    public static SharedPreferences getUserPrefs(Context context, String name) {
        StringBuilder sb = new StringBuilder(name);
        sb.append("_");
        sb.append(UserInfo.getUcid());
        return context.getSharedPreferences(sb.toString(), Context.MODE_PRIVATE);
    }
}
