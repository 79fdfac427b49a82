package com.garlerex.api;

import android.text.TextUtils;

import com.garlerex.utils.FileUtils;

import java.io.File;

public class VistaUtil {

    private VistaUtil() {
    }

    /**
     * 解压7z压缩文件
     * @param inFilePath  压缩包文件路径
     * @param outFilePath 文件解压到这个目录下
     * @return  解压结果，参数为空或未初始化时返回 -999
     */
    public static int extract7Zip(String inFilePath, String outFilePath) {
        if (TextUtils.isEmpty(inFilePath) || TextUtils.isEmpty(outFilePath)) {
            return -999;
        }
        // Trailing slashes are stripped, so "/a/b//" becomes "/a/b".
        while (outFilePath.endsWith("/")) {
            outFilePath = outFilePath.substring(0, outFilePath.length() - 1);
        }
        File file = new File(outFilePath);
        // The output directory is deleted and recreated only after the init check passes.
        // A call made before init leaves it untouched and returns -999.
        if (!Vista.isInitSuccessed()) {
            return -999;
        }
        FileUtils.delete(file);
        file.mkdirs();
        return Vista.isInitSuccessed() ? nativeExtract7Zip(inFilePath, outFilePath) : -999;
    }

    private static native int nativeExtract7Zip(String inFilePath, String outFilePath);
}
