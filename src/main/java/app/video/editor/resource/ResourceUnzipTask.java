/*
 * Unzips one resource archive in the background, but only when no folder exists at the archive
 * path minus its last four characters. It then reports completion to VideoEditorResources under
 * that class's shared lock, and it does so even when extraction threw. Back on the UI thread, it
 * hides the held view once the resource count is zero and no tasks are pending.
 */
package app.video.editor.resource;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;

/**
 * 解压任务
 */
public final class ResourceUnzipTask extends AsyncTask {

    public final File file;

    public ResourceUnzipTask(File file) {
        this.file = file;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            final int len = file.getAbsolutePath().length();
            // Cutting four characters strips the extension, e.g. /res/filter.zip gives
            // /res/filter; if that folder already exists, extraction is skipped.
            if (!new File(file.getAbsolutePath().substring(0, len - 4)).exists()) { //解压目录不存在
                VideoEditorResources.unzip(file.getAbsolutePath(), VideoEditorResources.basePath + "VideoEditorResource"); //解压
                VideoEditorResources.handleUnzippedDir(file.getAbsolutePath().substring(0, len - 4));
            }
            synchronized (VideoEditorResources.object) {
                VideoEditorResources.onUnzipFinished(); //解压完毕
            }
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (VideoEditorResources.object) {
                VideoEditorResources.onUnzipFinished();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        synchronized (VideoEditorResources.object) {
            if (VideoEditorResources.length == 0 && !VideoEditorResources.hasPendingTasks()) { //资源已经准备就绪
                ((View) VideoEditorResources.mView.get()).setVisibility(View.GONE); //隐藏视图
            }
        }
    }
}
