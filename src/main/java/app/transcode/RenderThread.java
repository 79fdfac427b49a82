/*
 * Runs on its own thread, holds an EGL context bound to the ImageReader's Surface, and redraws
 * each decoded frame from a SurfaceTexture into that Surface. The decode thread and this thread
 * take turns through two semaphores: the decoder waits on frameConsumed before releasing a frame
 * to the texture, then signals frameAvailable; the loop waits on frameAvailable, draws and swaps,
 * reports progress, then releases frameConsumed. The fields set through the setters are read by
 * run after start, so they are set first.
 */
package app.transcode;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGLContext;
import android.view.Surface;

import com.renvino.media.api.OnTranscodeListener;

import app.egl.EglCore;
import app.render.GlTextureRenderer;

import java.util.concurrent.Semaphore;

/**
 * 本类负责画面的渲染，画面最终渲染到surface表面
 * 1、接受传送过来的eglContext,配置surface和纹理
 * 2、接受TrackTranscodeThread解码视频的解码数据
 * 3、取到视频画面需要的纹理矩阵。
 * 4、返回图片数据，交给ImageReader
 **/
public class RenderThread extends Thread {

    public long durationMs;
    public SurfaceTexture surfaceTexture;
    public EGLContext eglContext;
    public EglCore eglCore;
    public int textureId;
    public Surface surface;
    public GlTextureRenderer textureRenderer;
    public int width;
    public int height;
    //解码线程与渲染线程之间的通信变量
    public Semaphore frameAvailable = new Semaphore(0);
    public Semaphore frameConsumed = new Semaphore(1);

    public boolean running = true;
    public MediaCodec.BufferInfo bufferInfo;
    public OnTranscodeListener progressListener;

    public RenderThread() {
        textureRenderer = GlTextureRenderer.getInstance();
    }

    /**
     * 初始化EGL环境
     */
    public void initEgl() {
        // Guards against a second setup; the context becomes current on the calling thread, so
        // this is called from run.
        if (eglCore == null) {
            running = true;
            eglCore = new EglCore();
            //surface
            eglCore.initWithSurface(surface, eglContext);
            //渲染线程执行opengl操作
            textureRenderer.init();
            //设置显示范围
            textureRenderer.setSize(width, height);
        }
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * 输出画面的宽高
     * @param width 宽
     * @param height 高
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 视频时长（毫秒），用于计算进度
     * @param durationMs 时长
     */
    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setProgressListener(OnTranscodeListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Render
     */
    public void renderLoop() {
        while (running) {
            //等到视频画面通知
            awaitFrame();
            // bufferInfo is the decoder's own object and may already describe a later frame; its
            // time is used only for progress when nothing is drawn after a stop.
            long presentationTimeUs = bufferInfo.presentationTimeUs;
            //未结束时渲染
            if (running) {
                //更新视频画面的纹理
                surfaceTexture.updateTexImage();
                // SurfaceTexture timestamps are in nanoseconds; dividing by 1000 gives
                // microseconds, e.g. 2,000,000,000 ns becomes 2,000,000 µs.
                presentationTimeUs = surfaceTexture.getTimestamp() / 1000;
                float[] matrix = textureRenderer.getTextureMatrix();
                //获取渲染矩阵
                surfaceTexture.getTransformMatrix(matrix);
                //绘制纹理画面
                textureRenderer.draw(textureId);
                //设置显示时间戳
                eglCore.setPresentationTime(presentationTimeUs);
                eglCore.swapBuffers();

            }
            //回调进度
            if (progressListener != null) {
                // Percent of the clip: a frame at 5,000,000 µs in a 10,000 ms video gives 5e6 /
                // 1e7 * 100 = 50.0.
                double progress = (double) presentationTimeUs / ((double) durationMs * 1000.0) * 100.0;
                progressListener.onProgress(progress);
            }

            // Released even after a stop, which wakes a decoder blocked in awaitConsumed.
            markFrameConsumed();

        }
    }

    //等待视频画面帧设置
    public void awaitFrame() {
        // On interrupt the trace is printed and the loop carries on as if a frame had arrived.
        try {
            //可用数量-1
            frameAvailable.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 此方法的作用与signalFrameReady相反，它是通知解码线程，渲染线程已经渲染完成，准备好了。
     */
    public void markFrameConsumed() {
        //未被消费 +1
        frameConsumed.release();
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * 表示有视频画面帧出现，signal
     */
    public void signalFrameReady() {
        //可用数量变为1， 上面的awaitframe 阻塞等待得以成功
        frameAvailable.release();
    }

    /**
     * 等待消费数据
     */
    public void awaitConsumed() {
        //acquire 可以消耗一份的frameConsumed
        try {
            frameConsumed.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setBufferInfo(MediaCodec.BufferInfo bufferInfo) {
        this.bufferInfo = bufferInfo;
    }


    public void stopRender() {
        // Takes effect only once the loop wakes; the decode thread follows this with
        // signalFrameReady so a blocked awaitFrame returns.
        running = false;
    }

    @Override
    public void run() {
        super.run();
        initEgl();
        //渲染线程负责视频画面的渲染
        renderLoop();
        // GL and EGL objects are freed here, on the thread where the context is current.
        textureRenderer.release();
        eglCore.release();
    }
}
