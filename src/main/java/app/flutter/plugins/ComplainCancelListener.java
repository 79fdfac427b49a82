/*
 * Answers the pending Dart "complain" call when the report dialog is cancelled, sending the JSON
 * string {"result":"cancel","data":""} through the Result that ComplainPlugin stored.
 */
package app.flutter.plugins;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainCancelListener implements DialogInterface.OnCancelListener {

    public final ComplainPlugin plugin;

    public ComplainCancelListener(ComplainPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "cancel");
            jsonObject.put("data", "");
            ComplainPlugin.getResult(plugin).success(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
