/*
 * Reads a whole stream into a string in a given charset, and closes streams while printing rather
 * than throwing close errors.
 */
package app.media.util3;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class IoUtils {

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static String readUtf8String(InputStream is) throws IOException {
        return readStreamAsString(is, "UTF-8");
    }

    public static String readStreamAsString(InputStream is, String encoding) throws IOException {
        // A null stream yields an empty string instead of an exception.
        if (is == null) return "";
        BufferedReader reader = null;
        StringWriter writer = new StringWriter();
        char[] buf = new char[1024];
        int len;
        try {
            // An unknown encoding throws here, and the finally block still closes the input
            // stream.
            reader = new BufferedReader(new InputStreamReader(is, encoding));
            // read returns -1 at end of stream, so the loop stops on any count not above zero.
            while ((len = reader.read(buf)) > 0) {
                writer.write(buf, 0, len);
            }
            return writer.toString();
        } finally {
            // The input is closed quietly first; reader.close can still throw an IOException to
            // the caller.
            IoUtils.closeQuietly(is);
            if (reader != null) reader.close();
            writer.close();
        }
    }

}
