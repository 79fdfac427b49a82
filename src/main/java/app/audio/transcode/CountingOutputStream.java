/*
 * Passes every write through to a target stream while keeping a running total of bytes written,
 * and reports the new total to an optional CountListener after each write. A null target turns
 * every method into a no-op that counts nothing.
 */
package app.audio.transcode;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    public interface CountListener {
        void onCount(long count);
    }

    public OutputStream target;
    public CountListener mListener;
    /**
     * Total across all writes over the stream's lifetime; it is never reset.
     */
    public long count;

    public CountingOutputStream(OutputStream out) {
        target = out;
    }

    public void setListener(CountListener listener) {
        mListener = listener;
    }

    @Override
    public void close() throws IOException {
        if (target == null) {
            return;
        }

        target.close();
    }

    @Override
    public void flush() throws IOException {
        if (target == null) {
            return;
        }

        target.flush();
    }

    @Override
    public void write(int b) throws IOException {
        if (target == null) {
            return;
        }

        // The count rises before the target write, so if the target throws, the total already
        // includes those bytes but the listener is not called.
        count++;
        target.write(b);
        if (mListener != null) {
            mListener.onCount(count);
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        if (target == null) {
            return;
        }

        count += buffer.length;
        target.write(buffer);
        if (mListener != null) {
            mListener.onCount(count);
        }
    }

    /**
     * The parameter count hides the field, hence this.count; write(buf, 4, 10) adds 10 whatever
     * the offset.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (target == null) {
            return;
        }

        this.count += count;
        target.write(buffer, offset, count);
        if (mListener != null) {
            mListener.onCount(this.count);
        }
    }
}
