/*
 * Implements Player by forwarding each call to a SourcePlayer that is created in the constructor
 * and held in the public core field. Every method checks core for null first. Void calls then do
 * nothing, and queries return fallbacks of null, 0 or PlayerState.Idle. release releases the core
 * and then clears the field, so after that the proxy ignores commands and answers only with those
 * fallbacks, unless core is assigned again. Because core is public, outside code can also replace
 * it or set it to null, and the checks handle both cases.
 */
package app.player.model;

import android.content.Context;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;

import app.player.core.SourcePlayer;

public class PlayerProxy implements Player {
    /**
     * Null only after release or if outside code clears it; the constructor always sets it.
     */
    public SourcePlayer core;

    /**
     * Static, so it reads the SDK version without building a player or touching core.
     */
    public static String getSDKVersion() {
        return AliVcMediaPlayer.getSDKVersion();
    }

    /**
     * Creating the proxy creates the SourcePlayer at once, using the given Context.
     */
    public PlayerProxy(Context context) {
        core = new SourcePlayer(context);
    }


    @Override
    public void setPlayWhenPrepared(boolean playWhenPrepared) {
        if (core != null) {
            core.setPlayWhenPrepared(playWhenPrepared);
        }
    }

    @Override
    public void setOnPreparedListener(PreparedListener preparedListener) {
        if (core != null) {
            core.setOnPreparedListener(preparedListener);
        }
    }

    @Override
    public void enableNativeLog() {
        if (core != null) {
            core.enableNativeLog();
        }
    }

    @Override
    public VideoInfo getVideoInfo() {
        if (core != null) {
            return core.getVideoInfo();
        } else {
            // With no core there is no video info, so callers must handle a null result.
            return null;
        }
    }

    @Override
    public long getCurrentPosition() {
        if (core != null) {
            return core.getCurrentPosition();
        } else {
            // Falls back to 0 after release, which callers cannot tell apart from a real position
            // at the very start.
            return 0;
        }

    }

    @Override
    public long getDuration() {
        if (core != null) {
            return core.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public PlayerState getPlayerState() {
        if (core != null) {
            return core.getPlayerState();
        } else {
            // After release the proxy reports Idle, not Released, because the core that held the
            // state is gone.
            return PlayerState.Idle;
        }
    }

    @Override
    public double getRotation() {
        if (core != null) {
            return core.getRotation();
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        if (core != null) {
            return core.getVideoHeight();
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        if (core != null) {
            return core.getVideoWidth();
        } else {
            return 0;
        }
    }

    @Override
    public void pause() {
        if (core != null) {
            core.pause();
        }
    }

    /**
     * After release a quality request is dropped with no callback, since no listener can be
     * reached.
     */
    @Override
    public void setTargetQuality(String quality) {
        if (core != null) {
            core.setTargetQuality(quality);
        }
    }

    @Override
    public void release() {
        if (core != null) {
            // Releases the core before dropping the reference; a second release sees null and does
            // nothing.
            core.release();
        }
        core = null;
    }

    @Override
    public void replay() {
        if (core != null) {
            core.replay();
        }
    }

    @Override
    public void reset() {
        if (core != null) {
            core.reset();
        }
    }

    @Override
    public void resume() {
        if (core != null) {
            core.resume();
        }

    }

    @Override
    public void seekTo(int position) {
        if (core != null) {
            core.seekTo(position);
        }

    }

    @Override
    public void setCirclePlay(boolean circlePlay) {
        if (core != null) {
            core.setCirclePlay(circlePlay);
        }
    }

    @Override
    public void setMuteMode(boolean muteMode) {
        if (core != null) {
            core.setMuteMode(muteMode);
        }
    }

    /**
     * Without a core the surface is dropped silently, so a surface set after release is not kept.
     */
    @Override
    public void setSurface(Surface surface) {
        if (core != null) {
            core.setSurface(surface);
        }
    }

    @Override
    public void start() {
        if (core != null) {
            core.start();
        }
    }

    @Override
    public void stop() {
        if (core != null) {
            core.stop();
        }
    }

    @Override
    public void setOnReplayListener(ReplayListener replayListener) {
        if (core != null) {
            core.setOnReplayListener(replayListener);
        }
    }

    @Override
    public void setOnPcmDataListener(PcmDataListener pcmDataListener) {
        if (core != null) {
            core.setOnPcmDataListener(pcmDataListener);
        }
    }

    @Override
    public void setOnStateListener(StateListener stateListener) {
        if (core != null) {
            core.setOnStateListener(stateListener);
        }
    }

    @Override
    public void setOnErrorListener(ErrorMessageListener errorMessageListener) {
        if (core != null) {
            core.setOnErrorListener(errorMessageListener);
        }
    }

    /**
     * Still forwards the deprecated setter to the core.
     */
    @Override
    public void setStreamInfo(StreamInfo streamInfo) {
        if (core != null) {
            core.setStreamInfo(streamInfo);
        }
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        if (core != null) {
            core.setMediaSource(mediaSource);
        }
    }


    @Override
    public void setVideoMeta(VideoMeta videoMeta) {
        if (core != null) {
            core.setVideoMeta(videoMeta);
        }
    }

    @Override
    public void setPlayRequest(PlayRequest playRequest) {
        if (core != null) {
            core.setPlayRequest(playRequest);
        }

    }

    @Override
    public void setOnCompletionListener(CompletionListener completionListener) {
        if (core != null) {
            core.setOnCompletionListener(completionListener);
        }
    }

    @Override
    public void setScalingMode(ScalingMode scalingMode) {
        if (core != null) {
            core.setScalingMode(scalingMode);
        }
    }
}
