/*
 * Reads every sample of one media file's audio and video tracks and hands them, with their
 * formats, to a ClipListener. prepare opens one MediaExtractor per track and must succeed before
 * start, which launches one thread per present track; each thread reports its format, seeks to
 * zero, then pushes samples until the track ends or stop sets cancelled. The done flags are set
 * under this object's lock, and onClipFinished fires once, from whichever thread finishes last.
 * After finishing, prepared is false, so another prepare is needed before start runs again.
 */
package app.video.combine;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.nio.ByteBuffer;

// Class ClipExtractor.

@TargetApi(18)
public class ClipExtractor {

    // Configuration
    public String mPath;

    // Listener
    public ClipListener mListener;

    // Media extractor
    public MediaExtractor audioExtractor, videoExtractor;
    /**
     * -1 means no track of that kind was found or opening the extractor threw; prepare tests this
     * value to set hasAudio and hasVideo.
     */
    public int audioTrack = -1;
    public int videoTrack = -1;
    public boolean hasAudio, hasVideo;

    // Control variable
    public boolean audioDone = true;
    public boolean videoDone = true;
    /**
     * Starts true so that start is accepted after prepare, and so stop returns at once when no run
     * has begun.
     */
    public boolean finish = true;
    /**
     * Set by stop and read by both threads only after each sample has been delivered and advanced
     * past.
     */
    public boolean cancelled = false;
    public boolean prepared = false;

    // Threads
    public VideoWriteThread videoThread;
    public AudioWriteThread audioThread;

    // 方法
    public int prepare() {
        // Configuration check: no input path
        if (TextUtils.isEmpty(mPath)) {
            // Return codes: 0 ready, 1 no path, 2 neither track found.
            return 1;
        }

        // Create MediaExtractor for audio and audio track
        try {
            // Each track gets its own extractor because a MediaExtractor has a single read
            // position, and the two threads read and seek independently.
            audioExtractor = MediaUtils.openExtractor(mPath);
            audioTrack = MediaUtils.selectAudioTrack(audioExtractor);
        } catch (Exception e) {
            // A failure only leaves this track at -1, so a file with a readable video track can
            // still be used.
            e.printStackTrace();
        }

        // Create MediaExtractor for video and video track
        try {
            videoExtractor = MediaUtils.openExtractor(mPath);
            videoTrack = MediaUtils.selectVideoTrack(videoExtractor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Track check: no track
        if (audioTrack == -1 && videoTrack == -1) {
            Logger2.d("VideoClipExtractor", "Prepare fail, no track");
            return 2;
        }

        // set audio and video flag
        if (audioTrack != -1) hasAudio = true;
        if (videoTrack != -1) hasVideo = true;

        // prepare
        prepared = true;
        return 0;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setListener(ClipListener listener) {
        mListener = listener;
    }

    public void start() {
        if (!prepared) {
            return;
        }
        // A run in progress is left alone, so one run never gets a second pair of threads.
        if (!finish) {
            return;
        }
        // Reset flags
        finish = false;
        audioDone = false;
        videoDone = false;
        // Start sample writing threads
        if (hasVideo) {
            videoThread = new VideoWriteThread();
            videoThread.start();
        }
        if (hasAudio) {
            audioThread = new AudioWriteThread();
            audioThread.start();
        }
    }

    public void stop() {
        if (finish) {
            return;
        }
        // Threads notice this only between samples; the joins then block until each thread has
        // signalled done and released its extractor.
        cancelled = true;
        if (videoThread != null) {
            try {
                videoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // 音频和视频，只有当两者都完成时，才说明剪辑完成了
    public final synchronized void setAudioDone() {
        // Both setters share this object's lock, so onFinish never runs in the two threads at
        // once.
        audioDone = true;
        onFinish();
    }

    public final synchronized void setVideoDone() {
        videoDone = true;
        onFinish();
    }

    public final void onFinish() {
        if (finish) {
            return;
        }
        // An absent track never holds up completion; for a video-only file only videoDone matters.
        if (!audioDone && hasAudio) {
            return;
        }
        if (!videoDone && hasVideo) {
            return;
        }
        // Setting finish before notifying makes the listener fire at most once per run, even
        // though both setters call onFinish.
        finish = true;
        prepared = false;
        // Read once into a local so a concurrent setListener(null) between the check and the call
        // cannot cause a null dereference.
        ClipListener listener = mListener;
        if (listener != null) {
            // 通知完成剪辑的消息
            listener.onClipFinished(cancelled);
        }
    }

    // Audio Extract Thread.
    private class AudioWriteThread extends Thread {
        @Override
        public void run() {
            MediaFormat format = audioExtractor.getTrackFormat(audioTrack);
            // Listener
            ClipListener formatListener = mListener;
            if (formatListener != null) {
                formatListener.onAudioFormat(format);
            }
            // seek to zero
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // init input buffer and extract samples
            ByteBuffer aSampleBuffer = ByteBuffer.allocate(1024 * 5);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean sawEOS = false;
            while (!sawEOS) {
                int size = audioExtractor.readSampleData(aSampleBuffer, 0);
                long time = audioExtractor.getSampleTime();
                int flag = audioExtractor.getSampleFlags();
                info.size = size;
                info.offset = 0;
                info.flags = flag;
                info.presentationTimeUs = time;

                // Listener
                ClipListener listener = mListener;
                if (listener != null) {
                    listener.onAudioSample(aSampleBuffer, info);
                }

                // advance returns false after the last sample; when cancelled, the sample just
                // read has already been delivered.
                sawEOS = !audioExtractor.advance() || cancelled;
            }
            // Release
            setAudioDone();
            audioExtractor.release();
        }
    }

    // Video Extract Thread.
    private class VideoWriteThread extends Thread {
        @Override
        public void run() {
            MediaFormat format = videoExtractor.getTrackFormat(videoTrack);
            // Listener
            ClipListener formatListener = mListener;
            if (formatListener != null) {
                formatListener.onVideoFormat(format);
            }
            // seek to zero
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // init input buffer and extract samples
            ByteBuffer vSampleBuffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean sawEOS = false;
            while (!sawEOS) {
                int size = videoExtractor.readSampleData(vSampleBuffer, 0);
                long time = videoExtractor.getSampleTime();
                int flag = videoExtractor.getSampleFlags();
                info.size = size;
                info.offset = 0;
                info.flags = flag;
                info.presentationTimeUs = time;

                // Listener
                ClipListener listener = mListener;
                if (listener != null) {
                    listener.onVideoSample(vSampleBuffer, info);
                }

                // Same exit rule as the audio loop: stop after the last sample or once cancelled
                // is set.
                sawEOS = !videoExtractor.advance() || cancelled;
            }
            // Release
            setVideoDone();
            videoExtractor.release();
        }
    }

    // Interface ClipListener.
    public interface ClipListener {

        // 音频信息
        void onAudioFormat(MediaFormat format);
        void onAudioSample(ByteBuffer buffer, MediaCodec.BufferInfo info);

        // 视频信息
        void onVideoFormat(MediaFormat format);
        void onVideoSample(ByteBuffer buffer, MediaCodec.BufferInfo info);

        // 完成剪辑的通知
        void onClipFinished(boolean cancelled);
    }
}
