/*
 * Receives download events for a plain font item: progress is only logged, and on completion the
 * downloaded file becomes the font path of a font resource, which goes to the adapter's selection
 * listener with the captured list position.
 */
package editor.font.ui;

import com.aliyun.common.logger.Logger;
import download.progress.DownloadCallback;
import editor.font.resource.FontResource;
import editor.font.resource.ResourceType;

public class FontDownloadCallback extends DownloadCallback {
    public final CaptionFontAdapter adapter;
    public final int position;

    public FontDownloadCallback(CaptionFontAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSpeedProgress(int downloadId, long increase, long transfer, long total, int percent) {
        Logger.getDefaultLogger().d("downloadId..." + downloadId + "  progress..." + percent);
    }

    @Override
    public void onCompleted(int downloadId, String filePath) {
        Logger.getDefaultLogger().d("downloadId..." + downloadId + "  path..." + filePath);

        if (CaptionFontAdapter.getSelectListener(adapter) != null) {
            FontResource resource = new FontResource();
            resource.type = ResourceType.FONT;
            // A font resource carries a null resource path, and only its font path points at the
            // download, while caption resources set both.
            resource.setPath(null);
            resource.fontPath = filePath;
            CaptionFontAdapter.getSelectListener(adapter).onItemSelected(resource, position);
        }
    }
}
