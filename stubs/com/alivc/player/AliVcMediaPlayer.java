package com.alivc.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun player SDK's native player (com.alivc.player.AliVcMediaPlayer), playing
 * through android.media.MediaPlayer. Loop play restarts at the end and reports onCircleStart; mute
 * sets the volume to 0. Render-only settings (scaling, mirror, rotation) are kept for the caller.
 * The stand-in has no key derivation, so an encrypted stream fails like any unplayable source.
 */
public class AliVcMediaPlayer implements MediaPlayer {
    private static final String TAG = "AliVcMediaPlayer";

    private final Context context;
    private android.media.MediaPlayer player;
    private Surface surface;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;
    private MediaPlayerCircleStartListener circleStartListener;
    private MediaPlayerPcmDataListener pcmDataListener;
    private AlivcEventPublicParam publicParam;
    private final Map<String, Object> tags = new HashMap<>();
    private String referer;
    private String httpProxy;
    private boolean circlePlay;
    private boolean mute;
    private float speed = 1f;
    private boolean prepared;
    private boolean playing;
    private VideoScalingMode scalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private VideoMirrorMode mirrorMode = VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    private VideoRotate rotate = VideoRotate.ROTATE_0;

    public static void init(Context context) {
    }

    public static String getSDKVersion() {
        return "3.4.9";
    }

    public AliVcMediaPlayer(Context context, AlivcEventPublicParam param) {
        this.context = context;
        this.publicParam = param;
        createPlayer();
    }

    private void createPlayer() {
        player = new android.media.MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applyVolume();
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (circlePlay) {
                mp.seekTo(0);
                mp.start();
                if (circleStartListener != null) {
                    circleStartListener.onCircleStart();
                }
                return;
            }
            playing = false;
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            playing = false;
            if (errorListener != null) {
                errorListener.onError(what, "MediaPlayer error " + what + "/" + extra);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
            return true;
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekCompleted();
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (videoSizeChangeListener != null) {
                videoSizeChangeListener.onVideoSizeChange(w, h);
            }
        });
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setPreparedListener(MediaPlayerPreparedListener l) { preparedListener = l; }
    public void setCompletedListener(MediaPlayerCompletedListener l) { completedListener = l; }
    public void setErrorListener(MediaPlayerErrorListener l) { errorListener = l; }
    public void setInfoListener(MediaPlayerInfoListener l) { infoListener = l; }
    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener l) { seekCompleteListener = l; }
    public void setStoppedListener(MediaPlayerStoppedListener l) { stoppedListener = l; }
    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener l) { videoSizeChangeListener = l; }
    public void setCircleStartListener(MediaPlayerCircleStartListener l) { circleStartListener = l; }
    /** Kept for the caller: android.media.MediaPlayer gives no decoded PCM. */
    public void setPcmDataListener(MediaPlayerPcmDataListener l) { pcmDataListener = l; }

    public void enableNativeLog() {
        VcPlayerLog.enableLog();
    }

    /**
     * An empty body in this stub, so logging switched on by enableNativeLog stays on; the SDK's
     * call turns native logging off.
     */
    public void disableNativeLog() {
    }

    /** android.media.MediaPlayer keeps its own HTTP cache; the rule is only recorded. */
    public void setPlayingCache(boolean enable, String dir, int durationMs, long sizeMB) {
        tags.put("cache", enable);
    }

    public void setRefer(String referer) {
        this.referer = referer;
    }

    /**
     * In this stub the proxy is only stored and prepare never uses it, whereas the SDK sends
     * playback traffic through it.
     */
    public void setHttpProxy(String proxy) {
        this.httpProxy = proxy;
    }

    public void setPublicParameter(AlivcEventPublicParam param) {
        this.publicParam = param;
    }

    public void setTag(Map<String, Object> tag) {
        if (tag != null) {
            tags.putAll(tag);
        }
    }

    /**
     * Sets the source and prepares it asynchronously; the stream starts at seekPosition once
     * prepared. decoder, key and circleCount belong to the native engine and are not used.
     */
    public void prepare(String url, int seekPosition, int decoder, String key, int circleCount, String cdnHeader) {
        if (player == null) {
            createPlayer();
        }
        prepared = false;
        try {
            player.reset();
            if (surface != null) {
                player.setSurface(surface);
            }
            Map<String, String> headers = new HashMap<>();
            if (referer != null && !referer.isEmpty()) {
                headers.put("Referer", referer);
            }
            if (cdnHeader != null && cdnHeader.contains(":")) {
                int sep = cdnHeader.indexOf(':');
                headers.put(cdnHeader.substring(0, sep).trim(), cdnHeader.substring(sep + 1).trim());
            }
            player.setDataSource(context, Uri.parse(url), headers);
            player.setLooping(false);
            player.prepareAsync();
            if (seekPosition > 0) {
                final int pos = seekPosition;
                player.setOnPreparedListener(mp -> {
                    prepared = true;
                    applyVolume();
                    mp.seekTo(pos);
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                });
            }
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE.getCode(), String.valueOf(e.getMessage()));
            }
        }
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
            playing = true;
            applySpeed();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        playing = false;
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        prepared = false;
        playing = false;
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void reset() {
        if (player != null) {
            player.reset();
        }
        prepared = false;
        playing = false;
    }

    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playing = false;
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    public double getRotation() {
        return rotate.getRotate();
    }

    /**
     * Always false in this stub, which keeps no play cache of its own; the SDK answers whether the
     * current source is in its cache.
     */
    public boolean isSourceCached() {
        return false;
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        this.scalingMode = mode;
    }

    public void setRenderMirrorMode(VideoMirrorMode mode) {
        this.mirrorMode = mode;
    }

    public void setRenderRotate(VideoRotate rotate) {
        this.rotate = rotate;
    }

    private void applyVolume() {
        if (player != null) {
            float v = mute ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    private void applySpeed() {
        if (player != null && prepared && playing && speed != 1f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = player.getPlaybackParams();
                player.setPlaybackParams(params.setSpeed(speed));
            } catch (Exception e) {
                VcPlayerLog.w(TAG, "setPlaySpeed failed: " + e.getMessage());
            }
        }
    }
}
