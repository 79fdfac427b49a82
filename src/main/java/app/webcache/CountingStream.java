/*
 * In-memory buffer that adds the length of each write to the owning FrameCallback's buffered size.
 */
package app.webcache;

import java.io.ByteArrayOutputStream;

public class CountingStream extends ByteArrayOutputStream {
    public final WebCache.FrameCallback.Output owner;

    public CountingStream(WebCache.FrameCallback.Output owner) {
        this.owner = owner;
    }

    @Override
    public void write(byte[] buff, int off, int len) {
        try {
            super.write(buff, off, len);
            WebCache.FrameCallback.setBufferedSize(owner.owner, WebCache.FrameCallback.getBufferedSize(owner.owner) + len);
        } catch (Throwable tt) {
            WebCache.FrameCallback.setWriteFailed(owner.owner, true);
            throw new RuntimeException(tt);
        }
    }
}
