/*
 * Static helpers for the download save directory, taken from the download manager. They check free
 * space on whichever storage holds that directory, build a download's local file path and persist
 * a DownloadInfo there. Both space checks choose internal or external free size by the save path,
 * and a free size of zero or less makes both return false.
 */
package player.download;

import android.content.Context;

import app.download.DownloadInfo;
import app.download.DownloadManager;
import app.util3.StorageUtils;
import com.alivc.player.VcPlayerLog;

public class DownloadHelper {
    public static final String TAG = "D";

    public static String getDownloadPath(Context context) {
        DownloadManager manager = DownloadManager.getInstance(context);
        return manager.getSaveDir();
    }

    public static boolean isStorageLow(Context context) {
        long freeSpace;
        String path = getDownloadPath(context);
        if (StorageUtils.isInternalStorage(path)) {
            freeSpace = StorageUtils.getInternalAvailableSize();
        } else {
            freeSpace = StorageUtils.getExternalAvailableSize();
        }
        // Low only when free space is positive and below the threshold, so a reported size of 0 or
        // less counts as not low.
        return freeSpace > 0 && freeSpace < StorageUtils.LOW_SPACE_THRESHOLD;
    }

    public static boolean lacksSpaceFor(Context context, DownloadTask item) {
        long freeSpace;
        String path = getDownloadPath(context);
        if (StorageUtils.isInternalStorage(path)) {
            freeSpace = StorageUtils.getInternalAvailableSize();
        } else {
            freeSpace = StorageUtils.getExternalAvailableSize();
        }
        if (freeSpace <= 0) {
            return false;
        }
        // Integer arithmetic on the part still to fetch, multiplied before dividing: progress 40
        // and size 1024000 give 60 * 1024000 / 102400 = 600.
        long needSpace = (100 - item.getProgress()) * item.getSize() / 102400L;
        // True when what would be left after that amount is at or below the reserved minimum.
        return freeSpace - needSpace <= StorageUtils.MIN_RESERVED_SPACE;
    }

    /**
     * Vid, quality and format must be set first; vid "abc", quality "HD" and format "m3u8" give
     * "<saveDir>/abc_HD_m3u8.mp4", since ".mp4" is added whatever the format.
     */
    public static String getLocalFilePath(DownloadInfo info, Context context) {
        return getDownloadPath(context) + "/" // store in downloadPath
                + info.getVid() + "_" // vid
                + info.getQuality() + "_" // quality
                + info.getFormat() + ".mp4";
    }

    public static void saveDownloadInfo(DownloadInfo info, Context context) {
        // Each call builds a new DownloadStorage on the current save directory.
        new DownloadStorage(getDownloadPath(context)).save(info);
    }

    /**
     * Only status, progress, save path and vid are set, so the logged title is whatever a new
     * DownloadInfo holds by default.
     */
    public static DownloadInfo createErrorInfo(String vid) {
        // DownloadInfo for error
        DownloadInfo info = new DownloadInfo();

        info.setStatus(DownloadInfo.DownloadStatus.Error);
        info.setProgress(0);
        info.setSavePath(null);
        info.setVid(vid);
        VcPlayerLog.d(TAG, "newErrorDownloadMediaInfoByVid ..title = " + info.getTitle());
        return info;
    }
}
