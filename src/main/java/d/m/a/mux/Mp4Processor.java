/*
 * Writes encoded video and audio samples into an MPEG-4 file through MediaMuxer. Samples that
 * arrive before the muxer starts go into paired info/buffer queues. The muxer is created and
 * started only after setTracks has fixed the tracks and a format exists for each enabled one; the
 * queued samples are then flushed. With video enabled, audio is always queued, and each written
 * video frame first drains the audio timestamped before it, which interleaves the tracks. Every
 * write rewrites the presentation time so it rises by at least 9643 µs, and reports the elapsed
 * milliseconds to the progress listener; all queue and muxer work is synchronized on the instance.
 */
package d.m.a.mux;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import media.model.EncodedSample;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * 音视频合成器
 */
@TargetApi(18)
public class Mp4Processor implements TrackSink {
    //音频播放时间
    public long lastAudioPts = 0;
    //视频播放时间
    public long lastVideoPts = 0;
    //起始时间
    public long startPts;
    //音视频合成器
    public MediaMuxer muxer;
    //视频轨索引
    public int videoTrackIndex;
    //音轨索引
    public int audioTrackIndex;

    //是否已启动
    public volatile boolean muxerStarted;
    /**
     * Set by setTracks; startMuxerIfReady waits for a format only for enabled tracks and adds a
     * muxer track only for those.
     */
    public boolean videoEnabled = true, audioEnabled = true;
    /**
     * True until the first video sample is written after construction or stop; it only gates a
     * one-time log line.
     */
    public boolean firstFrame = true;
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    /**
     * Each track's info and buffer lists are added to and polled together, so the nth info always
     * describes the nth buffer.
     */
    public LinkedList<ByteBuffer> videoBuffers = new LinkedList<>();
    public LinkedList<MediaCodec.BufferInfo> videoInfos = new LinkedList<>();
    public LinkedList<ByteBuffer> audioBuffers = new LinkedList<>();
    public LinkedList<MediaCodec.BufferInfo> audioInfos = new LinkedList<>();
    /**
     * Output file handed to MediaMuxer; it must be set before the muxer starts.
     */
    public String mPath;
    public ProgressListener mListener;

    public Mp4Processor() {
    }
    /**************************************周期********************************************************/
    /**写入音频**/
    @Override
    public void writeAudioFrame(ByteBuffer buffer, MediaCodec.BufferInfo ainfo) {
        //音频数据
        if (ainfo.size == 0) return;
        //是配置数据，解码配置
        if ((ainfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Codec-config buffers are never written as samples; the muxer gets its track setup
            // only from the MediaFormat passed in.
            return;
        }

        //有视频轨时先缓存，随视频帧按时间戳写入
        if (videoEnabled) {
            // Queued audio is written only from writeVideo through drainAudioUntil, or by
            // flushAudio when the muxer is released.
            queueAudio(buffer, ainfo);
        } else {
            // Audio-only output; writeAudio still queues the sample if the muxer has not started.
            writeAudio(buffer, ainfo);
        }
    }
    /**写入视频**/
    @Override
    public void writeVideoFrame(ByteBuffer buffer, MediaCodec.BufferInfo vinfo) {
        //视频数据
        if (vinfo.size == 0) return;

        //是配置数据
        if ((vinfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }

        // Video is queued until the muxer starts, then written at once.
        synchronized (this) {
            if (!muxerStarted) {
                // Held as an EncodedSample's info and buffer until startMuxerIfReady flushes the
                // video queue.
                queueVideo(buffer, vinfo);
                return;
            }
            writeVideo(buffer, vinfo);
        }
    }

    /**
     * 开始
     */
    @Override
    public void start() {
        // Resets timing so that the next written sample becomes the new origin for getDuration.
        lastVideoPts = 0;
        lastAudioPts = 0;
        startPts = 0;
        // Starts now only if every enabled track already has its format; otherwise a later
        // setVideoFormat or setAudioFormat call starts it.
        startMuxerIfReady();
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // Queued samples are written before the release, and firstFrame is reset so the next
        // session logs its first frame again.
        releaseMuxer();
        firstFrame = true;
        Logger2.d("Mp4Processor", "Stop Pts: " + lastVideoPts);
    }
    /**开始合成器**/

    public final synchronized void startMuxerIfReady() {
        //没有通路，没有解码格式也直接退出
        if (muxerStarted
                || ((videoFormat == null) && videoEnabled)
                || ((audioFormat == null) && audioEnabled)) return;

        //创建音视频合成器
        try {
            // If creation throws, the exception is only printed and muxer keeps its previous
            // value, which is null initially and after releaseMuxer.
            muxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (muxer == null) {
            return;
        }
        //存在视频轨
        if (videoEnabled) {
            // Tracks must be added before muxer.start(); the returned indexes route the later
            // writeSampleData calls.
            videoTrackIndex = muxer.addTrack(videoFormat);
        }
        //存在音频轨
        if (audioEnabled) {
            audioTrackIndex = muxer.addTrack(audioFormat);
        }
        muxer.start();
        // Set before flushing, since writeVideo and writeAudio would otherwise put the samples
        // straight back into the queues.
        muxerStarted = true;
        Logger2.d("Mp4Processor", "Muxer start.");
        if (videoEnabled) {
            // Flushing video also drains queued audio older than each frame; audio later than the
            // last queued frame stays queued until the next video write or the release.
            flushVideo();
        }else if (audioEnabled) {
            flushAudio();
        }
        Logger2.d("Mp4Processor","Buffer End");
    }

    /**关闭合成器**/

    public final synchronized void releaseMuxer() {
        // Flushed while muxerStarted is still true, so the samples are written; if no muxer
        // exists, each polled sample is discarded by the null check in writeVideo and writeAudio.
        if (videoEnabled) {flushVideo();}
        // Remaining audio, such as samples later than the final video frame, goes after all the
        // video.
        if (audioEnabled) {flushAudio();}
        if (muxer != null) {
            try {muxer.release();} catch (Exception e) {e.printStackTrace();}
            muxer = null;
        }
        Logger2.d("Mp4Processor", "Muxer Release.");
        // Cleared last, so later frames go back into the queues until a new start.
        muxerStarted = false;
    }
    /**************************************周期********************************************************/
    /**
     * 设置观察者
     * @param mListener
     */
    public void setListener(ProgressListener mListener) {this.mListener = mListener;}

    /**
     * 设置跟踪
     *
     * @param video
     * @param audio
     */
    @Override
    public void setTracks(boolean video, boolean audio) {
        // Call before the formats arrive: startMuxerIfReady reads these flags to decide which
        // formats to wait for.
        videoEnabled = video;
        audioEnabled = audio;
    }

    @Override
    public void setVideoFormat(MediaFormat format) {handleVideoFormat(format);}

    @Override
    public void setAudioFormat(MediaFormat format) {handleAudioFormat(format);}

    /**
     * 设置输出路径
     *
     * @param path
     */
    public void setFilePath(String path) {mPath = path;}
    //获取时长
    public synchronized long getDuration() {return (Math.max(lastAudioPts, lastVideoPts) - startPts) / 1000;}
    /**************************************编解码数据********************************************************/
    /**
     * Writes a sample to the mp4 file.
     *
     * @param buffer The encoded sample.
     * @param info    The BufferInfo.
     */
    public final synchronized void writeVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) {

        // writeVideoFrame queues frames until the muxer starts. Frames that reach here without a
        // muxer are dropped.
        if (muxer == null) {
            return;
        }

        // With a muxer that is not yet marked started, the sample goes back into the video queue.
        if (!muxerStarted) {
            queueVideo(buffer, info);
            return;
        }

        /**音视频同步**/
        if (audioEnabled) {
            // Uses the frame's original timestamp, before it is rewritten below, so audio recorded
            // before this frame is written first.
            drainAudioUntil(info);
        }

        //时间戳递增，两帧至少间隔 9643 微秒
        if (info.presentationTimeUs > lastVideoPts + 9643) {
            // Example: last 100000 with incoming 105000 gives 109643, while incoming 120000 is
            // kept as is; timestamps sent to the muxer strictly increase.
            lastVideoPts = info.presentationTimeUs;
        } else {
            lastVideoPts += 9643;
        }
        /**原点**/
        if (startPts == 0) {
            // The first sample written on either track sets the origin; the first adjusted time is
            // at least 9643, so startPts is never left at zero after a write.
            startPts = lastVideoPts;
        }

        // The caller's BufferInfo object is changed in place to the adjusted time.
        info.presentationTimeUs = lastVideoPts;
        if (firstFrame) {
            Logger2.d("Mp4Processor", "First frame pts: " + lastVideoPts);
            firstFrame = false;
        }

        muxer.writeSampleData(videoTrackIndex, buffer, info);
        // Reported in milliseconds after each written sample; for example, startPts 9643 and a
        // latest time of 2509643 report 2500.
        if (mListener != null) {mListener.onProgress(getDuration());}
    }

    /**
     * Writes a sample to the mp4 file.
     *
     * @param buffer The encoded sample.
     * @param info    The BufferInfo.
     */
    public final synchronized void writeAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) {

        // Same drop rule as writeVideo when no muxer exists.
        if (muxer == null) {
            return;
        }

        if (!muxerStarted) {
            queueAudio(buffer, info);
            return;
        }

        /**音频同步**/
        if (info.presentationTimeUs > lastAudioPts + 9643) {
            // Audio keeps its own counter with the same 9643 µs minimum step; only startPts is
            // shared with video.
            lastAudioPts = info.presentationTimeUs;
        } else {
            lastAudioPts += 9643;
        }

        if (startPts == 0) {startPts = lastAudioPts;}
        info.presentationTimeUs = lastAudioPts;

        muxer.writeSampleData(audioTrackIndex, buffer, info);
        if (mListener != null) {
            mListener.onProgress(getDuration());
        }
    }
    /**************************************编解码数据********************************************************/
    /**************************************并发********************************************************/

    public final synchronized void handleVideoFormat(MediaFormat format) {
        Logger2.d("Mp4Processor", "Video Format Come");
        videoFormat = format;
        // Every format arrival retries the start, so the muxer starts as soon as the last required
        // format is in.
        startMuxerIfReady();
    }

    public final synchronized void handleAudioFormat(MediaFormat format) {
        Logger2.d("Mp4Processor", "Audio Format Come");
        audioFormat = format;
        startMuxerIfReady();
    }

    public final synchronized void queueVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // MediaUtils.copyBufferToPacket produces the EncodedSample whose info and buffer are
        // stored; both lists grow together.
        EncodedSample sample = MediaUtils.copyBufferToPacket(buffer, info);
        videoInfos.add(sample.bufferInfo);
        videoBuffers.add(sample.buffer);
    }

    public final synchronized void queueAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        EncodedSample sample = MediaUtils.copyBufferToPacket(buffer, info);
        audioInfos.add(sample.bufferInfo);
        audioBuffers.add(sample.buffer);
    }

    /**
     * Writes queued audio strictly older than the given frame, in queue order, and stops at the
     * first sample at or after it or when the queue is empty. Example: with 10000, 30000 and 50000
     * queued and a frame at 40000, the first two are written.
     */
    public final synchronized void drainAudioUntil(MediaCodec.BufferInfo info) {
        while (true) {
            MediaCodec.BufferInfo i = audioInfos.peek();
            if (i != null && i.presentationTimeUs < info.presentationTimeUs) {
                writeAudio(audioBuffers.poll(), audioInfos.poll());
            } else {
                break;
            }
        }
    }

    /**
     * Re-enters the instance lock when called from startMuxerIfReady or releaseMuxer, because Java
     * monitors are reentrant; it ends when the info queue is empty.
     */
    public final synchronized void flushVideo() {
        while (true) {
            MediaCodec.BufferInfo vinfo = videoInfos.poll();
            if (vinfo == null) break;
            writeVideo(videoBuffers.poll(), vinfo);
        }
    }

    public final synchronized void flushAudio() {
        while (true) {
            MediaCodec.BufferInfo ainfo = audioInfos.poll();
            if (ainfo == null) break;
            writeAudio(audioBuffers.poll(), ainfo);
        }
    }
    /**************************************并发********************************************************/

    public interface ProgressListener {
        /**
         * Receives the span in milliseconds between the first written sample and the latest
         * timestamp on either track.
         */
        void onProgress(long duration);
    }
}
