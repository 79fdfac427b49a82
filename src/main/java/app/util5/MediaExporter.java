/*
 * Copies a finished video or cover image into the publish directories as key.mp4 or key.jpg
 * through FileCopier.copyWithLimit, passing 9 as the limit.
 */
package app.util5;

import app.cache.CacheDirs;

/**
 * 负责编辑结果的导出（大图/视频导出）
 */
public class MediaExporter extends FileCopier {
    public static boolean exportVideo(String key, String videoSrc) {
        return copyWithLimit(videoSrc, CacheDirs.getPublishVideoDir(), key + ".mp4", 9);
    }

    public static boolean exportImage(String key, String imageSrc) {
        return copyWithLimit(imageSrc, CacheDirs.getPublishCoverDir(), key + ".jpg", 9);
    }
}
