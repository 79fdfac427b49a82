/*
 * Connects a TextureView's surface to the fragment's video player: when the surface becomes
 * available it is handed to the player, and when it is destroyed it is released here.
 */
package app.login;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * 说明：{@link TextureView.SurfaceTextureListener} 接口的具体实现类，
 *      用于将TextureView的SurfaceTexture交给视频播放器，并在销毁时释放
 */
public class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

    /**
     * 成员变量
     */
    public final FollowVideoFragment followVideoFragment;

    /**
     * 构造函数
     */
    public VideoSurfaceListener(FollowVideoFragment followVideoFragment) {
        this.followVideoFragment = followVideoFragment;
    }

    /**
     * SurfaceTexture可用时的回调
     *
     * @param surface 视频播放器的渲染资源
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // 将渲染资源交给播放器
        FollowVideoFragment.getVideoPlayer(followVideoFragment).setSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * SurfaceTexture销毁时的回调
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 渲染资源销毁,释放Surface资源
        surface.release();
        // Returning true tells TextureView that no rendering into this texture should happen after
        // this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
