package app.ui.video;

import android.view.View;

/**
 * <pre>
 *      desc   : 视频状态变化的回调接口
 * </pre>
 */

public interface VideoStateListener {
    /**
     * 重置状态
     */
    void resetState();

    /**
     * 显示内容
     */
    void showContent(View view);

    /**
     * 隐藏封面
     */
    void hideCover();

}
