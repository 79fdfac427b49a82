/*
 * Setters fill the output size, image list, overlay and length, and recordVideo turns them into an
 * MP4 file in one pass. It works out how long each image stays on screen, steps through frames at
 * 25 per second, draws each frame onto the encoder's input surface and drains the encoded output
 * into the muxer after every frame. Decoded bitmaps for the current and the next image are kept
 * across frames, so an image that follows its neighbour is decoded once. The writtenFrames
 * counter, reset at the start of each run, stamps every sample written.
 */
package app.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders a slideshow video from still images: each image is drawn centre-cropped onto an H.264
 * encoder's input surface, with a cross-fade into the next one, and an optional overlay image
 * (png) drawn on top of every frame. stopRecording renders on a new thread and reports through
 * the listener.
 */
public class VideoRecorder {

    public interface OnFinishListener {
        void onResult(boolean success);
    }

    /**
     * At 25 frames per second each frame covers 40 ms, and sample n gets a timestamp of n * 40000
     * µs in drain.
     */
    private static final int FPS = 25;
    /**
     * The cross-fade takes the last 500 ms of every image except the last one.
     */
    private static final long FADE_MS = 500;

    public final Context context;
    public final List<String> imagePaths = new ArrayList<>();
    public String transitionInfo;
    public String overlayPath;
    /**
     * Output size stays 720x1280 unless setOutput is called.
     */
    public int width = 720;
    public int height = 1280;
    public String outputPath;
    /** Length of the whole video in seconds. */
    public int duration;
    /**
     * Reset by recordVideo and raised only for samples actually handed to the muxer; it belongs to
     * the instance, so it counts for one render at a time.
     */
    private long writtenFrames;

    public VideoRecorder(Context context) {
        this.context = context;
    }

    /**
     * Paths joined with "&&".
     */
    public void setImagePath(String paths) {
        // Each call replaces the list, and empty pieces are skipped: "a.jpg&&&&b.jpg" gives two
        // paths.
        imagePaths.clear();
        if (!TextUtils.isEmpty(paths)) {
            for (String p : paths.split("&&")) {
                if (!TextUtils.isEmpty(p)) {
                    imagePaths.add(p);
                }
            }
        }
    }

    public void setTransitionInfo(String transitionInfo) {
        this.transitionInfo = transitionInfo;
    }

    public void setOutput(int width, int height, String outputPath) {
        this.width = width;
        this.height = height;
        this.outputPath = outputPath;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Starts rendering on a new thread; the listener gets the result there.
     */
    public void stopRecording(OnFinishListener listener) {
        // The listener is called on this "slideshow" thread, not the caller's.
        new Thread(new ListenerRunnable(this, listener), "slideshow").start();
    }

    /**
     * Renders the whole video; throws when there is nothing to render or the encoder fails.
     */
    public void recordVideo(OnFinishListener listener) throws IOException {
        if (imagePaths.isEmpty() || TextUtils.isEmpty(outputPath)) {
            throw new IOException("no images or no output");
        }
        // With no duration set each image gets 3 s, so 4 images give 12000 ms.
        long totalMs = duration > 0 ? duration * 1000L : imagePaths.size() * 3000L;
        // Clamped to at least 1 ms so the division t / perImageMs below can never divide by zero,
        // even with more images than milliseconds.
        long perImageMs = Math.max(1, totalMs / imagePaths.size());
        Bitmap overlay = null;
        // The overlay is optional; a missing file or a failed decode leaves it null and frames are
        // drawn without it.
        if (!TextUtils.isEmpty(overlayPath) && new File(overlayPath).isFile()) {
            overlay = BitmapFactory.decodeFile(overlayPath);
        }

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // The surface colour format is what lets createInputSurface feed the encoder from a
        // Canvas.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 4000 * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Surface surface = null;
        try {
            // MediaCodec needs this order: configure, then createInputSurface, then start.
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = encoder.createInputSurface();
            encoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // One-element array so drain can store the muxer track index it creates.
            int[] track = {-1};
            writtenFrames = 0;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // 12000 ms at 25 fps gives 300 frames, with t running 0, 40, 80 … 11960 ms.
            long frames = totalMs * FPS / 1000;
            Bitmap current = null;
            Bitmap next = null;
            int currentIndex = -1;
            for (long f = 0; f < frames; f++) {
                long t = f * 1000 / FPS;
                // Clamped to the last image in case integer rounding of perImageMs leaves time
                // past the final slot.
                int index = (int) Math.min(imagePaths.size() - 1, t / perImageMs);
                if (index != currentIndex) {
                    // The old image is recycled unless it is the very bitmap that becomes current.
                    if (current != null && current != next) {
                        current.recycle();
                    }
                    // Moving on by exactly one image reuses the bitmap preloaded for the fade; any
                    // other jump decodes from disk.
                    current = next != null && index == currentIndex + 1 ? next : load(imagePaths.get(index));
                    next = null;
                    currentIndex = index;
                }
                // Milliseconds already spent on this image: at t = 5750 with perImageMs 3000 and
                // index 1, inImage is 2750.
                long inImage = t - index * perImageMs;
                float fade = 0f;
                // With perImageMs 3000 the fade starts after 2500 ms; inImage 2750 gives fade 0.5,
                // drawn below at alpha 127.
                if (index + 1 < imagePaths.size() && inImage > perImageMs - FADE_MS) {
                    if (next == null) {
                        next = load(imagePaths.get(index + 1));
                    }
                    fade = (inImage - (perImageMs - FADE_MS)) / (float) FADE_MS;
                }
                // Each frame is cleared to black first, so transparent or partly covered areas do
                // not keep the previous frame.
                Canvas canvas = surface.lockCanvas(null);
                try {
                    canvas.drawColor(Color.BLACK);
                    draw(canvas, current, paint, 255);
                    if (fade > 0f) {
                        draw(canvas, next, paint, (int) (fade * 255));
                    }
                    if (overlay != null) {
                        draw(canvas, overlay, paint, 255);
                    }
                } finally {
                    // Posting in finally hands the canvas back even when drawing throws.
                    surface.unlockCanvasAndPost(canvas);
                }
                // Non-blocking drain after each frame keeps the encoder's output queue from
                // filling up.
                drain(encoder, muxer, info, track, false);
            }
            // After end of input the drain waits until the encoder reports end of stream.
            encoder.signalEndOfInputStream();
            drain(encoder, muxer, info, track, true);
        } finally {
            // stop can throw when start was never reached, so it is guarded while release still
            // runs.
            try {
                encoder.stop();
            } catch (Exception ignored) {
            }
            encoder.release();
            if (surface != null) {
                surface.release();
            }
            try {
                muxer.release();
            } catch (Exception ignored) {
            }
        }
    }

    private Bitmap load(String path) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // A 4000x3000 image for 720x1280 output: sample 2 gives 2000x1500, which still covers
        // 720x1280; sample 4 gives 1000x750, which is too short (750 < 1280), so decoding uses 2.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // A file that cannot be decoded ends the whole render with IOException.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    private void draw(Canvas canvas, Bitmap bitmap, Paint paint, int alpha) {
        if (bitmap == null) {
            return;
        }
        // Centre-crop: for 2000x1500 into 720x1280, scale is max(0.36, 0.853) = 0.853, giving
        // 1707x1280 with about 493 px cut off each side.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
    }

    private void drain(MediaCodec encoder, MediaMuxer muxer, MediaCodec.BufferInfo info, int[] track, boolean end) {
        while (true) {
            // While frames are still coming it polls without waiting; at the end it waits up to 10
            // ms per poll until end of stream.
            int status = encoder.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end) {
                    return;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track can only be added once the encoder reports its output format, and the
                // muxer starts right after.
                track[0] = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (status >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(status);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is not written as a sample, since the muxer gets it from
                    // the track format.
                    info.size = 0;
                }
                // Samples that arrive before the track exists are skipped.
                if (info.size > 0 && track[0] >= 0 && data != null) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    // Timestamps come from the count of written samples, not from the encoder, so
                    // spacing is exactly one frame interval.
                    info.presentationTimeUs = writtenFrames++ * 1000000L / FPS;
                    muxer.writeSampleData(track[0], data, info);
                }
                encoder.releaseOutputBuffer(status, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
