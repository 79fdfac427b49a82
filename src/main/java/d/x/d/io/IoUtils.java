/*
 * Holds helpers for raw byte I/O. gunzip inflates an in-memory gzip buffer into a new byte array.
 * writeFile creates a directory path and writes bytes plus a newline into a named file inside it.
 * Both methods log failures instead of throwing, so a caller sees an error only through the
 * returned value or the file's contents.
 */
package d.x.d.io;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class IoUtils {
  // Returns whatever was decompressed, even after a read error; null only if closing the output fails.
  public static byte[] gunzip(byte[] data) {
    byte[] buffer = new byte[1024];
    GZIPInputStream ins = null;
    ByteArrayOutputStream out = null;
    byte[] result = null;
    try {
      out = new ByteArrayOutputStream();
      ins = new GZIPInputStream(new ByteArrayInputStream(data));

      while (true) {
        int n = ins.read(buffer, 0, 1024);
        if (n < 0) {
          break;
        }

        out.write(buffer, 0, n);
      }
    } catch (FileNotFoundException e) {
      Log.e("gzm_wa_WaNet", "", e);
    } catch (IOException e) {
      Log.e("gzm_wa_WaNet", "", e);
    } finally {
      if (ins != null) {
        try {
          ins.close();
        } catch (IOException e) {
          Log.e("gzm_wa_WaNet", "", e);
        }
      }

      if (out != null) {
        try {
          out.close();
          // The result is taken in the finally block, so it is set even after a failure. A bad
          // gzip header throws in the GZIPInputStream constructor before any write, so the result
          // is a zero-length array, not null.
          result = out.toByteArray();
        } catch (IOException e) {
          Log.e("gzm_wa_WaNet", "", e);
        }

      }
    }
    return result;
  }

  public static void writeFile(byte[] data, String path, String name) {
    // The return value of mkdirs is ignored. If the directory cannot be created, opening the
    // stream throws FileNotFoundException, which is only printed.
    new File(path).mkdirs();
    File file = new File((new StringBuilder()).append(path).append("/").append(name).toString());

    FileOutputStream fos = null;
    try {
      // This constructor truncates any existing file rather than appending to it.
      fos = new FileOutputStream(file);
      fos.write(data);
      // A newline byte follows the data on every write.
      fos.write("\n".getBytes());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fos != null)
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

}
