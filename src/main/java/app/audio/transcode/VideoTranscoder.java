/*
 * Copies the audio and video samples of a source file into an MPEG-4 file through MediaMuxer
 * without decoding them. start() opens a separate extractor per track so each can be read and
 * advanced on its own, and adds both formats to the muxer. The stored track indices are then
 * replaced with the muxer's indices. Finally start() starts the muxer and a reader thread. That
 * thread reads one audio and one video sample per pass and hands each to a SampleListener, then
 * reports end of stream. Repeat and slow effect settings, the duration and the muxer are kept in
 * fields that static accessors hand out per instance.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import app.media.meta.VideoMetadata;
import d.m.a.n.f.model.PlaybackConfig;
import d.m.a.n.f.model.Timestamp;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.nio.ByteBuffer;

/**
 * 视频转码器，用于改变视频特效
 */
@TargetApi(18)
public class VideoTranscoder {
    /**
     * Log tag used for every message in this class.
     */
    public static final String TAG = "d.m.a.n.h.E";
    /**
     * Two extractors open the same file, one selecting video and one audio, so each track is read
     * at its own position.
     */
    public MediaExtractor videoExtractor;
    public MediaExtractor audioExtractor;
    // 记录音频轨道中位置,如果有
    public int audioTrackIndex = -1;
    // 记录视频轨道中位置,如果有
    public int videoTrackIndex = -1;
    /**
     * Created in start with output format 0, which is MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
     * release frees it.
     */
    public MediaMuxer muxer;
    public SampleReader sampleReader;
    public String sourcePath;
    public String outputPath;
    public PlaybackConfig repeatEffect;
    public Timestamp slowEffect;
    public TranscodeListener mListener;
    // 视频的时间长度，目前只取了视频的时间长度
    public long durationUs;
    /**
     * Built with this so the listener can reach the transcoder's muxer, effects and duration.
     */
    public SampleListener sampleListener = new ProgressTrackListener(this);
    /**
     * 构造器
     * @param src : 源文件
     * @param out : 输出
     */
    public VideoTranscoder(String src, String out){
        this.sourcePath = src;
        this.outputPath = out;
    }

    /**
     * Frees whichever extractors and muxer exist and nulls them, so calling it twice does nothing
     * the second time.
     */
    public final void release(){
        if(audioExtractor != null){
            audioExtractor.release();
            audioExtractor = null;
        }
        if(videoExtractor != null){
            videoExtractor.release();
            videoExtractor = null;
        }
        if(muxer != null){
            muxer.release();
            muxer = null;
        }
    }

    /**
     * Stores the result of copy() and calls reset on it; a null effect leaves the current one in
     * place.
     */
    public void setRepeatEffect(PlaybackConfig effect) {
        if (effect != null) {
            this.repeatEffect = effect.copy();
            this.repeatEffect.reset();
        }
    }

    /**
     * Setting a slow effect clears any repeat effect. setRepeatEffect does not clear slowEffect,
     * so calling it after this keeps both.
     */
    public void setSlowEffect(Timestamp effect) {
        if (effect != null) {
            this.slowEffect = effect;
            this.repeatEffect = null;
        }
    }

    /**
     * Reports onError and returns if either path is null, no track is found, or the muxer cannot
     * be created; otherwise it starts muxing on a new thread.
     */
    public void start(){
        if(sourcePath == null || outputPath == null){
            Logger2.e(TAG, "start fail, path is null");
            if(mListener != null)mListener.onError();
            return;
        }
        try {
            // Audio and video are opened in separate try blocks, so a failure on one track still
            // lets the other be transcoded; a failed track keeps index -1.
            audioExtractor = MediaUtils.openExtractor(sourcePath);
            audioTrackIndex = MediaUtils.selectAudioTrack(audioExtractor);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
        }
        try {
            videoExtractor = MediaUtils.openExtractor(sourcePath);
            videoTrackIndex = MediaUtils.selectVideoTrack(videoExtractor);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
        }

        if (audioTrackIndex == -1 && videoTrackIndex == -1) {
            Logger2.e(TAG, "transform video fail, no track");
            if(mListener != null)mListener.onError();
            return;
        }

        // 可以用于判断源视频是否有音频，如果没有音频的话，下面就不走音频了，如果有从里面拿到音频的MediaFormat为mux抽点什么的
        boolean isAudioTrackSelected = false;
        MediaFormat audioTrackFormat = null;
        if (audioTrackIndex != -1){
            audioTrackFormat = audioExtractor.getTrackFormat(audioTrackIndex);
            isAudioTrackSelected = true;
        }

        // 可以用于判断源视频是否有视频，如果没有视频的话，下面就不走视频了，如果有从里面拿到视频的MediaFormat为mux抽点什么的
        boolean isVideoTrackSelect = false;
        MediaFormat videoTrackFormat = null;
        if (videoTrackIndex != -1){
            videoTrackFormat = videoExtractor.getTrackFormat(videoTrackIndex);
            isVideoTrackSelect = true;
            // 从视频文件拿到视频的duration
            VideoMetadata meta = new VideoMetadata(sourcePath);
            // Metadata duration is in milliseconds, hence the factor of 1000; durationUs stays 0
            // for a file with no video track.
            durationUs = meta.getDuration() * 1000;
        }

        // 创建混合器，这个工具不能执行编码或解码可以放进一些已经处理过的音视频文件到指定的MP4文件
        try {
            muxer = new MediaMuxer(outputPath, 0);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
            if(mListener != null)mListener.onError();
            return;
        }
        if (isVideoTrackSelect){
            // Tracks must be added before muxer.start. Adding video first gives it the muxer's
            // first index, and each index field now holds the muxer index, not the extractor's.
            videoTrackIndex = muxer.addTrack(videoTrackFormat);
        }
        if (isAudioTrackSelected){
            audioTrackIndex = muxer.addTrack(audioTrackFormat);
        }

        // 启动音视频抽取线程，抽取的数据交给MediaMuxer
        sampleReader = new SampleReader(audioExtractor, videoExtractor);
        sampleReader.setSampleListener(sampleListener);
        // 启动混合器
        muxer.start();
        // The reader starts only after muxer.start, so no sample reaches the muxer before it is
        // started.
        sampleReader.start();
    }

    public void setListener(TranscodeListener listener) {
        this.mListener = listener;
    }

    /**
     * Moves video reading back to the key frame at or before timeUs, on the reader's thread (from
     * the sample listener). Returns the time reading goes on from.
     */
    public final long seekVideo(long timeUs) {
        videoExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (sampleReader != null) {
            // Clearing the flag makes the reader loop go back to reading video after it had
            // reached the end of the video track.
            sampleReader.videoEos = false;
        }
        return videoExtractor.getSampleTime();
    }

    /**
     * After start this is the muxer's audio track index; before that, or with no audio, it is -1
     * or the extractor's index.
     */
    public static int getAudioTrackIndex(VideoTranscoder transcoder) {
        return transcoder.audioTrackIndex;
    }

    public static int getVideoTrackIndex(VideoTranscoder transcoder) {
        return transcoder.videoTrackIndex;
    }

    public static long getDurationUs(VideoTranscoder transcoder) {
        return transcoder.durationUs;
    }

    public static TranscodeListener getListener(VideoTranscoder transcoder) {
        return transcoder.mListener;
    }

    public static MediaMuxer getMuxer(VideoTranscoder transcoder) {
        return transcoder.muxer;
    }

    public static PlaybackConfig getRepeatEffect(VideoTranscoder transcoder) {
        return transcoder.repeatEffect;
    }

    public static Timestamp getSlowEffect(VideoTranscoder transcoder) {
        return transcoder.slowEffect;
    }

    public static void releaseThis(VideoTranscoder transcoder) {
        transcoder.release();
    }

    /**
     * trackIndex is the muxer track index; cancel carries the reader's interrupted flag.
     */
    interface SampleListener{
        public void onSample(ByteBuffer buffer, BufferInfo bufferInfo, int trackIndex);
        public void onEndOfStream(boolean cancel);
    }

    /**
     * onProgress takes a whole-number percentage.
     */
    public interface TranscodeListener {
        public void onError();
        public void onCancel();
        public void onFinish();
        public void onProgress(int percentage);
    }

    /**
     * Reader thread that owns one BufferInfo and one buffer, both overwritten on every read, so a
     * listener must use the sample before onSample returns.
     */
    private class SampleReader extends Thread {
        public MediaExtractor audioExtractor;
        public MediaExtractor videoExtractor;
        public SampleListener listener;
        public BufferInfo bufferInfo;
        public boolean interrupted;
        public boolean audioEos = false;
        public boolean videoEos = false;

        public SampleReader(MediaExtractor audio, MediaExtractor video) {
            this.audioExtractor = audio;
            this.videoExtractor = video;
            bufferInfo = new BufferInfo();
        }

        public void setSampleListener(SampleListener listener) {
            this.listener = listener;
        }

        @Override
        public void run(){
            // 512 << 10 is 524,288 bytes, shared by both tracks.
            ByteBuffer buffer = ByteBuffer.allocate(512 << 10);
            boolean finished = false;
            do {
                if(!audioEos){
                    readSample(audioExtractor, buffer);
                    // advance returning false marks the track ended; the sample just read is still
                    // delivered below.
                    audioEos = !audioExtractor.advance();
                    // readSampleData returns a negative size when no sample is available, so this
                    // check skips sending an empty read.
                    if(bufferInfo.size > 0 && listener != null){
                        // The listener gets the muxer's track index of this track.
                        listener.onSample(buffer, bufferInfo, audioTrackIndex);
                    }
                }

                if(!videoEos){
                    readSample(videoExtractor, buffer );
                    videoEos = !videoExtractor.advance();
                    if(bufferInfo.size > 0 && listener != null){
                        listener.onSample(buffer, bufferInfo, videoTrackIndex);
                    }
                }

                // The loop ends once both tracks have ended or the interrupted flag is set, and
                // then reports end of stream once.
                finished = audioEos && videoEos;
                if(finished || interrupted) {
                    finished = true;
                }
            } while (!finished);
            if(listener != null) {
                listener.onEndOfStream(interrupted);
            }
        }

        /**
         * Fills the shared bufferInfo from the extractor's current sample, always at offset 0 of
         * the buffer, and returns the sample's track index, which run does not use.
         */
        public final int readSample(MediaExtractor extractor, ByteBuffer buffer) {
            int size = extractor.readSampleData(buffer, 0);
            long pts = extractor.getSampleTime();
            int track = extractor.getSampleTrackIndex();
            bufferInfo.size = size;
            bufferInfo.offset = 0;
            bufferInfo.flags = extractor.getSampleFlags();
            bufferInfo.presentationTimeUs = pts;
            return track;
        }
    }
}
