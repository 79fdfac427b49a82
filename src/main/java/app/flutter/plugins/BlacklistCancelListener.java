/*
 * Negative-button handler for the blacklist dialog. It replies the plain string "cancel" to the
 * Flutter call the plugin is holding, then dismisses the dialog.
 */
package app.flutter.plugins;

import android.content.DialogInterface;

public class BlacklistCancelListener implements DialogInterface.OnClickListener {

    public final BlacklistPlugin plugin;

    public BlacklistCancelListener(BlacklistPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BlacklistPlugin.getResult(plugin).success("cancel");
        dialog.dismiss();
    }
}
