/*
 * Interface the host app implements to follow the template flow. TemplateLauncher registers it
 * with ServiceFacade before starting an activity, and the download callbacks switch its loading
 * state. It also extends the bitmap result callback, supplies the recording path and mute state,
 * and receives export results, progress and material or selection requests.
 */
package app.video.template;

import android.content.Context;
import android.content.Intent;

import app.media2.MediaClip;
import app.media2.VideoDraft;
import ui.capture.callback.BitmapResultCallback;

/**
 * 模板关键节点回调
 */

public interface EditorHost extends BitmapResultCallback {

    /**
     * 初始化页面后的回调
     */
    void bindView(Context container,
                  StateListener stateListener);

    /**
     * The launcher passes true just before it starts an activity directly; the download callbacks
     * pass their own success flag.
     */
    void setLoading(boolean load);

    /**
     * 合成结束
     */
    void onExportResult(boolean success, MediaClip opt, String videoPath, VideoDraft draft);

    /**
     * 取得录制文件路径
     * @return 文件路径
     */
    String getSourcePath();

    boolean isMuted();

    void showMaterialGroup(MediaClip opt, String extra, int action, int index);

    void onReady();

    /**
     * Releases what the host holds; SessionState.cleanup calls it.
     */
    void release();

    void setSaveEnabled(boolean enabled);

    void setProgress(float prog);

    boolean isExporting();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showSelection(Marker marker, String extra);
}
