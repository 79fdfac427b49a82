/*
 * Cancel handler for the blacklist dialog, which fires when the dialog is cancelled, for example
 * by a touch outside it. It answers the pending Flutter call with a JSON body whose result is
 * "cancel" and whose data is an empty string.
 */
package app.flutter.plugins;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistDismissListener implements DialogInterface.OnCancelListener {

    public final BlacklistPlugin plugin;

    public BlacklistDismissListener(BlacklistPlugin blacklistPlugin) {
        plugin = blacklistPlugin;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            JSONObject result = new JSONObject();
            result.put("result", "cancel");
            result.put("data", "");
            BlacklistPlugin.getResult(plugin).success(result.toString());
        } catch (JSONException e) {
            // If building the JSON fails, the error is only printed and the call gets no reply
            // here.
            e.printStackTrace();
        }
    }
}
