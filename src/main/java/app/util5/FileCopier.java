package app.util5;

import android.text.TextUtils;

import app.file.async.FileUtils2;

import java.io.File;
import java.util.Arrays;

/**
 * 文件复制
 *
 */
public class FileCopier {
    /**
     * 带名称+数量控制的文件复制
     *
     * @param source 源路径
     * @param target 目标路径
     * @param name 文件名
     * @param maxCount 最大数量
     * @param isCopy 为 true 时按目录或文件分别复制
     * @return true 表示处理成功，否则表示失败
     */
    public static boolean copyWithLimit(String source, String target, String name, int maxCount, boolean isCopy) {
        // The order matters: the target is made a directory, any old entry named name is removed,
        // the oldest entries are trimmed, and only then is the source brought in.
        try {
            if (TextUtils.isEmpty(source)) {
                return false;
            }
            File sourceFile = new File(source);
            if (!sourceFile.exists()) {
                return false;
            }
            boolean isDir = sourceFile.isDirectory();
            File f = new File(target);
            if (f.isFile()) {
                // 路径已存在同名文件
                FileUtils2.delete(f);
            }
            if (!f.exists()) {
                // 路径不存在，创建目录
                f.mkdirs();
            }
            // 清除同名文件
            f = new File(target, name);
            FileUtils2.delete(f);
            f = new File(target);
            File[] fs = f.listFiles();
            // Keeps the maxCount newest entries. For example, with maxCount 3 and 5 entries,
            // indexes 4 and 3 (the two oldest) are deleted. The new entry is added afterwards, so
            // maxCount + 1 can remain.
            if (fs != null && fs.length > maxCount) {
                Arrays.sort(fs, new FileTimeComparator());
                for (int i = fs.length - 1; i > maxCount - 1; i--) {
                    FileUtils2.delete(fs[i]);
                }
            }
            // true copies and false moves. target + name is plain concatenation, so target must
            // end with a separator for those paths.
            if (isCopy) {
                if (isDir) {
                    FileUtils2.copyFolder(source, target + name);
                } else {
                    FileUtils2.copyFile(sourceFile, new File(target, name));
                }
            } else {
                FileUtils2.moveFile(new File(source), (target + name));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This form always moves the source.
     */
    public static boolean copyWithLimit(String source, String target, String name, int maxCount) {
        return copyWithLimit(source, target, name, maxCount, false);
    }
}
