/*
 * Combines the audio track of one file with the video track of another into an MP4 file. start
 * opens both extractors and launches two producers: an AudioTransformer that copies or re-encodes
 * audio, and a SampleReader thread that copies raw video samples. Each producer reports its
 * format, and tryStartMuxer adds the tracks and starts the MediaMuxer once every present track has
 * a format; writers block in waitForMuxerStart until then. Reported progress is the average of the
 * two percentages. checkFinished releases everything and notifies the listener once both sides are
 * done.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import d.m.a.device.DeviceCheck;
import app.media.meta.VideoMetadata;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Muxes the audio of one file and the video of another file into a new video. The video
 * samples are copied unchanged.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaTranscoder {
    public final static String TAG = "d.m.a.n.h.u";

    /* Video file to transcode from */
    private String mVideoPath;
    /* Audio file to transcode from */
    private String audioPath;
    /* The video file after transcode */
    private String outputPath;

    /**
     * Set by the producers' format callbacks; tryStartMuxer proceeds only when each present track
     * has one.
     */
    private MediaFormat audioFormat = null;
    private MediaFormat videoFormat = null;

    private AudioTransformer audioCodec = null;
    private MediaExtractor audioExtractor;
    private MediaExtractor videoExtractor;
    private MediaMuxer muxer;
    /**
     * Serves as both the flag and the monitor: signalMuxerStarted sets it and notifies, and
     * waitForMuxerStart blocks on it. It is never reset, so an instance runs only once.
     */
    private final AtomicBoolean muxerStarted = new AtomicBoolean(false);
    private SampleReader videoReader;
    /**
     * Video duration in milliseconds, multiplied by 1000 wherever it is compared with microsecond
     * timestamps; it stays 0 when there is no video track.
     */
    private long duration;
    private int videoProgress = 0;
    private int audioProgress = 0;
    /**
     * These hold extractor track indices after start, then tryStartMuxer overwrites them with
     * muxer track indices; -1 means the track is absent.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private boolean hasAudio = false;
    private boolean hasVideo = false;
    /**
     * Forces audio through a re-encode instead of a copy; set for one device check in the
     * constructor and for ADTS audio in start.
     */
    private boolean audioNeedsTranscode = false;

    private boolean videoDone = false;
    private boolean audioDone = false;
    /**
     * volatile because the SampleReader thread writes it and the audio listener reads it from
     * another thread.
     */
    private volatile boolean videoCancelled = false;

    private AudioTransformer.TransformListener audioCallback = new MuxerAudioListener(this);
    private SampleListener sampleListener = new VideoMuxListener(this);
    private TranscodeListener mListener;

    /**
     * Initialize an media transcoder with paths.
     *
     * @param audioPath  Path to the audio file
     * @param videoPath  Path to the original video file
     * @param outputPath Path to write the result video
     */
    public MediaTranscoder(String audioPath, String videoPath, String outputPath) {
        this.audioPath = audioPath;
        this.mVideoPath = videoPath;
        this.outputPath = outputPath;
        // This device check alone forces audio re-encoding.
        if (DeviceCheck.isSonyF5122()) {
            audioNeedsTranscode = true;
        }
    }

    /**
     * Start muxing with the paths specified in constructor
     */
    public void start() {
        if (audioPath == null || outputPath == null || mVideoPath == null) {
            Logger2.e(TAG, "start fail, path is null");
            if (mListener != null) {
                mListener.onError();
            }
            return;
        }

        // Failures here are only logged; an exception leaves audioTrackIndex at -1, so the track
        // counts as absent.
        try {
            audioExtractor = MediaUtils.openExtractor(audioPath);
            audioTrackIndex = MediaUtils.selectAudioTrack(audioExtractor);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
        }

        try {
            videoExtractor = MediaUtils.openExtractor(mVideoPath);
            videoTrackIndex = MediaUtils.selectVideoTrack(videoExtractor);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
        }

        // Only a run with both tracks missing is an error; a single track still produces an
        // output.
        if (audioTrackIndex == -1 && videoTrackIndex == -1) {
            Logger2.e(TAG, "transform video fail, no track");
            if (mListener != null) {
                mListener.onError();
            }
            return;
        }

        if (audioTrackIndex != -1) {
            hasAudio = true;
        }
        if (videoTrackIndex != -1) {
            hasVideo = true;
            // Duration comes from the video file only, so the audio end time and the audio
            // progress are measured against the video length.
            VideoMetadata metadata = new VideoMetadata(mVideoPath);
            duration = metadata.getDuration();
        }

        // A missing track counts as done from the start.
        if (!hasAudio) {
            audioDone = true;
        }
        if (!hasVideo) {
            videoDone = true;
        }

        // Audio transformer
        if (hasAudio) {
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
            // An ADTS flag in the audio format also forces re-encoding.
            if (audioFormat.containsKey(MediaFormat.KEY_IS_ADTS)) {
                audioNeedsTranscode = true;
            }
            // The window runs from 0 to duration*1000 microseconds, e.g. a 5,000 ms video gives
            // 5,000,000 us; with no video it is 0 to 0.
            audioCodec = new AudioTransformer(audioExtractor, audioFormat, 0L, duration * 1000L);
            audioCodec.setListener(audioCallback);
            audioCodec.setTranscode(audioNeedsTranscode);
            audioCodec.start();
        }

        // Video sample reader
        if (hasVideo) {
            videoReader = new SampleReader(videoExtractor);
            videoReader.setListener(sampleListener);
            videoReader.start();
        }
    }

    /**
     * Stops only the video reader, which then reports onEnd(true) and leads to onCancelled. The
     * audio transformer is not stopped here, and calling this before start does nothing.
     */
    public void stop() {
        if (videoReader != null) {
            videoReader.requestStop(true);
        }
    }

    /**
     * Try to start the muxer
     */
    private synchronized void tryStartMuxer() {
        // Called from both producer threads; synchronized so the muxer is created at most once,
        // and it waits until every present track has delivered its format.
        if (muxer != null || (hasAudio && audioFormat == null) || (hasVideo && videoFormat == null)) {
            return;
        }

        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
            if (mListener != null) {
                mListener.onError();
            }
            try {
                if (muxer != null) {
                    muxer.release();
                }
            } catch (Exception me) {/* Ignore */}

            muxer = null;
            // Writers must not stay blocked; they skip writing while muxer is null.
            signalMuxerStarted();
            return;
        }

        // The muxer's indices replace the extractor indices, and writers use them from here on;
        // every addTrack must come before start.
        if (hasVideo) {
            videoTrackIndex = muxer.addTrack(videoFormat);
        }
        if (hasAudio) {
            audioTrackIndex = muxer.addTrack(audioFormat);
        }
        muxer.start();

        signalMuxerStarted();
    }

    /**
     * Set muxer started
     */
    private void signalMuxerStarted() {
        // Checking inside the lock makes repeated calls harmless.
        synchronized (muxerStarted) {
            if (!muxerStarted.get()) {
                muxerStarted.set(true);
                muxerStarted.notifyAll();
            }
        }
    }

    /**
     * Await muxer started.
     */
    private void waitForMuxerStart() {
        synchronized (muxerStarted) {
            // Returns after a single wait, also when interrupted; callers then check muxer for
            // null before writing.
            if (!muxerStarted.get()) {
                try {
                    muxerStarted.wait();
                } catch (InterruptedException e) {
                    /* Ignore */
                }
            }
        }
    }

    /**
     * Check if all sources are done, if done, finish.
     *
     * @param success True if success, otherwise false.
     */
    private synchronized void checkFinished(boolean success) {
        // Runs to the end only for whichever producer finishes last; the first one to finish
        // returns here.
        if (!videoDone || !audioDone) {
            return;
        }

        // Without a muxer tryStartMuxer has already reported onError.
        boolean muxed = muxer != null;
        this.release();

        if (!muxed) {
            return;
        }
        // Success gives onFinished and failure gives onCancelled; a failed muxer start was already
        // reported as onError.
        if (success) {
            if (mListener != null) {
                mListener.onFinished();
            }
        } else if (mListener != null) {
            mListener.onCancelled();
        }
    }

    /**
     * Release internal resources
     */
    private void release() {
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }

        if (videoExtractor != null) {
            videoExtractor.release();
            videoExtractor = null;
        }

        // Each resource is nulled after release, so a second call does nothing.
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
    }

    public void setListener(TranscodeListener listener) {
        this.mListener = listener;
    }

    /**
     * onProgress receives percentages from the producer threads; onFinished, onCancelled and
     * onError report how a run ended.
     */
    public interface TranscodeListener {
        void onProgress(int percent);

        void onFinished();

        void onCancelled();

        void onError();

    }

    /**
     * Writes the audio samples into the muxer.
     */
    private static class MuxerAudioListener implements AudioTransformer.TransformListener {
        private final MediaTranscoder transcoder;

        public MuxerAudioListener(MediaTranscoder transcoder) {
            this.transcoder = transcoder;
        }

        @Override
        public void onFormatChanged(MediaFormat mediaFormat) {
            Logger2.d("MuxerAudioCodecListener", "onFormatChanged:" + mediaFormat);
            // Written on the transformer's callback; tryStartMuxer reads it under the transcoder's
            // monitor.
            transcoder.audioFormat = mediaFormat;
            transcoder.tryStartMuxer();
        }

        @Override
        public void onSampleData(ByteBuffer outBuffer, MediaCodec.BufferInfo info) {
            // Blocks until the muxer has started or failed to start.
            transcoder.waitForMuxerStart();

            if (transcoder.muxer != null) {
                transcoder.muxer.writeSampleData(transcoder.audioTrackIndex, outBuffer, info);
            }

            // With no video duration, progress jumps to 100 and is reported halved, so audio alone
            // reports 50.
            if (transcoder.duration == 0) {
                transcoder.audioProgress = 100;
                if (transcoder.mListener != null) {
                    transcoder.mListener.onProgress(transcoder.audioProgress / 2);
                }
                if (transcoder.audioProgress % 10 == 0) {
                    Logger2.d(TAG, "transcode audio progress:" + transcoder.audioProgress);
                }
                return;
            }

            // Example: 2,500,000 us into a 5,000 ms video gives 2,500,000*100/5,000,000 = 50; the
            // reported value is (videoProgress + 50) / 2.
            transcoder.audioProgress = (int) (info.presentationTimeUs * 100L / (transcoder.duration * 1000));
            if (transcoder.mListener != null) {
                transcoder.mListener.onProgress((transcoder.videoProgress + transcoder.audioProgress) / 2);
            }
            // Only multiples of ten are logged.
            if (transcoder.audioProgress % 10 == 0) {
                Logger2.d(TAG, "transcode audio progress:" + transcoder.audioProgress);
            }
        }

        @Override
        public void onFinished(boolean canceled) {
            Logger2.d("MuxerAudioCodecListener", "onFinished, cancelled:" + canceled);
            transcoder.audioDone = true;
            transcoder.audioProgress = 100;
            // The outcome comes from the video side: an audio cancellation alone still ends in
            // onFinished.
            transcoder.checkFinished(!transcoder.videoCancelled);
        }
    }

    /**
     * Callbacks from SampleReader, all on its thread: one format, then samples, then one end.
     */
    interface SampleListener {
        void onFormatChanged(MediaFormat format);

        void onSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);

        void onEnd(boolean canceled);
    }

    private static class VideoMuxListener implements SampleListener {
        private final MediaTranscoder transcoder;

        public VideoMuxListener(MediaTranscoder transcoder) {
            this.transcoder = transcoder;
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            transcoder.videoFormat = format;
            transcoder.tryStartMuxer();
        }

        @Override
        public void onSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            // Zero-size reads, including the -1 that readSampleData returns when no sample is
            // left, are skipped.
            if (bufferInfo.size <= 0) {
                return;
            }

            transcoder.waitForMuxerStart();
            if (transcoder.muxer != null) {
                transcoder.muxer.writeSampleData(transcoder.videoTrackIndex, byteBuf, bufferInfo);
            }

            if (transcoder.duration == 0) {
                transcoder.videoProgress = 100;
                if (transcoder.mListener != null) {
                    transcoder.mListener.onProgress(transcoder.videoProgress / 2);
                }
                if (transcoder.videoProgress % 10 == 0) {
                    Logger2.d(TAG, "transcode video progress:" + transcoder.videoProgress);
                }
                return;
            }
            // Example: 1,000,000 us into a 4,000 ms video gives 25; it is then averaged with
            // audioProgress.
            transcoder.videoProgress = (int) (bufferInfo.presentationTimeUs * 100L / (transcoder.duration * 1000));
            if (transcoder.mListener != null) {
                transcoder.mListener.onProgress((transcoder.videoProgress + transcoder.audioProgress) / 2);
            }
            if (transcoder.videoProgress % 10 == 0) {
                Logger2.d(TAG, "transcode video progress:" + transcoder.videoProgress);
            }
        }

        @Override
        public void onEnd(boolean canceled) {
            Logger2.d("MuxerVideoListener", "onEnd, cancelled:" + canceled);
            // Stored before videoDone is set, so an audio side that finishes later passes the
            // cancellation into checkFinished.
            transcoder.videoCancelled = canceled;
            transcoder.videoDone = true;
            transcoder.checkFinished(!canceled);
        }
    }

    /**
     * Thread that copies samples of the selected video track from the extractor in read order,
     * without decoding.
     */
    private class SampleReader extends Thread {
        private MediaExtractor extractor;
        private MediaCodec.BufferInfo bufferInfo;
        private SampleListener listener;
        /**
         * Set from the caller's thread by stop and checked once per sample.
         */
        private boolean stopRequested;
        private boolean endOfStream = false;

        public SampleReader(MediaExtractor extractor) {
            this.extractor = extractor;
            this.bufferInfo = new MediaCodec.BufferInfo();
        }

        public void requestStop(boolean stop) {
            this.stopRequested = stop;
        }

        public void setListener(SampleListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // A single 512 KiB buffer is reused for every sample; each sample reaches the listener
            // before the next read overwrites it.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 512);
            if (listener != null) {
                // The format is read from the outer videoExtractor, which is the same extractor
                // start passed in.
                final MediaFormat format = videoExtractor.getTrackFormat(videoTrackIndex);
                listener.onFormatChanged(format);
            }

            // Reads, advances, then delivers; because endOfStream comes from advance(), the last
            // sample is still delivered before the loop ends.
            do {
                readSample(extractor, byteBuffer);
                endOfStream = !extractor.advance();
                if (bufferInfo.size > 0 && listener != null) {
                    listener.onSample(byteBuffer, bufferInfo);
                }
            } while (!(endOfStream || stopRequested));

            if (listener != null) {
                // Reports cancellation whenever a stop was requested, even if the stream had also
                // ended.
                listener.onEnd(stopRequested);
            }
        }

        /**
         * Fills the shared bufferInfo from the extractor's current sample; run ignores the
         * returned track index.
         */
        private int readSample(MediaExtractor extractor, ByteBuffer byteBuffer) {
            int sampleSize = extractor.readSampleData(byteBuffer, 0);
            long presentationTimeUs = extractor.getSampleTime();
            int sampleTrackIndex = extractor.getSampleTrackIndex();

            bufferInfo.size = sampleSize;
            bufferInfo.offset = 0;
            bufferInfo.flags = extractor.getSampleFlags();
            bufferInfo.presentationTimeUs = presentationTimeUs;

            return sampleTrackIndex;
        }
    }
}
