package app.render2;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLSurface;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.debug.track.TrackLogger;
import app.encoder.VideoEncoderFactory;
import app.gl.filter.EglCore;
import app.imageloader.BatchProcessor;
import app.imageloader.ImageTask;
import app.util2.MediaUtils;
import app.video.render.EncoderOutputListener;
import app.video.render.VideoEncoder2;
import media.config.VideoConfig;

/**
 * Renders a scene's timeline off screen, frame by frame, into an H.264 mp4: an EGL window surface
 * on the encoder's input surface, frame times from the timeline, the encoder output muxed into
 * the output file.
 */
public class VideoRecorder implements EncoderOutputListener {
    public static final String TAG = "VideoRecorder";
    /** Longest wait for one image to decode before it is drawn as missing. */
    public static final long IMAGE_TIMEOUT_MS = 10000;

    public final Activity activity;
    public final Logger logger = new Logger();
    public int width;
    public int height;
    public int bitrate;
    public int fps;
    public int iFrameInterval;
    public String outputPath;
    public SceneRenderer pipeline;
    public MediaMuxer muxer;
    public int trackIndex = -1;
    public volatile boolean muxerStarted;

    public VideoRecorder(Activity activity) {
        this.activity = activity;
    }

    /**
     * bitrate in bit/s, iFrameInterval in seconds.
     */
    public void configure(int width, int height, int bitrate, int fps, int iFrameInterval, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.iFrameInterval = iFrameInterval;
        this.outputPath = outputPath;
    }

    public void setPipeline(SceneRenderer pipeline) {
        this.pipeline = pipeline;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Lets the preview release its GL resources (on its GL thread when its surface is up), then
     * records on a new thread; the listener gets the result on the main thread.
     */
    public void finishAsync(ProgressListener listener) {
        ReleaseCallback callback = new ReleaseCallback(this, listener);
        if (pipeline == null) {
            callback.onRelease();
            return;
        }
        pipeline.releaseListener = callback;
        if (pipeline.surfaceReady && !pipeline.manualDraw) {
            pipeline.pendingFinish.set(true);
            pipeline.seekTo(pipeline.currentTime);
        } else {
            pipeline.finish();
        }
    }

    /**
     * Records the whole timeline on the calling thread; progress goes to the listener after each
     * frame. A failed recording leaves no output file.
     */
    public void startRecord(ProgressListener listener) throws IOException {
        if (pipeline == null || pipeline.getTimeline() == null || outputPath == null || fps <= 0) {
            throw new IOException("nothing to record");
        }
        Timeline timeline = pipeline.getTimeline();
        loadImages(timeline.getTransitions());
        boolean ok = false;
        try {
            record(timeline, listener);
            ok = true;
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            if (!ok) {
                new File(outputPath).delete();
            }
        }
    }

    public void record(Timeline timeline, ProgressListener listener) throws IOException {
        // VideoEncoderFactory takes the bitrate in kbit/s and the I-frame interval from rotation.
        VideoConfig.Builder builder = new VideoConfig.Builder()
                .setSize(width, height)
                .setBps(bitrate / 1000)
                .setRotation(iFrameInterval);
        builder.fps = fps;
        VideoConfig config = builder.build();
        trackIndex = -1;
        muxerStarted = false;
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec codec = null;
        VideoEncoder2 encoder = null;
        EglCore eglCore = null;
        EGLSurface surface = null;
        boolean muxed;
        try {
            codec = VideoEncoderFactory.createBasicVideoEncoder(config);
            encoder = new VideoEncoder2(codec, config, 1f);
            encoder.setListener(this);
            eglCore = new EglCore();
            surface = eglCore.createWindowSurface(encoder.getInputSurface());
            eglCore.makeCurrent(surface);

            pipeline.setManualDraw(true);
            pipeline.prepare();
            pipeline.resize(MediaUtils.alignTo16(width), MediaUtils.alignTo16(height));
            int duration = timeline.getDuration();
            long frameUs = 1000000L / fps;
            for (long us = 0; us / 1000 <= duration; us += frameUs) {
                if (activity != null && activity.isFinishing()) {
                    throw new IOException("activity finished while recording");
                }
                int time = (int) (us / 1000);
                pipeline.seekTo(time);
                eglCore.setPresentationTime(surface, us * 1000);
                eglCore.swapBuffers(surface);
                if (listener != null) {
                    listener.onProgress(time, duration);
                }
            }
        } finally {
            // The effects' and target's GL names go with this context.
            pipeline.destroy();
            if (eglCore != null) {
                eglCore.makeNothingCurrent();
                eglCore.releaseSurface(surface);
                eglCore.release();
            }
            if (encoder != null) {
                // Ends the stream and waits until the last buffer is muxed.
                encoder.stop();
            } else if (codec != null) {
                codec.release();
            }
            muxed = stopMuxer();
        }
        if (!muxed) {
            throw new IOException("encoder gave no output");
        }
    }

    /**
     * Returns whether the muxer got a track (and so wrote the file).
     */
    public boolean stopMuxer() {
        boolean started = muxerStarted;
        muxerStarted = false;
        try {
            if (started) {
                muxer.stop();
            }
        } finally {
            muxer.release();
            muxer = null;
        }
        return started;
    }

    /**
     * Decodes every image of the batch, waiting up to IMAGE_TIMEOUT_MS for each; an image that
     * fails or times out is left out of the effects.
     */
    public void loadImages(BatchProcessor batch) {
        if (batch == null) {
            return;
        }
        for (ImageTask task : batch.getTasks()) {
            if (task.getState() == ImageTask.INITED2 && task.getBitmap() == null) {
                task.requestState(ImageTask.DECODEED, null);
            }
        }
        for (ImageTask task : batch.getTasks()) {
            long deadline = SystemClock.uptimeMillis() + IMAGE_TIMEOUT_MS;
            while ((task.getState() == ImageTask.STARTED
                    || (task.getState() == ImageTask.INITED2 && task.getBitmap() == null))
                    && SystemClock.uptimeMillis() < deadline) {
                SystemClock.sleep(20);
            }
            if (task.getBitmap() == null) {
                logger.logError("image not decoded: " + task.getUri());
            }
        }
    }

    @Override
    public void onOutputFormatChanged(MediaFormat mediaFormat) {
        trackIndex = muxer.addTrack(mediaFormat);
        muxer.start();
        muxerStarted = true;
    }

    @Override
    public void onVideoOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (!muxerStarted || bufferInfo.size <= 0) {
            return;
        }
        buffer.position(bufferInfo.offset);
        buffer.limit(bufferInfo.offset + bufferInfo.size);
        muxer.writeSampleData(trackIndex, buffer, bufferInfo);
    }

    public interface ProgressListener {
        /** Times in ms, on the recording thread. */
        void onProgress(int recordedDuration, int totalDuration);

        void onComplete(boolean ok);
    }

    public static class Logger {
        public void log(String message) {
            Log.i(TAG, message);
        }

        public void logError(String message) {
            Log.e(TAG, message);
            TrackLogger.instance.appendLog(message);
        }
    }
}
