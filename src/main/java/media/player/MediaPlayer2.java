package media.player;

import android.content.Context;
import android.view.Surface;

/**
 * 播放器封装
 */
public interface MediaPlayer2 {
    /**
     * 初始化播放器,硬件资源
     */
    int init(Context context);

    /**
     * 设置媒体源
     */
    int setSource(String path);

    /**
     * 停止播放
     */
    int stop();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 设置显示 Surface
     */
    int setDisplay(Surface surface);

    /**
     * 设置播放器显示大小
     */
    int setDisplaySize(int width, int height);

    /**
     * 播放参数监听
     */
    void setListener(PlayerListener listener);

    /**
     * 获取播放进度
     */
    long getCurrentPosition();

    /**
     * 播放位置跳转
     */
    int seek(long time);

    /**
     * 播放暂停
     */
    int pause();

    /**
     * 恢复播放
     */
    int resume();
}
