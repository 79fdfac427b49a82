/*
 * Decides what follows the publish permission request. If permission is granted, it checks for a
 * saved video draft and either shows the conflict dialog or publishes at once. If permission is
 * denied, it shows the settings prompt.
 */
package publish;

import android.content.Context;

import app.permission.PermissionItem;
import app.permission.PermissionListener;

import java.util.Map;

public final class PermissionCallback implements PermissionListener {

    private final Context context;
    private final String source;
    private final Map<String, String> params;

    public PermissionCallback(Context context, String source, Map<String, String> params) {
        this.context = context;
        this.source = source;
        this.params = params;
    }

    @Override
    public void onGranted() {
        // Type 1 is the video draft. The picture-and-text draft is not checked here.
        if(PublishDialogs.hasDraft(context, 1)) {
            PublishDialogs.showDraftConflictDialog(context, source, params);
        } else {
            PublishDialogs.publishDraft(context, source, params);
        }
    }

    @Override
    public void onDenied(PermissionItem[] items) {
        PublishDialogs.showCameraPermissionDialog(context);
    }
}
