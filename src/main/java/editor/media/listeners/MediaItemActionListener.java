package editor.media.listeners;

import com.aliyun.svideo.crop.AliyunImageCropActivity;
import com.aliyun.svideo.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.R;

import app.analytics.Analytics;
import app.toast.ToastUtils;
import app.util3.FastClickUtil;
import app.editor.media.data.MediaItem;
import app.editor.media.widget.GalleryAdapter;
import app.editor.media.widget.SelectedMediaAdapter;

public class MediaItemActionListener implements SelectedMediaAdapter.OnItemActionListener {
    public final MediaActivity activity;

    public MediaItemActionListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaItemClick(MediaItem mediaItem, int position) {
        Analytics.getInstance().trackEvent(Analytics.Event.newEvent2101("singlevideophoto_Click"));
        // Both a(...) calls run before the fast-click check, so they take effect even for a click
        // that is then ignored.
        MediaActivity.a(activity, mediaItem);
        MediaActivity.a(activity, position);
        if (!FastClickUtil.isFastClick(MediaActivity.class.getSimpleName())) {
            // GIFs never reach a crop screen; the method returns after the optional warning.
            if (mediaItem.filePath.endsWith("gif") || mediaItem.filePath.endsWith("GIF")) {
                if (MediaActivity.u(activity) == 1) {
                    ToastUtils.showWarnRes(activity, R.string.alivc_tip_view_gif).show();
                } else if (MediaActivity.u(activity) == 1) {
                    ToastUtils.showWarnRes(activity, R.string.aliyun_crop_gif_not_support).show();
                }
                return;
            }
            if (mediaItem.mimeType.startsWith("video")) {
                MediaActivity.b(activity).j(mediaItem);
                MediaActivity mediaActivity = activity;
                // Video and image crops pass different last arguments, 1 and 2.
                AliyunVideoCropActivity.b(mediaActivity, MediaActivity.b(mediaActivity), 1);
            } else if (mediaItem.mimeType.startsWith("image")) {
                MediaActivity.b(activity).j(mediaItem);
                MediaActivity mediaActivity = activity;
                AliyunImageCropActivity.a(mediaActivity, MediaActivity.b(mediaActivity), 2);
            }
        }
    }

    @Override
    public void onMediaItemCancel(MediaItem mediaItem) {
        // Mode 1 only clears the gallery check, mode 0 removes the media, and any other mode
        // changes nothing except the analytics event sent below.
        if (MediaActivity.u(activity) == 1) {
            ((GalleryAdapter) MediaActivity.s(activity).getRecyclerView().getAdapter()).setChecked(mediaItem, false);
        } else if (MediaActivity.u(activity) == 0) {
            MediaActivity.c(activity).removeMedia(mediaItem);
        }
        Analytics.getInstance().trackEvent(Analytics.Event.newEvent2101("photovideo_chosecancelClick"));
    }

    @Override
    public void onDurationChanged(long duration, boolean activated) {
        if (MediaActivity.u(activity) == 0) {
            MediaActivity.f(activity).setText(MediaActivity.a(activity, duration));
            MediaActivity.f(activity).setActivated(activated);
            MediaActivity mediaActivity = activity;
            boolean exceeded = false;
            // True once duration is more than 1000 over h(...); with h at 3000, 4001 qualifies.
            MediaActivity.a(mediaActivity, duration > MediaActivity.h(mediaActivity) + 1000);
            mediaActivity = activity;
            // True once duration comes within 1000 of k(...); with k at 60000, anything above
            // 59000 qualifies.
            if (duration > MediaActivity.k(mediaActivity) - 1000) {
                exceeded = true;
            }
            MediaActivity.b(mediaActivity, exceeded);
            if (MediaActivity.g(activity) || MediaActivity.i(activity)) {
                // 204 of 255 is 80% opacity, applied when either flag is set.
                MediaActivity.j(activity).getBackground().setAlpha(204);
            } else {
                MediaActivity.j(activity).getBackground().setAlpha(255);
            }
            // 4 is View.INVISIBLE and 0 is View.VISIBLE; a zero total hides the view but keeps its
            // space.
            MediaActivity.l(activity).setVisibility(duration == 0 ? 4 : 0);
        }
    }
}
