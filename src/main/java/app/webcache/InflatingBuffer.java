/*
 * Byte buffer whose toByteArray ignores anything written to it and instead gunzips the compressed
 * array given at construction.
 */
package app.webcache;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class InflatingBuffer extends ByteArrayOutputStream {
    public final WebCache.FrameCallback owner;
    public final byte[] compressed;
    public final byte[] fallback;

    public InflatingBuffer(WebCache.FrameCallback owner, byte[] compressed, byte[] fallback) {
        this.owner = owner;
        this.compressed = compressed;
        this.fallback = fallback;
    }

    /**
     * 返回 gzip 解压后的数据,出错时返回已解压的部分,关闭失败时返回 null
     */
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream baos = null;
        GZIPInputStream gzipIs = null;

        byte[] buffer = new byte[1024], data = null;
        int length;

        try {
            baos = new ByteArrayOutputStream();
            ByteArrayInputStream byteIs = new ByteArrayInputStream(compressed);
            gzipIs = new GZIPInputStream(byteIs);

            // read returns -1 at end of stream. Each 1024-byte chunk is appended as it arrives, so
            // a later IOException still leaves the earlier bytes in baos.
            while ((length = gzipIs.read(buffer, 0, buffer.length)) >= 0) {
                baos.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            Log.e("gzm_wa_WaNet", "", e);
        } catch (IOException e) {
            Log.e("gzm_wa_WaNet", "", e);
        } finally {
            if (gzipIs != null) {
                try {
                    gzipIs.close();
                } catch (IOException e) {
                    Log.e("gzm_wa_WaNet", "", e);
                }
            }

            // ByteArrayOutputStream.close has no effect, so data gets whatever was inflated before
            // any error. A bad gzip header therefore yields an empty array.
            if (baos != null) {
                try {
                    baos.close();
                    data = baos.toByteArray();
                } catch (IOException e) {
                    Log.e("gzm_wa_WaNet", "", e);
                }
            }
        }

        return data;
    }
}
