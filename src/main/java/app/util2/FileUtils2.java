/*
 * Static file helpers for reading assets, copying and deleting files, and creating timestamped
 * media files. Failures are printed and turned into a null, empty or false result rather than
 * thrown. The exception is readStreamToString, which passes IOException to its caller;
 * readAssetText builds on it and catches that exception.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import media.filter.FilePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils2 {

    /**
     * Returns null both when the asset cannot be opened and when BitmapFactory cannot decode its
     * bytes.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is;
        Bitmap bmp = null;
        try {
            is = assetManager.open(path);
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Returns an empty string when the asset is missing or unreadable, so callers cannot tell that
     * apart from an empty file.
     */
    public static String readAssetText(Context context, String fileName) {
        String resuelt = "";
        try {
            InputStream in = context.getAssets().open(fileName);
            resuelt = readStreamToString(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resuelt;
    }

    /**
     * Null or empty paths and missing files are ignored; the result of delete is not checked.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean copyFile(File from, File to) {
        boolean result = false;
        // The destination is removed before the source is checked, so a missing source still
        // deletes an existing destination and then returns false.
        if (to.exists()) {
            to.delete();
        }

        if (from.exists() == false) {

            return false;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            int len = -1;
            byte[] buffer = new byte[1024 * 8];
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // Reached only when the whole source was read, so an exception mid-copy leaves a
            // partial destination and a false result.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The root is external storage when mounted, else the app cache directory. dstPath is appended
     * by plain string concatenation, so it needs a leading separator. Type 1 gives .aac, 2 gives
     * .mp4 and 3 gives .jpg; any other type returns null after the directory has been created.
     */
    public static File createMediaFile(Context ctx, String dstPath, int type) {
        File mediaFile = null;
        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = Environment.getExternalStorageDirectory();
        } else {
            mediaStorageDir = ctx.getCacheDir();
        }
        mediaStorageDir = new File(mediaStorageDir.getAbsolutePath()
                + dstPath);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date());
        // Appends the millisecond remainder, 0 to 999 and not zero-padded (for example _7 or
        // _523), so two files created within the same second usually get distinct names.
        timeStamp += ("_" + System.currentTimeMillis() % 1000);
        switch (type) {
            case 1: {
                mediaFile = new File(mediaStorageDir, timeStamp
                        + ".aac");
                break;
            }
            case 2: {
                mediaFile = new File(mediaStorageDir, timeStamp
                        + ".mp4");
                break;
            }
            case 3: {
                mediaFile = new File(mediaStorageDir, timeStamp
                        + ".jpg");
                break;
            }
        }
        return mediaFile;
    }

    public static File createAacFile(Context ctx) {
        return createMediaFile(ctx, FilePaths.AUDIO_PATH , 1);
    }

    public static File createVideoFile(Context ctx) {
        return createMediaFile(ctx, FilePaths.VIDEO_PATH , 2);
    }

    /**
     * Reads to the end of the stream. All bytes are decoded together with the platform default
     * charset. The stream is not closed here.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        int count;
        StringBuffer buf = new StringBuffer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Collects every chunk before decoding so that a multibyte character split across two
        // 4096-byte reads is still decoded whole.
        do {
            count = in.read(buffer);
            if (count != -1) {
                bytes.write(buffer, 0, count);
            }
        } while (count != -1);
        buf.append(new String(bytes.toByteArray()));

        return buf.toString();
    }

    public static void deleteRecursively(File file) {
        // Children are deleted first because a directory must be empty to be deleted. A null
        // listing, which listFiles returns on an I/O error, falls through to a single delete
        // attempt, and a path that does not exist is left alone.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();

            if (null == files || files.length == 0) {
                file.delete();
            } else {
                for (File subFile : files) {
                    deleteRecursively(subFile);
                }
                file.delete();
            }
        }
    }
}
