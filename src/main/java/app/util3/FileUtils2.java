/*
 * File helpers: human-readable sizes, an existence check, JPEG saving, deletion, copying an asset
 * to disk, creating a file with its parent folders, and reading a size. Most errors are swallowed:
 * logged, printed or turned into false. Callers learn of a failure only through the return value,
 * and for delete and copyAssetToFile not at all.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils2 {

    public static String formatFileSize(long fileSize) {
        String fileSizeString;
        // "#.00" always prints two decimals and drops a leading zero. For example, 1536 gives
        // "1.50K", 512 gives "512.00B" and 0 gives ".00B". The thresholds are 1024, 1024² and
        // 1024³.
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            // Returns false for a directory even when the path exists.
            return file.exists() && file.isFile();
        }
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // Only fos is closed in finally, so this flush is what moves the buffered JPEG bytes
            // into the file. Without it the end of the image would be lost.
            bos.flush();
            result = true;
        } catch (IOException e) {
            result = false;
        } finally {
            app.media.util3.IoUtils.closeQuietly(fos);
        }
        return result;
    }

    public static void delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // The result of delete is ignored, so a failed deletion goes unreported.
                file.delete();
            }
        }
    }

    public static void copyAssetToFile(Context context, String srcPath,
                                       String destPath) {
        File file = new File(destPath);
        if (file.exists()) {
            // An existing destination is deleted so the copy overwrites it. The exists check below
            // then passes unless the delete failed, and in that case nothing is copied.
            file.delete();
        }
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // getParentFile is null for a bare file name. That throws here, is caught below,
                // and skips the copy.
                file.getParentFile().mkdirs();
                is = context.getAssets().open(srcPath);
                fos = new FileOutputStream(file);
                // Copies in 10 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[10 * 1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File createFile(String path, boolean keepOld) {
        File file = new File(path);
        // With keepOld true an existing file is returned untouched. With false it is deleted and
        // recreated empty.
        if (!keepOld) {
            if (file.exists()) {
                file.delete();
            }
        }
        if (!file.exists()) {
            try {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                // The File is returned even when creation failed, so it may not exist on disk.
                LogUtils2.error(e, "create file failed:%s", path);
            }
        }
        return file;
    }

    public static long getFileSize(File file) throws Exception {
        long fileSize = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                // available() on a freshly opened FileInputStream gives the bytes left to read,
                // which here is the whole file.
                fileSize = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // A missing file is created empty as a side effect and reported as size 0.
            file.createNewFile();
        }
        return fileSize;
    }
}
