/*
 * Static helpers for file work: MD5 hashing with an optional time limit, recursive delete, move,
 * file and folder copy, path string edits and zip extraction into a directory. Every MD5 entry
 * point ends in computeMd5; getMd5Async wraps it in an Md5Task on TaskDispatcher's background
 * thread, which posts the result back to the UI thread. Deletion alternates between delete and
 * deleteRecursively, one directory level per call. The methods keep no shared state.
 */
package app.file.async;

import android.text.TextUtils;

import app.pool.error.ErrorReporter;
import app.util.codec.Md5Util;
import app.pool.task.TaskDispatcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 一些关于文件读写的工具
 *
 */
@SuppressWarnings("unused")
public class FileUtils2 {


    /**
     * 获取文件的Md5码
     */
    public static String getMd5(File file, long timeout) throws IOException {
        // Same result as getFileMd5; both defer to computeMd5, so an empty string means a timeout
        // or that MD5 is unavailable.
        return computeMd5(file, timeout);
    }

    /**
     * 获取文件的Md5码
     */
    public static String getFileMd5(File file, long timeout) throws IOException {
        return computeMd5(file, timeout);
    }

    /**
     * Receives the hex digest, or an empty string when hashing timed out or failed; Md5Task
     * delivers it on TaskDispatcher's UI thread.
     */
    public interface Md5Callback {

        void onResult(String md5);
    }

    /**
     * 异步获取文件MD5
     */
    public static void getMd5Async(File file, long timeout, Md5Callback callback) {
        // With no callback nothing could receive the result, so no task is posted at all.
        if(callback != null) {
            TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new Md5Task(file, timeout, callback));
        }
    }

    /**
     * 删除文件
     */
    public static boolean delete(File file) {
        return deleteRecursively(file, true);
    }

    /**
     * 重命名文件
     */
    public static boolean moveFile(File source, String path) {
        File target = new File(path);
        File parent = target.getParentFile();
        // renameTo does not create directories, so missing parents are made first; they remain
        // even if the rename then fails.
        if(parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return source.renameTo(target);
    }

    /**
     * Deletes directory contents depth-first, each child through delete, so nested entries go
     * before their parent; root decides whether file itself is deleted afterwards. For dir holding
     * a.txt and sub/b.txt, delete(dir) removes a.txt, then b.txt, then sub, then dir. With root
     * false the directory is emptied but kept.
     */
    public static boolean deleteRecursively(File file, boolean root) {
        if (file.isDirectory()) {
            String[] files = file.list();
            // list returns null on an I/O error, which is treated as having nothing to delete.
            if(files != null) {
                for (int i = 0; i < files.length; i++) {
                    // The first child that cannot be removed ends the walk; later entries stay and
                    // the result is false.
                    if (!delete(new File(file, files[i]))) {
                        return false;
                    }
                }
            }
        }

        // Failures to delete, including thrown ones, only become a false result.
        if(root) {
            boolean success = false;
            try {
                success = file.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return success;
        }

        return true;
    }

    /**
     * 将某个文件拷贝到另一个位置
     */
    public static void copyFile(File source, File dest) throws FileNotFoundException, IOException {
        // A fresh 64 KB buffer per call; callers copying many files can share one through
        // copyFileWithBuffer.
        byte[] buff = new byte[64 * 1024];

        copyFileWithBuffer(source, dest, buff);
    }

    /**
     * 将某个文件拷贝到另一个位置，并传入一个可以复用的缓冲区
     */
    public static void copyFileWithBuffer(File source, File dest, byte[] buff) throws FileNotFoundException, IOException {
        // The source is opened first, so a missing source throws FileNotFoundException before any
        // directory is created.
        FileInputStream ins = new FileInputStream(source);
        int readNum = -1;

        File destFile = dest;

        File parent = destFile.getParentFile();
        if (parent.exists() == false) {
            parent.mkdirs();
        }

        // When dest is an existing directory the copy keeps the source's name inside it: copying
        // a.txt to dir writes dir/a.txt.
        if (destFile.isDirectory()) {
            destFile = new File(destFile, source.getName());
        }

        FileOutputStream outos = new FileOutputStream(destFile);

        try {
            // Each write uses exactly readNum bytes, so leftover bytes in a reused buffer never
            // reach the output.
            while ((readNum = ins.read(buff)) != -1) {
                outos.write(buff, 0, readNum);
            }
        } catch (IOException e) {
            // The exception is rethrown unchanged; the finally block still closes both streams.
            throw e;
        } finally {
            ins.close();
            outos.close();
        }
    }

    /**
     * 计算文件的MD5信息
     *
     * @param file        文件
     * @param timeout 超时时间
     * @return 当前文件的MD5码
     */
    public static String computeMd5(File file, long timeout) throws IOException {
        // The clock starts before the digest and stream are set up, so opening the file counts
        // toward the timeout.
        long startTime = System.currentTimeMillis();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Missing MD5 support is reported as fatal and yields an empty string instead of an
            // exception.
            ErrorReporter.processFatalException(e);
            return "";
        }
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        byte[] buff = new byte[16 * 1024];
        int readNum = -1;
        while ((readNum = bis.read(buff)) > 0) {
            long curTime = System.currentTimeMillis();
            // The limit is checked only between 16 KB chunks, and timeout of 0 or less disables
            // it. With timeout 1000, a chunk read 1200 ms after start discards all progress and
            // returns an empty string.
            if (timeout > 0 && (curTime - startTime > timeout)) {
                bis.close();
                md.reset();
                return "";//超过指定超时时间！
            }
            md.update(buff, 0, readNum);
        }
        bis.close();
        byte[] bytes = md.digest();
        // The 16 digest bytes are turned into a hex string by Md5Util.
        return Md5Util.toHexString(bytes);
    }

    /**
     * 复制文件目录
     */
    public static void copyFolder(String oldPath, String newPath) {
        // Any exception is printed and ends the copy, leaving what was copied so far; callers get
        // no signal.
        try {
            (new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
            File oldDir = new File(oldPath);
            String[] names = oldDir.list();
            // A missing or unreadable oldPath makes list return null, so only the empty newPath
            // directory is created.
            if(names == null) {
                return;
            }
            File temp = null;
            for (int i = 0; i < names.length; i++) {
                // The separator check avoids a doubled separator when oldPath already ends with
                // one.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + names[i]);
                } else {
                    temp = new File(oldPath + File.separator + names[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    // A file with the same name in the destination is overwritten.
                    FileOutputStream output = new FileOutputStream(newPath + "/" +
                            (temp.getName()).toString());
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    // Subfolders recurse with '/'-joined paths, and each call creates its own
                    // destination directory on entry.
                    copyFolder(oldPath + "/" + names[i], newPath + "/" + names[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String replaceExtension(String filePath, String newExt) {
        // Null or empty filePath or newExt returns filePath unchanged.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(newExt)) {
            return filePath;
        }

        // Everything from the last dot onward is replaced, so newExt carries its own dot:
        // "a/b.txt" with ".zip" gives "a/b.zip", and "a/b" without a dot gives "a/b.zip" by
        // appending.
        int index = filePath.lastIndexOf(".");
        if (index < 0) {
            return filePath + newExt;
        } else {
            return filePath.substring(0, index) + newExt;
        }
    }

    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        // Returns the text after the last File.separator: "a/b/c.txt" gives "c.txt", a path ending
        // in a separator gives an empty string, and one without any separator is returned whole.
        int index = filePath.lastIndexOf(File.separator);
        if (index >= 0) {
            return filePath.substring(index + 1, filePath.length());
        } else {
            return filePath;
        }
    }

    public static String joinPath(String p1, String p2) {
        // If either side is null or empty the other is returned as is.
        if (TextUtils.isEmpty(p1)) {
            return p2;
        } else if (TextUtils.isEmpty(p2)) {
            return p1;
        } else {
            // One separator is removed from the end of p1 and the start of p2 before joining with
            // exactly one, so "a/" and "/b" give "a/b".
            if (p1.endsWith(File.separator)) {
                p1 = p1.substring(0, p1.length() - 1);
            }
            if (p2.startsWith(File.separator)) {
                p2 = p2.substring(1);
            }

            return p1 + File.separator + p2;
        }
    }

    /**
     * 解压文件到指定目标位置
     */
    public static void unzip(String archive, String destPath) throws Throwable {
        // Entries are extracted in archive order; any I/O error propagates to the caller.
        ZipInputStream in = new ZipInputStream(new FileInputStream(archive));
        ZipEntry entry = null;
        while ((entry = in.getNextEntry()) != null) {
            String name = entry.getName();
            if (entry.isDirectory()) {
                // Directory entry names end with "/", which is dropped before building the path.
                name = name.substring(0, name.length() - 1);
                File subDir = new File(destPath + File.separator + name);

                // Both paths are made canonical so ".." segments and links are resolved before
                // comparing.
                String rootPath = new File(destPath).getCanonicalPath();
                String subDirPath = subDir.getCanonicalPath();
                if (!rootPath.equals(subDirPath)) {
                    // The trailing "/" keeps a sibling such as /data/out2 from matching the prefix
                    // /data/out.
                    if (!rootPath.endsWith("/")) {
                        rootPath += "/";
                    }

                    // 目标路径不在解压目录内时停止解压
                    if (!subDirPath.startsWith(rootPath)) {
                        // An entry resolving outside destPath ends the whole extraction, not just
                        // that entry; earlier entries stay written and the method returns
                        // normally.
                        break;
                    }
                }

                subDir.mkdirs();
            } else {
                File destFile = new File(destPath + File.separator + name);

                File srcParent = new File(destPath);

                String srcPath = srcParent.getCanonicalPath();
                String destServerPath = destFile.getCanonicalPath();
                // Same containment test as for directory entries, applied to the file's canonical
                // path.
                if (srcPath.equals(destServerPath)) {

                } else {
                    if (srcPath.endsWith("/") == false) {
                        srcPath += "/";
                    }

                    // 目标路径不在解压目录内时停止解压
                    if (destServerPath.startsWith(srcPath)) {

                    } else {
                        break;
                    }
                }

                // Parents are created because an archive need not list a directory entry before
                // the files inside it.
                File parent = destFile.getParentFile();
                if (parent.exists() == false) {
                    parent.mkdirs();

                }


                destFile.createNewFile();

                FileOutputStream out = new FileOutputStream(destFile);
                byte[] buff = new byte[1024];
                while (true) {
                    // in.read reads only the current entry and returns -1 at its end, so each file
                    // gets exactly its own bytes; an existing file is overwritten.
                    int readNum = in.read(buff);
                    if (readNum == -1) {
                        break;
                    } else {
                        out.write(buff, 0, readNum);
                        out.flush();
                    }
                }
                out.close();
            }
        }
        // Also reached after a break, so the archive is closed when extraction stops early.
        in.close();
    }
}
