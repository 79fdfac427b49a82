/*
 * Links the recommend page's TextureView to its video player. Each SurfaceTexture that becomes
 * available is handed to the player, and a destroyed one is released here. Size changes and frame
 * updates are ignored.
 */
package app.login;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * 说明：推荐页视频渲染视图的 {@link TextureView.SurfaceTextureListener}，
 *      渲染资源可用时交给播放器
 */
public class VideoSurfaceListener2 implements TextureView.SurfaceTextureListener {

    /**
     * 成员变量
     */
    public final RecommendFragment recommendFragment;

    /**
     * 构造函数
     */
    public VideoSurfaceListener2(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // 将渲染资源交给播放器
        RecommendFragment.getVideoPlayer(recommendFragment).setSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 渲染资源销毁,释放Surface资源
        surface.release();
        // Returning true tells TextureView that nothing more is rendered into this texture, which
        // matches the release call above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
