/*
 * Receives download events for one caption item: progress is only logged, and on completion a
 * caption resource built from the downloaded file goes to the adapter's selection listener with
 * the list position captured at construction.
 */
package editor.font.ui;

import com.aliyun.common.logger.Logger;
import com.aliyun.svideo.sdk.external.struct.form.PasterForm;
import download.progress.DownloadCallback;
import editor.font.resource.FontResource;
import editor.font.resource.ResourceType;

public class CaptionDownloadCallback extends DownloadCallback {
    public final CaptionFontAdapter adapter;
    public final PasterForm form;
    public final int position;

    public CaptionDownloadCallback(CaptionFontAdapter adapter, PasterForm form, int position) {
        this.adapter = adapter;
        this.form = form;
        this.position = position;
    }

    @Override
    public void onSpeedProgress(int downloadId, long increase, long transfer, long total, int percent) {
        Logger.getDefaultLogger().d("downloadId..." + downloadId + "  progress..." + percent);
    }

    @Override
    public void onCompleted(int downloadId, String filePath) {
        Logger.getDefaultLogger().d("downloadId..." + downloadId + "  path..." + filePath);
        // With no selection listener on the adapter, nothing is built or reported, so a finished
        // download is only logged.
        if (CaptionFontAdapter.getSelectListener(adapter) != null) {
            FontResource resource = new FontResource();
            resource.type = ResourceType.CAPTION;
            resource.setPath(filePath);
            // The font path is the URL of the font form the adapter pairs with this paster form,
            // not a downloaded local file.
            resource.fontPath = CaptionFontAdapter.getFontForm(adapter, form).getUrl();
            CaptionFontAdapter.getSelectListener(adapter).onItemSelected(resource, position);
        }
    }
}
