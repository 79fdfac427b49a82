/*
 * Drives one transcode: it builds a TrackTranscodeThread for decoding, a RenderThread that draws
 * decoded frames into an ImageReader's Surface, and a HandlerThread on which each finished image
 * is passed to X264Encoder. startTranscode runs prepare (render thread, handler thread,
 * setupDecoding, encoder start), seeks the extractor, shares the calling thread's EGL context with
 * the render thread and starts both threads. Audio goes from the decode thread straight to the
 * same encoder. When the decode thread releases its resources, EncodeFinishAdapter calls
 * finishTranscode, which stops the encoder, closes the reader and reports the output path.
 */
package app.transcode;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.renvino.media.api.OnTranscodeListener;
import com.renvino.media.codec.encode.X264Encoder;

import app.geometry.Size;
import app.util.GlTextureFactory;
import app.util.VideoSizeCalculator;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TranscodeTask implements ImageReader.OnImageAvailableListener {
    public long endTimeUs = 0;
    /**
     * Times are in microseconds, matching MediaCodec timestamps and the extractor seek.
     */
    public long startTimeUs = 0;

    public boolean outputDone;
    public boolean inputDone;
    public boolean seekPending;

    public EGLContext eglContext;
    public MediaCodec.BufferInfo bufferInfo;
    public int frameRate;
    public int encodeWidth = 0;
    public int encodeHeight = 0;
    public int outputWidth = 0;//输出的宽
    public int outputHeight = 0;//输出的高
    public int bufferWidth = 0;//surfaceTexture buffer的宽
    public int bufferHeight = 0;//surfaceTexture buffer的高
    public int bitrate;
    public int textureId;

    public ImageReader imageReader;
    public HandlerThread handlerThread;

    public Handler handler;
    public OnTranscodeListener listener;
    public MediaExtractor extractor;

    public MediaFormat audioFormat;

    //解码线程，解码线程内部启动了MediaCodec 负责视频的解码
    public TrackTranscodeThread decodeThread;

    public String inputPath;
    public String outputPath;


    public SurfaceTexture surfaceTexture;

    public X264Encoder encoder;
    /**
     * The first image from the reader is dropped; later ones are encoded.
     */
    public boolean firstFrame = true;

    public RenderThread renderThread;

    public TranscodeTask(){
         encoder = new X264Encoder();
    }

    /**
     * 设置视频输出码率
     *
     * @param bitrate 视频输出码率
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * 设置开始剪切时间
     */
    public void setStartTime(long startTime) {
        this.startTimeUs = startTime;
    }


    /**
     * Detaching the listener before close stops further encodeImage calls on the handler thread;
     * onCompleted receives the output path.
     */
    public final boolean finishTranscode() {
        encoder.stop();
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, handler);
            imageReader.close();
            imageReader = null;
        }
        if (listener != null) {
            listener.onCompleted(outputPath);
        }
        return true;
    }

    /**
     * 将surface图像进行编码
     * @param imageReader 可从中获取surface图像的存储
     */
    public final void encodeImage(ImageReader imageReader) {

        if (imageReader == null) return;

        // The reader holds at most 20 images, and each one is closed below once handled.
        Image image = imageReader.acquireNextImage();
        if (image == null) {
            return;
        }
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        //获取image像素buffer
        ByteBuffer buf = planes[0].getBuffer();
        //图像是由一个个的小点组成的，这个小点我们称之为像素点（Pixel ）
        //像素跨距（PixelStride），来指定没隔多少个Pixel跳到下一个像素值
        int pixelStride = planes[0].getPixelStride();
        //一个图像可能因为某些原因（例如data align）,需要做一定的padding,
        // 也就是说在图像的每一行，可能存在着一些无用的像素,我们把这个无用像素称之为paddingSize
        int rowStride = planes[0].getRowStride();
        // In bytes: with RGBA pixels (pixel stride 4), width 720 and row stride 2,944, padding is
        // 2,944 − 2,880 = 64 per row.
        int rowPadding = rowStride - pixelStride * imageWidth;

        // Integer arithmetic: a 1280-high image gives 1280 * 3 / 8 = 480; for width 720 the byte
        // count passed below is 720 * 480 * 4 = 1,382,400 and the row length 720 * 4 = 2,880.
        int compressHeight = imageHeight * 3 / 8;

        if (!firstFrame) {
            //交给x264编码
            // The image carries the time the render thread stamped on its frame (microseconds, from
            // the SurfaceTexture); the decoder's bufferInfo may already hold a later frame's time.
            encoder.encodeVideoFrame(buf, imageWidth * compressHeight * 4, compressHeight, imageWidth * 4, rowPadding, image.getTimestamp());
        }

        // firstFrame goes back to true only in setupDecoding.
        firstFrame = false;
        //释放当前图像
        image.close();

    }

    public void setListener(OnTranscodeListener listener) {
        this.listener = listener;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    /**
     * Order matters: setupDecoding configures the render thread and registers the reader on the
     * handler, so both must exist first, and the encoder.init inside it runs before startEncoder.
     */
    public boolean prepare() throws IOException {
        // An empty or null path is rejected before any thread starts.
        if (TextUtils.isEmpty(inputPath)) {
            throw new NullPointerException("InputMediaPath is null");
        }
        //创建渲染线程
        createRenderThread();
        //ImageReader回调线程
        startHandlerThread();
        //配置解码，配置编码器，配置渲染线程
        setupDecoding();
        //启动编码器
        startEncoder();
        return true;
    }

    public void setEndTime(long endTime) {
        this.endTimeUs = endTime;
    }


    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * 开始转码工作
     *
     * @return boolean
     */
    public boolean startTranscode() {
        // The listener must be set before this call, because setupDecoding copies it into the
        // render thread.
        try {
            // prepare throws rather than returning false; any exception, including an unsupported
            // frame rate or a missing audio track, lands in the catch and reports
            // onCompleted(null).
            if (!prepare()) return false;
            //视频从开始时间前1秒的关键帧开始读
            extractor.seekTo(Math.max(0, startTimeUs - 1_000_000), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Example for the seek above: a start of 3,000,000 µs seeks to the key frame at or
            // before 2,000,000, and a start under one second seeks from 0.
            seekPending = false;
            inputDone = false;
            // Below, eglGetCurrentContext returns the context current on this thread, or
            // EGL_NO_CONTEXT if there is none; the render thread's context shares with it, which
            // lets it draw the texture created in setupDecoding on this thread.
            outputDone = false;


            //获取当前线程的opengl上下文环境，供渲染线程共享
            eglContext = EGL14.eglGetCurrentContext();
            //renderThread与eglContext 同步
            renderThread.setEglContext(eglContext);
            //共享解码线程的bufferInfo
            renderThread.setBufferInfo(decodeThread.getBufferInfo());

            //开启渲染线程
            renderThread.start();

            //开启解码线程
            decodeThread.startTranscode();
            return true;


        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCompleted(null);
            }
        }
        return false;
    }


    public final void startEncoder() {
        //启动x264编码
        encoder.start();
    }

    /**
     * 视频渲染线程，根据纹理画面渲染到surface界面
     */
    public final void createRenderThread() {
        renderThread = new RenderThread();
    }

    /**
     * 开启ImageReader回调线程
     */
    public final void startHandlerThread() {
        // This thread's looper runs onImageAvailable, which keeps encoding off the render and
        // decode threads.
        handlerThread = new HandlerThread("HWImageReaderHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    /**
     * 配置视频解码等
     *
     * @throws IOException IOException
     */
    public final void setupDecoding() throws IOException {

        // startTimeUs and endTimeUs are copied into the decode thread here, so setStartTime and
        // setEndTime must come before prepare.
        firstFrame = true;

        decodeThread = new TrackTranscodeThread();

        decodeThread.setDataSource(inputPath, outputPath);

        //获取bufferinfo
        bufferInfo = decodeThread.getBufferInfo();

        //配置宽高
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);

        //视频格式
        extractor = decodeThread.getExtractor();
        //视频格式
        MediaFormat decodeFormat = decodeThread.getVideoFormat();

        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Duration is in milliseconds and feeds the render thread's progress percentage.
        long durationLong = Long.valueOf(durationStr);
        renderThread.setDuration(durationLong);
        String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        retriever.release();

        int videoWidth = decodeFormat.getInteger(MediaFormat.KEY_WIDTH);
        int videoHeight = decodeFormat.getInteger(MediaFormat.KEY_HEIGHT);
        //调整输出视频尺寸
        Size size = VideoSizeCalculator.calculate(videoWidth, videoHeight);
        // When the calculator returns null the source size is kept.
        if (size != null) {
            videoWidth = size.width;
            videoHeight = size.height;
        }

        encodeHeight = videoHeight;
        encodeWidth = videoWidth;

        // Example: a 1920x1080 track tagged 90 encodes at 1080x1920; a track already taller than
        // wide is left as it is.
        if (("90".equals(rotationStr) || "270".equals(rotationStr)) && videoWidth > videoHeight) {
            //如果视频需要进行90°或者270°旋转的话，编码的宽高必须互换，否则播放的方向是不对的
            encodeHeight = videoWidth;
            encodeWidth = videoHeight;

        }
        // The output size defaults to the encode size unless it was set beforehand.
        if (outputWidth == 0 || outputHeight == 0) {
            //默认Out 宽高与编码宽高相同，不做修改
            outputWidth = encodeWidth;
            outputHeight = encodeHeight;
        }

        //设置解码格式，输出到surface
        decodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);


        //配置解码器输出格式

        textureId = GlTextureFactory.createTextureId(true);
        surfaceTexture = new SurfaceTexture(textureId);
        //配置解码器输出surface
        decodeThread.configureEncoder(decodeFormat, surfaceTexture);


        //输出到imageReader 的编码尺寸，像素格式为RGBA 8888
        imageReader = ImageReader.newInstance(encodeWidth, encodeHeight, PixelFormat.RGBA_8888, 20);
        // The reader uses the encode size with RGBA_8888 and up to 20 images, and its callbacks
        // run on the handler thread.
        imageReader.setOnImageAvailableListener(this, handler);


        //配置rendThread
        //输出宽高
        renderThread.setSize(outputWidth, outputHeight);
        //渲染输出的surface
        renderThread.setSurface(imageReader.getSurface());
        //解码画面的纹理
        renderThread.setSurfaceTexture(surfaceTexture);
        //画面纹理id
        renderThread.setTextureId(textureId);
        // The listener is copied now, so one set after prepare is never used for progress.
        renderThread.setProgressListener(listener);

        //配置decodeTread
        decodeThread.setEncoder(encoder);
        //配置渲染线程
        decodeThread.setRenderThread(renderThread);
        //设置开始时间
        decodeThread.setStartTime(startTimeUs);
        //设置结束时间
        decodeThread.setEndTime(endTimeUs);


        //音频格式
        audioFormat = decodeThread.getAudioFormat();

        //视频帧率
        frameRate = decodeFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        //帧率低于5 直接抛出异常
        if (frameRate < 5) {
            // Frame rates under 5 fps stop setup with this exception.
            throw new IllegalArgumentException("This frame rate is not supported");
        }

        // Without an audio track, the encoder is not initialised and no finish listener is set; an
        // exception is thrown.
        if (audioFormat != null) {
            // The encoder is given the output size, frame rate, bitrate, the audio sample rate and
            // channel count, and both paths.
            int audioSampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int audioChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            //配置x264编码
            encoder.init(outputWidth, outputHeight, frameRate > 0 ? frameRate : Defaults.defaultFrameRate, bitrate, audioSampleRate, audioChannels, inputPath, outputPath);
            //设置解码完成回调
            decodeThread.setFinishListener(new EncodeFinishAdapter(this));
        } else {
            throw new IllegalArgumentException("AudioDcodeFormat is null");
        }
    }


    /**
     * 一般初始化时将listener注册到handler，
     * handler.post(image)将image的post事件加入到当前handler的消息队列
     *
     * @param reader imagereader
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        // Runs on the handler thread for each image the render thread swaps into the reader's
        // Surface.
        encodeImage(reader);
    }

    /**
     * Called from the decode thread through EncodeFinishAdapter.
     */
    public static boolean finishTranscodeTask(TranscodeTask task) {

        return task.finishTranscode();
    }
}
