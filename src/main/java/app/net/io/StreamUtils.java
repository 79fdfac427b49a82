/*
 * Stream helpers for the networking code: closing resources while swallowing errors, draining a
 * byte stream into an array, and decoding a byte stream into text. Both readers close the stream
 * they were given, so callers cannot reuse it afterwards.
 */
package app.net.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class StreamUtils {

    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 8 KB chunks into memory and returns the whole array. An IOException
     * while reading gives null instead of being thrown, and both streams are closed in the finally
     * block either way. An empty stream yields a zero-length array, not null.
     */
    public static byte[] readBytes(final InputStream in) throws IOException {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            for (int length; (length = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                closeQuietly(in);
                closeQuietly(out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String readString(InputStream is) throws IOException {
        return readStreamAsString(is, "UTF-8");
    }

    /**
     * Returns an empty string for a null stream. Otherwise it decodes with the given charset name,
     * reading 1024 chars at a time until read reports end of stream. An unknown charset name
     * throws from the InputStreamReader constructor, and the finally block still closes the input.
     */
    public static String readStreamAsString(InputStream input, String encoding) throws IOException {
        if (input == null) {
            return "";
        }
        BufferedReader reader = null;
        StringWriter writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            reader = new BufferedReader(new InputStreamReader(input, encoding));
            int n = 0;
            while (true) {
                n = reader.read(buffer);
                if (n > 0) {
                    writer.write(buffer, 0, n);
                } else {
                    break;
                }
            }
            return writer.toString();
        } finally {
            // The input is closed quietly first, but reader.close can still throw IOException,
            // which propagates out of this method.
            closeQuietly(input);
            if (null != reader) {
                reader.close();
            }
            writer.close();
        }
    }
}
