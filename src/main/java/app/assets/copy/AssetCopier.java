package app.assets.copy;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * General utility class for APK asset copying operations.
 *
 * Can copy the directories and files under the file directory to the memory card.
 * 可以将安装包下的目录和文件，拷贝到存储卡中。
 */
public class AssetCopier {

    /**
     * Resolved once at class load; each destination is this root plus the asset path, so asset
     * "VideoResource/x" lands at root + "VideoResource/x".
     */
    public static final String storageRootPath = Environment.getExternalStorageDirectory().getPath() + "/";
    public static final String videoResourceDirPath = storageRootPath +
            "VideoResource" + "/";

    private static boolean copyFailed;

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * @param sourceAssetPath
     * Resource directory path under asset.
     * 文件目录
     */
    public static void copyAssets(Context context, String sourceAssetPath) {
        try {
            // list() returns an empty array for a plain file, which selects the file branch below.
            String[] fileNames = context.getAssets().list(sourceAssetPath);
            String destinationPath;
            if (fileNames.length > 0) {
                // Directory copy.
                // 如果是目录，则新建分支
                File fileDir = new File(storageRootPath + sourceAssetPath);
                if (!fileDir.exists()) {
                    // Created before recursing so the children's FileOutputStreams have a parent
                    // directory.
                    fileDir.mkdirs();
                }
                for (String fileName : fileNames) {
                    copyAssets(context, sourceAssetPath + "/" + fileName);
                }
            } else {
                // File copy.
                // 如果是文件，则新建文件
                destinationPath = storageRootPath + sourceAssetPath;
                OutputStream myOutput = new FileOutputStream(destinationPath);
                InputStream myInput = context.getAssets().open(sourceAssetPath);

                byte[] buffer = new byte[1024];
                int length = myInput.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }

                myOutput.flush();
                myInput.close();
                myOutput.close();
            }
        } catch (IOException e) {
            // Failures are printed and recorded so ensureVideoResources can discard a partial copy.
            copyFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * To ensure copying only once, if the videoResourceDir already exists,
     * will not be executed, otherwise the deep folder copy operation will be executed.
     *
     * 为了确保只拷贝一次,如果videoResourceDir已经存在，则不会执行，否则会执行深层文件夹拷贝操作
     * @param context context
     */
    public static void ensureVideoResources(Context context){
        File dir = new File(videoResourceDirPath);
        // The directory's existence is the only copy-once marker, so it is removed again when the
        // copy hit an IOException, letting a later call retry.
        if (!dir.exists()) {
            //Resource copy.
            // 资源拷贝
            copyFailed = false;
            copyAssets(context, "VideoResource");
            if (copyFailed) {
                deleteRecursively(dir);
            } else {
                dir.mkdirs();
            }
        }
    }
}
