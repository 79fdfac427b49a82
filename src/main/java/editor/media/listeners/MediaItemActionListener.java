package editor.media.listeners;

import android.view.View;

import com.aliyun.svideo.crop.AliyunImageCropActivity;
import com.aliyun.svideo.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.R;

import app.analytics.Analytics;
import app.toast.ToastUtils;
import app.util3.FastClickUtil;
import app.editor.importer.model.MediaItem;
import app.editor.media.widget.GalleryAdapter;
import app.editor.importer.gallery.SelectedAdapter;

public class MediaItemActionListener implements SelectedAdapter.OnItemActionListener {
    public final MediaActivity activity;

    public MediaItemActionListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaItemClick(MediaItem mediaItem, int position) {
        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("singlevideophoto_Click"));
        // Both assignments run before the fast-click check, so they take effect even for a click
        // that is then ignored.
        activity.currentItem = mediaItem;
        activity.currentPosition = position;
        if (!FastClickUtil.isFastClick(MediaActivity.class.getSimpleName())) {
            // GIFs never reach a crop screen; the method returns after the warning.
            if (mediaItem.filePath.endsWith("gif") || mediaItem.filePath.endsWith("GIF")) {
                if (activity.sortMode == 1) {
                    ToastUtils.showWarnRes(activity, R.string.alivc_tip_view_gif).show();
                } else {
                    ToastUtils.showWarnRes(activity, R.string.aliyun_crop_gif_not_support).show();
                }
                return;
            }
            if (mediaItem.mimeType.startsWith("video")) {
                activity.editConfig.setMediaItem(mediaItem);
                // Video and image crops pass different last arguments, 1 and 2.
                AliyunVideoCropActivity.startVideoCropForResult(activity, activity.editConfig, 1);
            } else if (mediaItem.mimeType.startsWith("image")) {
                activity.editConfig.setMediaItem(mediaItem);
                AliyunImageCropActivity.startImageCropForResult(activity, activity.editConfig, 2);
            }
        }
    }

    @Override
    public void onMediaItemCancel(MediaItem mediaItem) {
        // Mode 1 only clears the gallery check, mode 0 removes the media, and any other mode
        // changes nothing except the analytics event sent below.
        if (activity.sortMode == 1) {
            ((GalleryAdapter) activity.galleryPresenter.getRecyclerView().getAdapter()).setChecked(mediaItem, false);
        } else if (activity.sortMode == 0) {
            activity.selectionManager.removeMedia(mediaItem);
        }
        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("photovideo_chosecancelClick"));
    }

    @Override
    public void onDurationChanged(long duration, boolean activated) {
        if (activity.sortMode == 0) {
            activity.durationText.setText(activity.formatDuration(duration));
            activity.durationText.setActivated(activated);
            boolean exceeded = false;
            // True once duration is more than 1000 over minDuration; with minDuration at 3000, 4001 qualifies.
            activity.durationPassed = duration > activity.minDuration + 1000;
            // True once duration comes within 1000 of maxDuration; with maxDuration at 60000, anything above
            // 59000 qualifies.
            if (duration > activity.maxDuration - 1000) {
                exceeded = true;
            }
            activity.maxDurationReached = exceeded;
            if (activity.maxDurationReached || !activity.durationPassed) {
                // 204 of 255 is 80% opacity, applied while the total is too long or not yet long enough.
                activity.nextButton.getBackground().setAlpha(204);
            } else {
                activity.nextButton.getBackground().setAlpha(255);
            }
            // A zero total hides the view but keeps its space.
            activity.tipsText.setVisibility(duration == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
