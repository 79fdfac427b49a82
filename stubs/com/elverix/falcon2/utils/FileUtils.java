package com.elverix.falcon2.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

/** Stand-in for the effects SDK's file helpers (native SDK not shipped), on plain java.io. */
public class FileUtils {

    /** @return 1 when the file exists, 0 otherwise */
    public static int exist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists() ? 1 : 0;
    }

    /** @return the file's UTF-8 text, or null when it can't be read */
    public static String readStringFromFile(String path) {
        if (exist(path) == 0) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
