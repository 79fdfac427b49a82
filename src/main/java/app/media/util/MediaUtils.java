/*
 * Static helpers for Android media work: they open an MPEG-4 muxer or a MediaExtractor on a file
 * path, read a video's rotation and size into a VideoInfo, and pick a track by MIME prefix.
 * selectTrack walks the extractor's track formats in index order and passes each to dumpFormat. It
 * then tests each with isVideoFormat or isAudioFormat, and the first match is both selected on the
 * extractor and returned. The helpers share no state, but an extractor needs its data source set,
 * as createExtractor does, before selectTrack can read its tracks.
 */
package app.media.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import app.async.VideoInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

/**
 * 音视频工具类
 *
 */
public class MediaUtils {
    /**
     * The output is always MPEG-4, and the MediaMuxer constructor opens the file at path, throwing
     * IOException if it cannot.
     */
    public static MediaMuxer createMuxer(String path) throws IOException {
        return new MediaMuxer(path, MediaMuxer
                .OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public static VideoInfo getVideoInfo(String path) {
        // A null or empty path gives null instead of a VideoInfo, so callers must check the
        // result.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        VideoInfo vi = new VideoInfo();
        vi.setPath(path);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(path);
        // Rotation is optional metadata: when the retriever returns null or empty, setRotation is
        // skipped and VideoInfo keeps its own default.
        String rotateson = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (!TextUtils.isEmpty(rotateson)) {
            int rotate = Integer.valueOf(rotateson);
            vi.setRotation(rotate);
        }
        vi.setWidth(Integer.parseInt(width));
        vi.setHeight(Integer.parseInt(height));
        // Release frees the retriever's native resources, and a failure there is swallowed so it
        // cannot discard the filled VideoInfo.
        try {
            retr.release();
        } catch (Exception e) {
            // All values were read already.
        }
        return vi;
    }

    public static MediaExtractor createExtractor(String path) throws IOException {
        MediaExtractor mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(path);
        return mediaExtractor;
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/ when isVideo is
     * true, or audio/ otherwise, and selects that track on the extractor. For example, with audio
     * at index 0 and video at 1, asking for video selects and returns 1. It returns -1 and selects
     * nothing when the extractor has zero tracks or none match.
     */
    public static int selectTrack(MediaExtractor extractor, boolean isVideo) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            dumpFormat(format);
            if (isVideo) {
                if (isVideoFormat(format)) {
                    extractor.selectTrack(i);
                    return i;
                }
            } else {
                if (isAudioFormat(format)) {
                    extractor.selectTrack(i);
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean isAudioFormat(MediaFormat format) {
        // Matching is by prefix, so any audio/ subtype counts, and a null format counts as not
        // audio.
        return format != null && format.getString(MediaFormat.KEY_MIME).startsWith("audio/");
    }

    public static boolean isVideoFormat(MediaFormat format) {
        return format != null && format.getString(MediaFormat.KEY_MIME).startsWith("video/");
    }

    /**
     * Reaches MediaFormat's internal key/value map through reflection on its non-public getMap
     * method and walks each entry by its boxed type. Reflection failures are caught and printed,
     * so selectTrack carries on even where getMap cannot be found.
     */
    public static void dumpFormat(MediaFormat format) {
        try {
            Method getMap = MediaFormat.class.getDeclaredMethod("getMap");
            getMap.setAccessible(true);
            HashMap<String, Object> map = (HashMap<String, Object>) getMap.invoke(format);
            if (map != null) {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    Object value = map.get(key);
                    if (value instanceof Integer) {
                        int valueInt = (int) value;
                        String s = "" + valueInt;
                    } else if (value instanceof Float) {
                        float floatValue = (float) value;
                        String s = "" + floatValue;
                    } else if (value instanceof Long) {
                        long longValue = (long) value;
                        String str = "" + longValue;
                    } else if (value instanceof String) {
                        String str = (String) value;
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
