/*
 * Reads an input file with MediaExtractor, decodes its video track through a MediaCodec whose
 * output goes to a SurfaceTexture, and hands each kept frame to RenderThread; afterwards it copies
 * the audio track's compressed samples straight to X264Encoder. Setup order is setDataSource,
 * configureEncoder, the setters, then startTranscode, which starts the codec and this thread. run
 * decodes video until the end time or end of stream, stops and joins the render thread, rewinds
 * for audio, spins until the encoder reports completion, then release fires the finish listener.
 * Only samples from startTimeUs on are rendered or written, stopping at endTimeUs.
 */
package app.transcode;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.renvino.media.codec.encode.X264Encoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 负责音视频的解码
 * <p>
 * 视频将由MediaCodec解码为surface界面，并将其呈现至显示界面。通过ImageReader读取surface的画面数据
 * ，接着使用x264编码后到本次的视频文件中。
 * <p>
 * 1、MediaCodec负责对视频进行解码
 * 2、Surface、SurfaceTexture、eglContext交给RenderThread使用
 * 3、ImageReader获取画面数据交给x264编码
 * <p>
 **/
public class TrackTranscodeThread extends Thread {
    /**
     * 解码完成接口
     */
     public interface FinishListener{
        void onFinished();
    }

    public String inputPath;
    public String outputPath;
    public int audioTrack = -1;//音频轨道
    public int videoTrack = -1;//视频轨道
    public MediaExtractor extractor;
    public MediaCodec decoder;//负责视频解码器
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;

    public boolean running = false;
    public boolean outputDone = false;
    public RenderThread renderThread; //负责渲染视频画面
    public long endTimeUs = 0;
    public long startTimeUs = 0;
    public X264Encoder encoder;//负责JNI编码工作
    public MediaCodec.BufferInfo bufferInfo;
    public boolean videoInputEos = false;
    public boolean audioInputEos = false;
    public FinishListener finishListener;

    /**
     * 适配安卓版本
     */
    public final ByteBuffer getInputBuffer(MediaCodec codec, int index) {
        // From API 21 MediaCodec hands out single input buffers; older releases only offer the
        // whole array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getInputBuffer(index);
        } else {
            return codec.getInputBuffers()[index];
        }
    }

    //设置开始时间
    public void setStartTime(long startTime) {
        this.startTimeUs = startTime;
    }

    /**
     * 配置解码器
     *
     * @param videoFormat 视频格式
     * @param surfaceTexture surface纹理
     */
    public void configureEncoder(MediaFormat videoFormat, SurfaceTexture surfaceTexture) {

        // A file without a video track has no format, and the decoder is then left unconfigured.
        if (videoFormat == null) return;

        //创建输出surface
        Surface surface = new Surface(surfaceTexture);
        //如果这个format是用于解码器，outputSurface如果配置了surface 就直接可以渲染surface界面上了
        decoder.configure(videoFormat, surface, null, 0);

        try {
            MediaCodec unused = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            unused.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setEncoder(X264Encoder encoder) {
        this.encoder = encoder;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }


    public void setRenderThread(RenderThread renderThread) {
        this.renderThread = renderThread;
    }

    /**
     * 设置素材地址
     */
    public void setDataSource(String inputPath,String outputPath) throws IOException {

        this.inputPath = inputPath;
        this.outputPath = outputPath;
        // bufferInfo is created here and later shared with RenderThread, so it exists only after
        // this call.
        bufferInfo = new MediaCodec.BufferInfo();
        extractor = new MediaExtractor();
        extractor.setDataSource(this.inputPath);
        //这个素材的track数，MediaExtractor 这个类是分别读取出音频和视频数据的
        int trackCount = extractor.getTrackCount();
        // If several tracks share a kind, the last one wins; the decoder is made for the video
        // track's mime type, e.g. video/avc.
        for (int index = 0; index < trackCount; index++) {
            MediaFormat trackFormat = extractor.getTrackFormat(index);
            String mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio")) {
                //拿到音频轨道
                audioTrack = index;
                audioFormat = extractor.getTrackFormat(audioTrack);
            } else if (mimeType.startsWith("video")) {
                //拿到视频轨道
                videoTrack = index;
                videoFormat = extractor.getTrackFormat(videoTrack);
                //创建解码器
                decoder = MediaCodec.createDecoderByType(mimeType);
            }
        }
    }

    /**
     * 启动解码器和解码线程
     *
     * @return boolean
     */
    public boolean startTranscode() {
        // The decoder must already be configured through configureEncoder; start() then runs run
        // on this thread. Returns true in every case.
        running = true;
        //MediaCodec 在初始化之后，切换到Executing 状态，可以自由使用start 和 stop
        decoder.start();
        //开启解码线程
        start();
        return true;
    }

    /**
     * 音频裁剪，将采样数据交给JNI写入
     *
     * @param inputBuffer 输入缓冲
     * @return 音频是否处理结束
     */
    public final boolean writeAudioSample(ByteBuffer inputBuffer) {
        boolean endOfAudio = false;
        // clear resets position and limit so readSampleData fills the buffer from offset 0.
        inputBuffer.clear();
        extractor.selectTrack(audioTrack);
        //获取到当前音频采样点
        int sampleSize = extractor.readSampleData(inputBuffer, 0);
        long presentationTimeUs = extractor.getSampleTime();
        // Samples before startTimeUs are skipped but still advanced past; the sample that reaches
        // endTimeUs is written and ends the loop. With start 2,000,000 and end 5,000,000 µs, a
        // sample at 1,980,000 is dropped and one at 5,010,000 is written before returning true.
        if (sampleSize != -1 && presentationTimeUs >= startTimeUs) {
            if (presentationTimeUs >= endTimeUs) {
                endOfAudio = true;
            }
            //读取到当前音频采样数据
            byte[] sampleData = new byte[sampleSize];
            inputBuffer.get(sampleData);
            //交给JNI编码
            encoder.muxerAudioPacket(sampleData, sampleSize, presentationTimeUs);

        }
        //读取下一帧音频
        audioInputEos = !extractor.advance();
        endOfAudio = endOfAudio || audioInputEos;
        return endOfAudio;
    }

    //获取视频格式
    public MediaFormat getVideoFormat() {
        return videoFormat;
    }

    //设置结束时间
    public void setEndTime(long endTime) {
        this.endTimeUs = endTime;
    }


    //获取音频格式
    public MediaFormat getAudioFormat() {
        return audioFormat;
    }

    //bufferinfo
    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    //获取extractor
    public MediaExtractor getExtractor() {
        return extractor;
    }


    public void release() {
        //停止解码线程
        running = false;

        // decoder is nulled so a second call skips it; the extractor is released but its reference
        // kept.
        if (decoder != null) {
            //停止解码器
            decoder.stop();
            //释放解码器
            decoder.release();
            decoder = null;
        }
        //释放extractor
        if (extractor != null) {
            extractor.release();
        }

        videoTrack = -1;
        audioTrack = -1;

        // This is the last step of run; the listener set by TranscodeTask stops the encoder and
        // reports completion.
        if (finishListener != null) {
            finishListener.onFinished();
        }

    }

    /**
     * 视频画面解码，此处会把视频文件解码为SurfaceTexture画面,当时调用releaseOutputBuffer时surface进行数据渲染
     * 经过设置好的渲染线程渲染后，ImageReader获取到图片数据，将其交给JNI编码。
     *
     * @return boolean 是否结束
     */
    public final boolean decodeVideoFrame() {
        boolean endOfOutput = false;//是否结束
        // Once end of stream has been queued, input is skipped and the call only drains output;
        // each dequeue waits up to 1200 µs.
        int inputIndex = videoInputEos ? -1 : decoder.dequeueInputBuffer(1200);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = getInputBuffer(decoder, inputIndex);
            inputBuffer.clear();
            extractor.selectTrack(videoTrack);
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            // readSampleData returns -1 after the last sample; an empty buffer flagged
            // end-of-stream tells the decoder to flush the frames it still holds.
            if (sampleSize != -1) {
                //把数据压入视频解码器
                decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
            } else {
                decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                videoInputEos = true;
            }
            //获取下一帧数据
            extractor.advance();
        }
        //取出排队中的输出缓冲区索引
        while (true) {
            //最多等待1200微秒
            int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 1200);
            //仅仅释放缓冲区有数据的帧
            if (outputIndex >= 0) {
                //当前的帧数
                long presentationTimeUs = bufferInfo.presentationTimeUs;
                //截取部分视频画面
                boolean doRender = (bufferInfo.size != 0 && presentationTimeUs <= endTimeUs && presentationTimeUs >= startTimeUs);
                // Empty buffers and frames outside start..end are released unrendered; e.g. with
                // start 2,000,000 µs, a frame at 1,500,000 reached from the earlier key-frame seek
                // is decoded but not drawn.
                if (doRender) {
                    try {
                        //未消耗完时，进行等待
                        if (!outputDone) {
                            // Blocks until the render thread has finished the previous frame, so
                            // at most one frame waits on the SurfaceTexture and none is replaced
                            // before updateTexImage reads it.
                            renderThread.awaitConsumed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //释放缓冲区，将数据渲染到surface，将本段画面渲染到surface上
                    //surface刚配置时有surfaceTexture，对surfaceTexture拥有写入权限，所以能渲染出画面
                    boolean render = true;
                    // The release comes after the wait and before the signal, so the render
                    // thread's updateTexImage finds this frame.
                    decoder.releaseOutputBuffer(outputIndex, render);
                    //上下两个需要搭配
                    //通知渲染线程有新画面
                    renderThread.signalFrameReady();
                } else {
                    boolean render = false;
                    decoder.releaseOutputBuffer(outputIndex, render);
                }

                // A frame at exactly endTimeUs is still rendered, then decoding ends.
                if (bufferInfo.presentationTimeUs >= endTimeUs
                        || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfOutput = true;
                    break;
                }
            } else {
                // No output was ready: the caller loops to feed more input or poll the decoder
                // again until it reports end of stream.
                endOfOutput = outputDone;
                break;
            }
        }
        return endOfOutput;
    }


    @Override
    public void run() {
        super.run();
        //读取视频相关数据
        if (videoTrack >= 0) {
            while (running) {
                // decodeVideoFrame returns true at the end time or at end of stream.
                boolean endOfVideo = decodeVideoFrame();
                if (endOfVideo) break;
            }
            //视频解码完成，停止渲染线程
            renderThread.stopRender();
            try {
                //signal渲染线程
                renderThread.signalFrameReady();
                renderThread.join();//等待渲染线程结束
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //读取音频采样数据
        if (audioTrack >= 0) {
            // 1024 << 6 is 65,536 bytes, the room given to one audio sample.
            ByteBuffer inputBuffer = ByteBuffer.allocate(1024 << 6);
            if (videoTrack >= 0) {
                // Video decoding moved the extractor forward; unselecting video and seeking to 0
                // makes readSampleData return audio samples from the file's start.
                extractor.unselectTrack(videoTrack);
            }
            extractor.selectTrack(audioTrack);
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (running) {
                boolean endOfAudio = writeAudioSample(inputBuffer);
                if (endOfAudio) break;
            }
            inputBuffer.clear();
        }
        // Spins until isCompleted returns 0 or less.
        while (encoder.isCompleted() > 0) {
            //等待音视频线程编码完成
            //音视频编码完成后才能退出本线程
        }
        // release follows on this thread and invokes the finish listener.
        running = false;

        //释放资源
        release();
    }
}
