/*
 * Reads a whole file into a String and compares character sequences one char at a time. Read
 * failures are reported through ErrorReporter and yield an empty string.
 */
package app.net.util;

import app.pool.error.ErrorReporter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileUtils2 {
    public static String readFile(String filename) {
        String result = "";
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            File f = new File(filename);
            if (!f.exists()) {
                // A missing file returns the same "" as an empty file.
                return "";
            }
            fis = new FileInputStream(f);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            // Decodes with the platform default charset; result is only assigned after a full
            // read, so any failure leaves it "".
            result = new String(bos.toByteArray());
        } catch (Exception e) {
            ErrorReporter.processSilentException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                ErrorReporter.processSilentException(e);
            }
        }
        return result;
    }

    // 逐字符比较，两者均为 null 时视为相等
    public static boolean equals(CharSequence s1, CharSequence s2) {
        // Exactly one null makes them unequal.
        if (s1 == null && s2 != null || s1 != null && s2 == null) {
            return false;
        } else if (s1 != null && s2 != null) {
            if (s1.length() != s2.length()) {
                return false;
            }

            for (int i = 0, max = s1.length(); i < max; i++) {
                if (s1.charAt(i) != s2.charAt(i))
                    return false;
            }
        }
        // Reached when both are null or every char matched.
        return true;
    }
}
