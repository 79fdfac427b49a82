/*
 * Decides from VideoMetadata's width, height and bitrate whether a video file counts as small.
 */
package app.util5;

import app.media.meta.VideoMetadata;

/**
 * 视频资源检测类
 *
 */
public class VideoSizeChecker {
    /**
     * 检测是否是小视频
     *
     * @param path 视频路径
     * @return true 表示是小视频，否则表示不是小视频
     */
    public static boolean isSmallVideo(String path) {
        try {
            VideoMetadata videoInfo = new VideoMetadata(path);
            return isAllowedSize(videoInfo.getWidth(), videoInfo.getHeight(), videoInfo.getBitrate());
        } catch (Throwable t) {
            // Any failure to read the metadata counts as not small.
            return false;
        }
    }

    public static boolean isAllowedSize(int width, int height, int bitrate) {
        // Rules are checked in order. Below 409600 passes at any size; within 960x544 in either
        // orientation passes below 614400; at least 1280x720 in either orientation passes below
        // 1024000; anything else fails. For example, 1920x1080 at 800000 passes, while 1000x600 at
        // 500000 fails because it fits neither size band.
        if (bitrate < (1 << 12) * 100) {
            return true;
        } else if ((width <= 960 && height <= 544 || width <= 544 && height <= 960)
                && bitrate < (1 << 13) * 75) {
            return true;
        } else if ((width >= 1280 && height >= 720 || width >= 720 && height >= 1280)
                && bitrate < (1 << 10) * 1000) {
            return true;
        } else {
            return false;
        }
    }
}
