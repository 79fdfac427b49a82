/*
 * Base class for the states an UpdateManager moves between. initialize must run before any other
 * call, because it binds the manager and loads the preferences, editor and logger that subclasses
 * use. Default hooks do nothing or report no update, while applyUpdate and finish advance the
 * manager to its next state.
 */
package d.c.b.e.state;

import android.content.SharedPreferences;

import app.service.Logger2;
import app.service.ServiceRegistry;
import app.task.PreferenceHelper;
import app.task.TaskMarker;

public abstract class UpdateState {
    public UpdateManager manager;
    public TaskMarker callback;
    public Logger2 logger;
    public SharedPreferences mSp;
    public SharedPreferences.Editor mEditor;
    public void initialize(UpdateManager manager) {
        this.manager = manager;
        mSp =  PreferenceHelper.getInstance(this.manager.getContext()).getSharedPreferences();
        mEditor = mSp.edit();//获取Editor，准备给SharedPreference贮存数据
        // The cast throws ClassCastException if the registry returns anything other than a
        // Logger2.
        logger = (Logger2) ServiceRegistry.getProxy().getService("common_logger");
    }

    public void resume() {

    }

    public void suspend() {

    }

    public boolean needsUpdate(String version, String latestVersion, boolean hasNewVersion) {
        // The default ignores its arguments and always answers false.
        return false;
    }

    // Moves the manager on to its downloading state
    public void applyUpdate(String url, String latestVersion, boolean hasNewVersion, String updateInstruction, String newVersionSize
                            , String version, boolean needWifiDownload, boolean isSilence) {

        // None of the arguments are used here.
        this.manager.setState(this.manager.getDownloadingState());
    }

    // Moves the manager on to its downloaded state
    public void finish() {

        this.manager.setState(this.manager.getDownloadedState());
    }

    public void setCallback(TaskMarker callback) {
        this.callback = callback;
    }
}
