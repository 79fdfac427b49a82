/*
 * Static file and network helpers: copying an asset or a zip entry to a file, deleting directory
 * contents with or without a reserved list or a name list, and checking whether the active network
 * is Wi-Fi. The stream copies read into a fixed buffer and write each chunk until read returns -1.
 */
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utility {


    /**
     * Does nothing when outPath already exists, so a file left by an earlier run is kept as is.
     */
    public static void copyAssetResource2File(Context context, String assetPath, String outPath) throws IOException {
        File toFile = new File(outPath);
        if (toFile.exists()) {
            return;
        }

        InputStream input = context.getAssets().open(assetPath);
        FileOutputStream output = new FileOutputStream(toFile);

        int BUF_LEN = 4 * 1024;
        byte[] readBuf = new byte[BUF_LEN];
        int bufOffset = 0;
        while ((bufOffset = input.read(readBuf)) != -1) {
            output.write(readBuf, 0, bufOffset);
        }
        output.flush();

        input.close();
        output.close();
    }

    /**
     * Both streams are closed in the finally block even when the copy fails; close ignores any
     * close errors.
     */
    public static void extractEntryToFile(ZipFile zip, ZipEntry entry,String destFilePath) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = zip.getInputStream(entry);
            outputStream = new FileOutputStream(destFilePath);

            copy(inputStream,outputStream);
        } finally {
           close(inputStream);
           close(outputStream);
        }
    }

    private static void copy(InputStream from, OutputStream to)  throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {

            }
        }
    }

    /**
     * Deletes everything under dir except entries in reserved, matched with File.equals, so
     * reserved paths must be in the same form that listFiles returns. A reserved file in a
     * subdirectory keeps that subdirectory non-empty, so its delete call fails and it stays. dir
     * itself is never deleted.
     */
    public static void cleanDirectoryEx(File dir,File[] reserved) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] fs = dir.listFiles();
        if(fs != null){
            for(File f:fs){
                if(reserved!= null && Arrays.asList(reserved).contains(f)){
                    continue;
                }
                if(f.isDirectory()){
                    // Empties the subdirectory first, because File.delete removes only empty
                    // directories.
                    cleanDirectoryEx(f,reserved);
                }
                f.delete();
            }
        }
    }

    /**
     * Removes files recursively but leaves every directory in place, including dir and its
     * subdirectories.
     */
    public static void deleteDirFiles(File dir){
        if(dir == null || !dir.exists()|| !dir.isDirectory()){
            return;
        }
        KLog.d("AliNNJava","begin clear directory: " +  dir.getAbsolutePath());
        for(File file : dir.listFiles()){
            if(file.isFile()){
                KLog.d("AliNNJava","begin delete file: " +  file.getPath());
                file.delete();
            }else if(file.isDirectory()){
                KLog.d("AliNNJava","begin delete directory: " +  file.getPath());
                deleteDirFiles(file);
            }
        }
    }

    /**
     * Deletes only the named direct children of dir. A name that refers to a non-empty directory
     * is not removed, because File.delete fails on it.
     */
    public static void deleteDirFiles(File dir, List<String> fileNames){
        if(dir == null || !dir.exists() || !dir.isDirectory() || fileNames == null || fileNames.isEmpty()){
            return ;
        }
        for(String name:fileNames){
            File f = new File(dir,name);
            if(f.exists()){
                f.delete();
            }
        }
    }

    public static boolean isWifi(Context net) {
        boolean result = false;
        ConnectivityManager cm;
        cm = (ConnectivityManager) net.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni;//NetworkInfo封装了网络链接状态信息
        ni = cm.getActiveNetworkInfo();//(判断一下当前网络是否可用，是否有链接)

        // False when there is no active network or when the active one is any type other than
        // Wi-Fi.
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 0xffc, that is 4092 bytes, used by copy; copyAssetResource2File uses its own 4096-byte
     * buffer.
     */
    private final static int BUFFER_SIZE = 0xffc;

}
