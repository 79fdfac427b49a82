/*
 * Circular byte array of raw fixed-size chunks, using the same position rules as RingBuffer but
 * with no header and no empty-state gate, so readFrame returns a chunk once a whole one lies ahead
 * of the reader. Each write must be exactly dataSize bytes for reads to stay aligned.
 */
package app.audio.echo;

public class SimpleRingBuffer {


    public byte[] buffer;

    public byte[] readBuffer;

    public int capacity;
    public boolean wrapped;

    public int frameSize;

    public volatile int writePos;
    public volatile int readPos;


    public SimpleRingBuffer(int size, int dataSize) {
        frameSize = dataSize;
        capacity = size;

        buffer = new byte[capacity];

        readBuffer = new byte[frameSize];

        writePos = 0;
        readPos = 0;
    }

    /**
     * Returns the shared readBuffer, reused on every call; null when positions are equal or less
     * than a chunk is available.
     */
    public byte[] readFrame() {
        final int targetWrite = writePos;
        if (readPos == targetWrite) {
            return null;
        }
        if (readPos < targetWrite &&
                readPos + frameSize <= targetWrite) {
            System.arraycopy(buffer, readPos, readBuffer, 0, frameSize);
            readPos += frameSize;
            return readBuffer;
        }
        if (readPos + frameSize <= capacity && wrapped) {
            System.arraycopy(buffer, readPos, readBuffer, 0, frameSize);
            if (readPos > targetWrite) {
                readPos = (readPos + frameSize) % capacity;
                if (readPos < targetWrite) {
                    wrapped = false;
                }
                return readBuffer;
            }
        }
        if (readPos > targetWrite && (readPos + frameSize) % capacity <= targetWrite) {
            System.arraycopy(buffer, readPos, readBuffer, 0, capacity - readPos);
            System.arraycopy(buffer, 0, readBuffer, capacity - readPos, frameSize - (capacity - readPos));
            readPos = (readPos + frameSize) % capacity;

            if (readPos < targetWrite) {
                wrapped = false;
            }
            return readBuffer;

        }
        return null;
    }

    /**
     * wrapped keeps its value.
     */
    public void clear() {
        writePos = 0;
        readPos = 0;
    }

    public boolean write(byte[] frameData, int dataLen) {
        // the read position is taken once, the reader may move it meanwhile
        final int targetRead = readPos;
        if (writePos >= targetRead) {
            // One byte stays free so full and empty positions differ.
            if (writePos + dataLen + 1 <= capacity) {
                // copy the data and reserve one byte
                System.arraycopy(frameData, 0, buffer, writePos, dataLen);
                writePos += dataLen;
            } else if ((writePos + dataLen + 1) % capacity < targetRead) {

                // Example: capacity 100, writePos 95, 10 bytes, readPos 20: 106 % 100 = 6 is below
                // 20, so 5 bytes go to 95–99, 5 to index 0, and writePos becomes 5.
                System.arraycopy(frameData, 0, buffer, writePos, capacity - writePos);

                final int endUpContent = dataLen - (capacity - writePos);

                if (endUpContent > 0) {
                    System.arraycopy(frameData, capacity - writePos, buffer, 0, dataLen - (capacity - writePos));
                }

                wrapped = true;
                writePos = (writePos + dataLen) % capacity;
            } else {
                return false;
            }
        } else if (writePos + dataLen < targetRead) {
            // Writer behind reader: the chunk must end strictly before readPos.
            System.arraycopy(frameData, 0, buffer, writePos, dataLen);
            writePos += dataLen;
        } else {
            return false;
        }
        return true;
    }

    public void release() {
        buffer = null;
        readBuffer = null;
    }
    
}
