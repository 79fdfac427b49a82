/*
 * Reads a stream one byte at a time until it ends, closes it when asked, and returns the bytes
 * decoded with the platform default charset.
 */
package d.r.g.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
  public static String readString(InputStream input, boolean close) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    int ret;

    while ((ret = input.read()) != -1) {
      output.write(ret);
    }

    if (close) {
      input.close();
    }

    return output.toString();
  }
}
