/*
 * Handles gallery clicks for MediaActivity. Preview opens PreviewActivity with a single path. The
 * add button checks the selection cap before asking for permission. Selecting an item either
 * toggles or rejects one that is already chosen. Otherwise it copies the item into a fresh
 * MediaItem with a computed duration and adds it to both selectedAdapter and selectionManager.
 * After that the gallery checkmark is set and loadMedia runs.
 */
package editor.media.listeners;

import android.content.Intent;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.PreviewActivity;
import com.duanqu.transcode.NativeParser;

import app.analytics.Analytics;
import app.toast.ToastUtils;
import app.util3.LogUtils2;
import app.editor.importer.model.MediaItem;
import app.editor.media.widget.GalleryAdapter;
import app.editor.importer.gallery.MediaLoader;

import java.util.ArrayList;

public class MediaSelectionListener implements MediaLoader.OnMediaClickListener {
    public final MediaActivity activity;

    public MediaSelectionListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemPreview(MediaItem mediaItem) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        ArrayList paths = new ArrayList();
        paths.add(mediaItem.filePath);
        intent.putExtra("imageList", paths);
        activity.startActivity(intent);
    }

    @Override
    public void onItemSelected(MediaItem mediaItem) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("log_editor_video_path : ");
        stringBuilder.append(mediaItem.filePath);
        LogUtils2.error(stringBuilder.toString());
        // An index of -1 means the item is not yet selected. In sortMode 1 a repeat click
        // deselects it: it is removed from the adapter only, not from selectionManager, then
        // unchecked and reloaded. In other modes a duplicate-selection toast is shown instead.
        int index = activity.selectedAdapter.indexOf(mediaItem);
        if (index != -1) {
            if (activity.sortMode == 1) {
                activity.selectedAdapter.removeAt(index);
                ((GalleryAdapter) activity.galleryPresenter.getRecyclerView().getAdapter()).setChecked(mediaItem, false);
                activity.loadMedia();
            } else {
                ToastUtils.showError(activity, "此视频已存在，不可重复选择").show();
            }
        } else if (activity.sortMode != 1 || activity.selectedAdapter.getItemCount() != activity.maxCount) {
            MediaItem selectedItem = new MediaItem();
            selectedItem.dateAdded = mediaItem.dateAdded;
            selectedItem.mimeType = mediaItem.mimeType;
            // Durations: plain images and single-frame GIFs get 1000, and videos keep the source
            // duration. A multi-frame GIF becomes "video" with the key-3 value divided by 1000;
            // for example, 3000000 gives 3000. A non-numeric parser value makes Integer.parseInt
            // throw NumberFormatException, which is not caught here.
            if (mediaItem.mimeType.startsWith("image")) {
                if (mediaItem.filePath.endsWith("gif") || mediaItem.filePath.endsWith("GIF")) {
                    // An animated gif (more than one frame) is treated as a video
                    NativeParser nativeParser = new NativeParser();
                    nativeParser.init(mediaItem.filePath);
                    if (Integer.parseInt(nativeParser.getValue(4)) > 1) {
                        selectedItem.mimeType = "video";
                        selectedItem.duration = Integer.parseInt(nativeParser.getValue(3)) / 1000;
                    } else {
                        selectedItem.duration = 1000;
                    }
                } else {
                    selectedItem.duration = 1000;
                }
            } else {
                selectedItem.duration = mediaItem.duration;
            }
            selectedItem.filePath = mediaItem.filePath;
            selectedItem.id = mediaItem.id;
            selectedItem.orientation = mediaItem.orientation;
            selectedItem.thumbnailPath = mediaItem.thumbnailPath;
            selectedItem.title = mediaItem.title;
            selectedItem.type = mediaItem.type;
            // The item is added to both selectedAdapter and selectionManager; MediaDragCallback swaps both, keeping
            // them in the same order.
            activity.selectedAdapter.addItem(selectedItem);
            activity.selectionManager.addMedia(selectedItem);
            ((GalleryAdapter) activity.galleryPresenter.getRecyclerView().getAdapter()).setChecked(mediaItem, true);
            // Scrolls the selected strip to its last index, count minus one.
            activity.selectedRecycler.scrollToPosition(activity.selectedAdapter.getItemCount() - 1);
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("photovideo_choseClick"));
            activity.loadMedia();
        } else {
            ((GalleryAdapter) activity.galleryPresenter.getRecyclerView().getAdapter()).setChecked(mediaItem, false);
            ToastUtils.showError(activity, "你最多只能选择" + activity.maxCount + "张图片").show();
        }
    }

    @Override
    public void onAddClick() {
        // Unlike onItemSelected, this blocks at exactly maxCount in every sortMode; below the cap
        // it continues to requestPermission.
        if (activity.selectedAdapter.getItemCount() == activity.maxCount) {
            ToastUtils.showError(activity, "你最多只能选择" + activity.maxCount + "张图片").show();
        } else {
            activity.requestPermission();
        }
    }
}
