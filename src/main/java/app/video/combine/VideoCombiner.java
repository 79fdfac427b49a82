/*
 * Joins several media files end to end into one MPEG-4 file, or copies the file when only one
 * input is given. prepare checks the paths and, for several inputs, opens the first readable clip
 * and a MediaMuxer; combine then starts a ClipExtractor whose callbacks land here. Samples that
 * arrive before every enabled track's format is known are copied into queues and written once the
 * muxer starts. Later samples are shifted by mStartTime, the largest timestamp reached by earlier
 * clips. When a clip ends, the next one is started from the callback thread until the list runs
 * out; then the muxer is released and the listener is told through the main-Looper handler.
 */
package app.video.combine;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.util2.HandlerPoster;
import app.net.log.Logger2;
import app.util2.MediaUtils;
import d.m.a.device.DeviceCheck;
import media.model.EncodedSample;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

// Class VideoCombiner

@TargetApi(18)
public class VideoCombiner implements ClipExtractor.ClipListener {

    // 相关接口
    public static interface CombineListener {
        /**
         * For several inputs, duration is the final timestamp divided by 1000; for one input, it
         * is the copied file's metadata duration.
         */
        void onCombineFinished(boolean canceled, long duration);
    }

    // Configuration
    public List<String> inputPaths;
    public String mOutputPath;

    // Listener
    public CombineListener mListener;
    /**
     * Built on the main Looper; both result notifiers are posted through it.
     */
    public HandlerPoster mHandler = new HandlerPoster(Looper.getMainLooper());

    // Clip extractor
    public ClipExtractor clipExtractor;

    // The muxer
    public MediaMuxer muxer;
    /**
     * Muxer track indices, valid only once startMuxerIfReady has added the tracks.
     */
    public int videoTrack, audioTrack;
    public boolean muxerStarted;

    // Timestamps and clip index
    public long audioPts, videoPts;
    /**
     * Offset in the timestamps' unit, added to every incoming sample time; 0 for the first clip.
     */
    public long mStartTime;
    /**
     * Index of the next input prepareNextClip will try; reset to 0 by prepare and after each
     * finish.
     */
    public int mIndex;

    // Combiner flag
    public boolean prepared;
    public boolean mFinished = true;
    /**
     * These decide which formats the muxer waits for and which tracks it adds; audio samples are
     * also dropped when hasAudio is false.
     */
    public boolean hasVideo = true;
    public boolean hasAudio = true;

    // Formats and queued samples
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    /**
     * Parallel queues: the n-th info always belongs to the n-th buffer, since each pair is added
     * and polled together.
     */
    public LinkedList<ByteBuffer> videoBuffers, audioBuffers;
    public LinkedList<MediaCodec.BufferInfo> videoInfos, audioInfos;

    public VideoCombiner() {
    }

    public void setInputPaths(List<String> paths) {
        inputPaths = paths;
    }

    public void setTracks(boolean video, boolean audio) {
        hasVideo = video;
        hasAudio = audio;
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    public void setListener(CombineListener listener) {
        mListener = listener;
    }

    // 合成配置检查
    public int prepare() {
        // Runs before the path checks, so it also runs when prepare then fails.
        checkAvcDecoder();  // Check avc decoder

        // Check path
        mIndex = 0;
        if (inputPaths == null || inputPaths.size() == 0) {
            Logger2.d("VideoCombiner", "Prepare fail, no input path");
            // Return codes: 0 ready, 11 no usable input, 12 no output path, 13 muxer could not be
            // created.
            return 11;
        }
        if (TextUtils.isEmpty(mOutputPath)) {
            Logger2.d("VideoCombiner", "Prepare fail, no output path");
            return 12;
        }

        // Prepare first clip extractor and muxer
        Log.i("VideoCombiner", "prepare combine videos:" + inputPaths.size());
        // With one input, nothing is opened here; combine copies the file instead.
        if (inputPaths.size() > 1) {
            // prepareNextClip skips inputs whose extractor cannot prepare, so 11 here means none
            // of them could be opened.
            if (!prepareNextClip()) {
                Logger2.d("VideoCombiner", "Prepare fail, no input path");
                return 11;
            }

            try {
                muxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d("VideoCombiner", "Prepare fail, fail to start muxer");
                return 13;
            }
        }

        // The queues exist only after this point, which is why combine refuses to run until
        // prepare has succeeded.
        prepared = true;
        videoBuffers = new LinkedList<ByteBuffer>();
        videoInfos = new LinkedList<MediaCodec.BufferInfo>();
        audioBuffers = new LinkedList<ByteBuffer>();
        audioInfos = new LinkedList<MediaCodec.BufferInfo>();
        Logger2.d("VideoCombiner", "Prepare success");
        return 0;
    }

    // 开始合成
    public void combine() {
        if (!prepared) {
            return;
        }
        if (!mFinished) {
            return;
        }
        // clear data
        videoPts = audioPts = 0;
        mStartTime = 0;
        videoFormat = null;
        audioFormat = null;
        videoBuffers.clear();
        videoInfos.clear();
        audioBuffers.clear();
        audioInfos.clear();

        // start first clip extractor
        if (inputPaths.size() == 1) {
            Log.i("VideoCombiner", "Combine finished with one video.");
            // The copy runs on its own thread and reports through SingleClipTask, not
            // notifyCombineFinished.
            new Thread(new SingleClipTask(this)).start();
        } else {
            clipExtractor.setListener(this);
            clipExtractor.start();
            Log.i("VideoCombiner", "Combine start");
        }
        mFinished = false;
    }

    // 取消合成
    public void cancel() {
        if (mFinished) {
            return;
        }
        if (clipExtractor != null) {
            // We don't need listener any more.
            clipExtractor.setListener(null);
            // The listener was cleared first, so the stopped run does not reach onClipFinished;
            // cancel reports the result itself, using the larger of the two timestamps.
            clipExtractor.stop();
            notifyCombineFinished(true, videoPts > audioPts ? videoPts : audioPts);
        }
        Log.i("VideoCombiner", "cancel combine");
    }

    @Override
    public synchronized void onVideoSample(
            ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // 判断数据是否有效
        if (info.size == 0) {
            return;
        }
        // 将 sps 和 pps 丢弃
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Codec config data is skipped because the muxer receives it through the track format
            // given to addTrack.
            return;
        }
        // 写入到媒体文件
        writeVideoSample(buffer, info);
    }

    @Override
    public synchronized void onAudioSample(
            ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // 判断数据是否有效
        if (info.size == 0) {
            return;
        }
        // 将编解码配置数据丢弃
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        // 是否开启有声
        if (!hasAudio) {
            // Audio is still extracted when disabled; its samples are dropped here.
            return;
        }
        // 写入到媒体文件
        writeAudioSample(buffer, info);
    }

    public final synchronized void writeAudioSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // write packet
        if (!muxerStarted) {
            // Before the muxer starts, the sample is copied into the queue without retiming; the
            // offset is applied when the queue drains.
            queueAudioSample(buffer, info);
        } else {
            // Time adjust
            long time = info.presentationTimeUs + mStartTime;
            // Times are kept increasing with a minimum step of 9643: with audioPts 100,000, a time
            // of 105,000 gives 109,643, while 120,000 is kept as is. A zero audioPts takes the
            // time unchanged.
            if (time > audioPts + 9643 || audioPts == 0) {
                audioPts = time;
            } else {
                audioPts += 9643;
            }
            info.presentationTimeUs = audioPts;

            // write sample data
            try {
                muxer.writeSampleData(audioTrack, buffer, info);
            } catch (IllegalArgumentException e) {
                // Rethrown with the audio track index appended to the message.
                throw new IllegalArgumentException(e.getMessage() + "[at:" + audioTrack + "]");
            }
        }
    }

    public final synchronized void writeVideoSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // write packet
        if (!muxerStarted) {
            queueVideoSample(buffer, info);
        } else {
            // Time adjust
            long time = info.presentationTimeUs + mStartTime;
            // Same rule as for audio: with videoPts 5,000,000 and a new clip's first sample at 0
            // plus mStartTime 5,000,000, the result is 5,009,643.
            if (time > videoPts + 9643 || videoPts == 0) {
                videoPts = time;
            } else {
                videoPts += 9643;
            }
            info.presentationTimeUs = videoPts;

            // write sample data
            try {
                muxer.writeSampleData(videoTrack, buffer, info);
            } catch (IllegalArgumentException e) {
                // Rethrown with the video track index appended to the message.
                throw new IllegalArgumentException(e.getMessage() + "[vt:" + videoTrack + "]");
            }
        }
    }

    // 接收到视频格式信息
    @Override
    public void onVideoFormat(MediaFormat format) {
        Logger2.d("VideoCombiner", "Video format arrive.");
        videoFormat = format;
        startMuxerIfReady();
    }

    // 接收到音频格式信息
    @Override
    public void onAudioFormat(MediaFormat format) {
        Logger2.d("VideoCombiner", "Audio format arrive.");
        audioFormat = format;
        startMuxerIfReady();
    }

    /**
     * Called from both extractor threads; the lock ensures the tracks are added and the muxer
     * started only once.
     */
    public final synchronized void startMuxerIfReady() {
        // 是否已经开始
        if (muxerStarted) {
            return;
        }
        // 判断存在的相关媒体格式有没有都接收到
        if ((videoFormat == null) && hasVideo) {
            return;
        }
        if ((audioFormat == null) && hasAudio) {
            return;
        }
        // 添加 Track
        if (hasVideo) videoTrack = muxer.addTrack(videoFormat);
        if (hasAudio) audioTrack = muxer.addTrack(audioFormat);
        // 开始 Muxer
        muxer.start();
        muxerStarted = true;
        // 先将合成前的媒体信息写入
        if (hasVideo) drainVideoQueue();
        if (hasAudio) drainAudioQueue();
        // Debug info
        Log.d("VideoCombiner", "Combine Muxer start,VT:" + videoTrack + ", AT:" + audioTrack);
    }

    public final synchronized void releaseMuxer() {
        // release muxer
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer = null;
        }
        Log.d("VideoCombiner", "Muxer Release.");
        // Cleared so that any later sample would be queued rather than written to the released
        // muxer.
        muxerStarted = false;
    }

    // 将数据包存到视频队列
    public final synchronized void queueVideoSample(
            ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // A copy is needed because ClipExtractor reuses one buffer for every sample.
        EncodedSample packet = MediaUtils.copyBufferToPacket(buffer, info);
        videoInfos.add(packet.bufferInfo);
        videoBuffers.add(packet.buffer);
    }

    // 将音频数据包存到队列里
    public final synchronized void queueAudioSample(
            ByteBuffer buffer, MediaCodec.BufferInfo info) {
        EncodedSample packet = MediaUtils.copyBufferToPacket(buffer, info);
        audioInfos.add(packet.bufferInfo);
        audioBuffers.add(packet.buffer);
    }

    // 将队列里的视频数据包写入到视频数据里
    public final synchronized void drainVideoQueue() {
        MediaCodec.BufferInfo info;
        // Loops until the info queue is empty; each matching buffer is taken in the same step.
        while ((info = videoInfos.poll()) != null) {
            ByteBuffer buffer = videoBuffers.poll();
            writeVideoSample(buffer, info);
        }
    }

    // 将队列里的音频数据包写入到音频数据里
    public final synchronized void drainAudioQueue() {
        MediaCodec.BufferInfo info;
        while ((info = audioInfos.poll()) != null) {
            ByteBuffer buffer = audioBuffers.poll();
            writeAudioSample(buffer, info);
        }
    }

    @Override
    public void onClipFinished(boolean cancelled) {
        Logger2.d("VideoCombiner", "One Clip combine finish.");
        // 重新调整开始
        mStartTime = videoPts > audioPts ? videoPts : audioPts;
        if (cancelled) {
            notifyCombineFinished(cancelled, mStartTime);
        } else {
            audioPts = videoPts = mStartTime;
            // Runs on the extractor thread that finished last, so the next clip's threads are
            // started from there.
            if (prepareNextClip()) {
                // 设置监听，开始下面的 Clip 拷贝
                clipExtractor.setListener(this);
                clipExtractor.start();
            } else {
                Logger2.d("VideoCombiner", "All Clips combine finish.");
                notifyCombineFinished(false, mStartTime);
            }
            Logger2.d("VideoCombiner", "Clips start time: " + mStartTime);
        }
    }

    // 准备下一个 Clip 状态
    public final boolean prepareNextClip() {
        // A file that fails prepare is skipped, since mIndex has already moved past it; the loop
        // ends when a clip prepares or the list runs out.
        do {
            // 判断是否还有 Clip 存在
            if (mIndex == inputPaths.size()) {
                return false;
            }

            // 准备 Clip 提取器
            clipExtractor = new ClipExtractor();
            clipExtractor.setPath(inputPaths.get(mIndex++));
        } while (clipExtractor.prepare() != 0);
        return true;
    }

    // 通知 Combine 完成
    public final void notifyCombineFinished(final boolean cancelled, long timeMillis) {
        mFinished = true;
        prepared = false;
        mIndex = 0;
        releaseMuxer();
        // notify
        final long duration = timeMillis / 1000;
        if (mListener != null) {
            // Without a listener, nothing is posted; the state reset above still happens.
            mHandler.post(new ResultNotifier(this, cancelled, duration));
        }
    }

    /**
     * Only on the device model DeviceCheck matches, this creates an AVC decoder and releases it at
     * once; every error is logged, and the outcome never changes what prepare returns.
     */
    public final void checkAvcDecoder() {
        if (!DeviceCheck.isHuaweiEvaAl10()) {
            return;
        }

        // Check avc video decoder
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType("video/avc");
            if (codec == null) {
                return;
            }
        } catch (Throwable e) {
            Logger2.e("VideoCombiner", Log.getStackTraceString(e));
            return;
        }
        try {
            codec.release();
        } catch (Throwable e) {
            Logger2.e("VideoCombiner", Log.getStackTraceString(e));
        }
    }
}
