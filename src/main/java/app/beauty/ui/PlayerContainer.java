/*
 * Hosts a recording screen. initPlayer, run from the constructor, creates a CameraPreview (with a
 * video source when the template supplies a path), a RecordController wired to that preview, and a
 * PasterPanel overlay, plus a debug overlay when the session config enables it. attachVideoView
 * later adds the preview beneath the overlays. Events travel two ways: isEquivalent forwards only
 * to the controller, while test offers an event to each ItemPredicate child and then to the
 * controller. Pause, resume, release and the finish callback are forwarded to the controller, and
 * HeadsetListener reaches the controller through getController.
 */
package app.beauty.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import d.x.a.callback.InfoCallback;
import app.cache.CachePathUtil;
import app.event.EventKeys;
import app.music.clip.RecordController;
import app.gl.CameraPreview;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.video.render.BeautyRenderer.RecordMode;
import app.session.SessionState;
import d.m.a.n.f.timing.PtsBasedTimer;
import d.m.a.n.f.timing.TimestampSource;
import app.util5.HeadsetMonitor;
import app.util5.ScreenUtils;
import app.util5.StringUtils2;
import app.video.template.TemplateConfig;

/**
 * ClassName: PlayerContainer
 */
public class PlayerContainer extends RelativeLayout implements ItemEquivalence, ItemPredicate {

    /**
     * Static accessor used by HeadsetListener; it returns null until initPlayer has assigned the
     * controller.
     */
    public static RecordController getController(PlayerContainer container) {
        return container.mController;
    }

    public Activity mActivity;
    public ItemEquivalence parentEventHandler;
    public InfoCallback mCallback;
    public TemplateConfig videoInfo;
    public RecordController mController;
    public CameraPreview videoView;
    public RelativeLayout previewContainer;
    public BaseModeLayout playerView;
    public DebugInfoView debugView;
    public ItemEquivalence controllerEventHandler;
    /**
     * Field initializers run after super(context) but before the constructor body, so this
     * listener already exists when initPlayer runs.
     */
    public HeadsetMonitor.HeadsetCallback headsetCallback = new HeadsetListener(this);
    public int mHeight;

    public PlayerContainer(Context context, TemplateConfig bundle, ItemEquivalence callback) {
        super(context);
        parentEventHandler = callback;
        // The context must be an Activity or this cast throws ClassCastException; initPlayer casts
        // it again for PasterPanel.
        mActivity = (Activity) context;
        videoInfo = bundle;
        ScreenUtils.applyTopPadding(getContext(), this);
        initPlayer(bundle);
    }

    public void attachVideoView() {
        // Guards against adding the preview twice. addView throws IllegalStateException for a view
        // that already has a parent, so repeated calls do nothing.
        if (videoView.getParent() == null) {
            setBackgroundColor(Color.BLACK);
            // The preview height is the screen content height, applied to both the wrapper and the
            // preview.
            mHeight = ScreenUtils.getContentHeight(getContext());
            previewContainer = new RelativeLayout(getContext());
            previewContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mHeight);
            previewContainer.addView(this.videoView, rp);
            // Index 0 puts the preview first in drawing order, behind the PasterPanel and debug
            // overlay added in initPlayer.
            addView(previewContainer, 0);
            RoundCornerLayout.addRoundedCorners(getContext(), previewContainer);
        }
    }

    public void release() {
        // The controller is released before the preview it records from; both are null-checked.
        if (mController != null) {
            mController.release();
        }
        if (videoView != null) {
            videoView.release();
        }
    }


    @Override
    public boolean isEquivalent(int eventCode, EventBundle input, EventBundle output) {
        // Only the controller sees these events; when there is none, the answer is false.
        if (controllerEventHandler != null) {
            return controllerEventHandler.isEquivalent(eventCode, input, output);
        }
        return false;
    }

    public String getPlayPath(TemplateConfig info) {
        // An overlay material takes precedence: its cached path replaces the template's own video
        // path. initPlayer treats an empty result as no source.
        if (info.getMaterial() != null) {
            if (info.getMaterial().getOverlay() != null) {
                return StringUtils2.nullToEmpty(CachePathUtil.getVideoStuffPathForWrite(info.getMaterial().getOverlay().getId()));
            }
        }
        return StringUtils2.nullToEmpty(info.getVideoPath());
    }

    public HeadsetMonitor.HeadsetCallback getHeadsetHelperCallback() {
        return headsetCallback;
    }

    public void onPause() {
        if (mController != null) {
            mController.onPause();
        }
        // Pause notifies the controller before the panel; onResume reverses this order.
        if (playerView instanceof ItemPredicate) {
            ((ItemPredicate) playerView).test(2, null, null);
        }
    }

    public void onResume() {
        if (playerView instanceof ItemPredicate) {
            ((ItemPredicate) playerView).test(1, null, null);
        }
        if (mController != null) {
            mController.onResume();
        }
    }

    public void setALHRecordFinishCallback(InfoCallback callback) {
        // The callback is stored as well as forwarded, because initPlayer applies mCallback. When
        // initPlayer runs from the constructor, mCallback is still null, so the real callback
        // arrives through this method.
        mCallback = callback;
        if (mController != null) {
            mController.setALHRecordFinishCallback(callback);
        }
    }

    public final void initPlayer(TemplateConfig bundle) {
        String path = getPlayPath(bundle);
        // Example: with no overlay and an empty video path, the mode is NORMAL with no source.
        // Otherwise, scene type 2 selects DUET, any other type selects DUET_FACETIME, and the path
        // becomes the preview's source.
        if (StringUtils2.isEmpty(path)) {
            videoView = new CameraPreview(getContext(), RecordMode.NORMAL);
        } else {
            RecordMode mode = bundle.getSceneType() == 2 ? RecordMode.DUET : RecordMode.DUET_FACETIME;
            videoView = new CameraPreview(getContext(), mode);
            videoView.setVideoSource(path);
        }
        mController = new RecordController();
        mController.initRecorder(mActivity, videoView, bundle, parentEventHandler, this);
        mController.setALHRecordFinishCallback(mCallback);
        mController.reset();
        // The music path is set for every scene type except 2, even when the path is empty.
        if (bundle.getSceneType() != 2) {
            mController.setMusicPath(path);
        }
        // This must be assigned before the event 163 query below, which goes through this field.
        controllerEventHandler = mController;
        playerView = new PasterPanel(getContext(), (Activity) getContext(), videoInfo);
        playerView.setModeAndApply(bundle.getSceneType(), this, bundle);
        addView(playerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // "true".equals tolerates a null config value, which leaves the debug view off.
        if ("true".equals(SessionState.getConfigValue("show_debug"))) {
            debugView = new DebugInfoView(getContext());
            addView(debugView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        EventBundle obtain = EventBundle.obtain();
        // The controller fills the output bundle. The timestamp source is read before the bundle
        // is recycled, and a missing value skips the timer.
        controllerEventHandler.isEquivalent(163, null, obtain);
        TimestampSource provider = (TimestampSource) obtain.get(EventKeys.TIMESTAMP_SOURCE);
        obtain.recycle();
        if (provider != null) {
            videoView.applyEffect(new PtsBasedTimer(provider));
        }
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean test(int eventId, EventBundle input, EventBundle output) {
        // Every child is asked, even after one returns true, so each ItemPredicate child sees the
        // event. result becomes true if any child returned true.
        boolean result = false;
        int i = 0;
        int count = getChildCount();
        while (i < count) {
            boolean z;
            View view = getChildAt(i);
            if ((view instanceof ItemPredicate) && ((ItemPredicate) view).test(eventId, input, output)) {
                z = true;
            } else {
                z = result;
            }
            i++;
            result = z;
        }
        // The controller is asked after the children, and its answer is ORed in. A null controller
        // fails instanceof and is skipped.
        return mController instanceof ItemPredicate && mController.test(eventId, input, output) || result;
    }
}
