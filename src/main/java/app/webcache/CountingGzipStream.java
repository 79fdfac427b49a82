/*
 * GZIP output stream that adds the uncompressed length of each write to the owning FrameCallback's
 * written size and flags the owner when a write fails.
 */
package app.webcache;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class CountingGzipStream extends GZIPOutputStream {

    public final WebCache.FrameCallback.Output owner;

    public CountingGzipStream(WebCache.FrameCallback.Output owner, OutputStream os) throws
            IOException {
        super(os);
        this.owner = owner;
    }

    @Override
    public void write(byte[] buff, int off, int len) throws IOException {
        try {
            super.write(buff, off, len);
            WebCache.FrameCallback.setWrittenSize(owner.owner, WebCache.FrameCallback.getWrittenSize(owner.owner) + len);
        } catch (IOException ii) {
            WebCache.FrameCallback.setWriteFailed(owner.owner, true);
            throw ii;
        } catch (Throwable tt) {
            WebCache.FrameCallback.setWriteFailed(owner.owner, true);
            throw new RuntimeException(tt);
        }
    }
}
