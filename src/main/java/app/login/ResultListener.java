/*
 * Permission callback for the main tab: on grant it shows the publish dialog with the flag given
 * at construction, on denial the camera permission dialog.
 */
package app.login;

import app.permission.PermissionItem;
import app.permission.PermissionListener;

public class ResultListener implements PermissionListener {
    private final MainTabFragment mainTab;
    private final boolean enabled;

    public ResultListener(MainTabFragment mainTab, boolean enabled) {
        this.mainTab = mainTab;
        this.enabled = enabled;
    }

    @Override
    public void onGranted() {
        mainTab.displayPublishDialog(enabled);
    }

    @Override
    public void onDenied(PermissionItem[] deniedList) {
        mainTab.displayCameraPermissionDialog();
    }
}
