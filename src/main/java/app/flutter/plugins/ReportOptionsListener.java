/*
 * Handles the confirm button of the report dialog built by ComplainPlugin.showReportDialog. It
 * turns the six checkboxes into a comma-separated list of option numbers in the shared
 * StringBuilder. It then takes one of three paths: it warns that nothing was chosen, shows an
 * error when offline, or submits the report through ComplainPlugin and dismisses the dialog.
 */
package app.flutter.plugins;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;

import app.network.NetworkMonitor;
import app.toast.ToastUtils;

public class ReportOptionsListener implements DialogInterface.OnClickListener {

    public final CheckBox option1;
    public final CheckBox option2;
    public final CheckBox option3;
    public final CheckBox option4;
    public final CheckBox option5;
    public final CheckBox option6;
    public final ComplainPlugin plugin;
    /**
     * The StringBuilder created in showReportDialog; this listener is the only code that appends
     * to it.
     */
    public final StringBuilder selection;

    public ReportOptionsListener(ComplainPlugin plugin,
                                 CheckBox option1,
                                 StringBuilder selection,
                                 CheckBox option2,
                                 CheckBox option3,
                                 CheckBox option4,
                                 CheckBox option5,
                                 CheckBox option6) {
        this.plugin = plugin;
        this.option1 = option1;
        this.selection = selection;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
        this.option6 = option6;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Options are appended in checkbox order, each followed by a comma, so checking options 1
        // and 3 gives "1,3,".
        if (option1.isChecked()) {
            selection.append("1,");
        }
        if (option2.isChecked()) {
            selection.append("2,");
        }
        if (option3.isChecked()) {
            selection.append("3,");
        }
        if (option4.isChecked()) {
            selection.append("4,");
        }
        if (option5.isChecked()) {
            selection.append("5,");
        }
        if (option6.isChecked()) {
            selection.append("6,");
        }
        // The empty check must come first: with nothing appended, the substring below would
        // receive an end index of -1.
        if (TextUtils.isEmpty(selection)) {
            ToastUtils.showWarn(ComplainPlugin.getContext(plugin), "至少选择一项").show();
        } else if (NetworkMonitor.hold().isConnected()) {
            int reportType = ComplainPlugin.getReportType(plugin);
            String id = ComplainPlugin.getId(plugin);
            // drop the trailing comma
            String reason = selection.substring(0, selection.length() - 1);
            ComplainPlugin.submitForPlugin(plugin, reportType, id, reason);
            // The dialog is dismissed only on the submit path; the warning and offline paths only
            // show a toast.
            ComplainPlugin.getDialog(plugin).dismiss();
        } else {
            ToastUtils.showError(ComplainPlugin.getContext(plugin), "").show();
        }
    }
}
