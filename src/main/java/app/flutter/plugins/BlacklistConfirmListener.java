/*
 * Positive-button handler for the blacklist dialog. It sends the blacklist request for the
 * plugin's stored user id and level, then dismisses the dialog.
 */
package app.flutter.plugins;

import android.content.DialogInterface;

import app.network.NetworkMonitor;

import app.toast.ToastUtils;

public class BlacklistConfirmListener implements DialogInterface.OnClickListener {

    public final BlacklistPlugin plugin;

    public BlacklistConfirmListener(BlacklistPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (NetworkMonitor.hold().isConnected()) {
            BlacklistPlugin.requestBlacklist(plugin, BlacklistPlugin.getBlackUcid(plugin), BlacklistPlugin.getLevel(plugin));
            BlacklistPlugin.getDialog(plugin).dismiss();
        } else {
            // With no network, the dialog stays open and only an error toast is shown, so the
            // pending call gets no reply at this point.
            ToastUtils.showError(BlacklistPlugin.getContext(plugin), "").show();
        }
    }
}
