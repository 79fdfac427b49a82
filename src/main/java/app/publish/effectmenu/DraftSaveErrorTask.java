/*
 * Runnable that, whenever it runs, shows a short toast about a failed draft save before
 * publishing. It uses the application context from SessionState.
 */
package app.publish.effectmenu;

import android.widget.Toast;

import app.session.SessionState;

/**
 * DraftSaveErrorTask
 */
public class DraftSaveErrorTask implements Runnable {
    public final UploadDoneCallback uploadCallback;

    public DraftSaveErrorTask(UploadDoneCallback callback){
        super();
        uploadCallback = callback;
    }

    @Override
    public void run() {
        // 异常：保存草稿失败
        Toast.makeText(SessionState.getAppContext(),
                "发布前保存草稿出错",
                Toast.LENGTH_SHORT).show();
    }
}
