/*
 * Stores audio frames, each a header from AudioPacket.getInfo followed by payload bytes, in one
 * circular byte array with a writer calling writeFrom and a reader calling readInto. Positions are
 * volatile, and each side reads the other's position once per call. After the reader finds the
 * buffer empty, reads return null until noteWrite's running write count next reaches ten, which
 * lets a backlog build before frames flow again.
 */
package app.audio.echo;

public class RingBuffer {

    /**
     * Number of counted writes that ends the empty state in noteWrite.
     */
    public final int sizeLimit = 10;

    public static int headerSize = AudioPacket.getInfoSize();

    public byte[] buffer;

    public byte[] readBuffer;
    public byte[] mData;

    public int capacity;
    /**
     * Set when a write wraps past the end; readFrame needs it to read the tail of the array while
     * the reader is ahead of the writer.
     */
    public boolean wrapped;

    public int frameSize;

    public volatile int writePos;
    public volatile int readPos;

    public boolean empty;
    public int writesSinceReset;

    /**
     * size is the byte capacity; each write must be exactly dataSize payload plus header bytes,
     * because readFrame always advances by frameSize.
     */
    public RingBuffer(int size, int dataSize) {
        frameSize = dataSize + headerSize;
        capacity = size;

        buffer = new byte[capacity];

        readBuffer = new byte[frameSize];
        mData = new byte[dataSize];

        writePos = 0;
        readPos = 0;
    }

    /**
     * Returns the shared readBuffer, overwritten by the next call, so callers must copy what they
     * keep.
     */
    public byte[] readFrame() {
        final int targetWrite = writePos;
        // Once empty is set, reading stops even if frames arrive, until noteWrite clears it.
        if (empty) {
            return null;
        }
        if (readPos == targetWrite) {
            empty = true;
            return null;
        }
        if (readPos < targetWrite &&
                readPos + frameSize <= targetWrite) {
            System.arraycopy(buffer, readPos, readBuffer, 0, frameSize);
            readPos += frameSize;
            return readBuffer;
        }
        // Reader is past the writer and the whole frame lies before the array end.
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
        // Frame straddles the end: copy the tail, then the rest from index 0.
        if (readPos > targetWrite && (readPos + frameSize) % capacity <= targetWrite) {
            System.arraycopy(buffer, readPos, readBuffer, 0, capacity - readPos);
            System.arraycopy(buffer, 0, readBuffer, capacity - readPos, frameSize - (capacity - readPos));
            readPos = (readPos + frameSize) % capacity;

            if (readPos < targetWrite) {
                wrapped = false;
            }
            return readBuffer;

        }
        // Reached when only part of a frame has been written.
        return null;
    }

    public boolean write(byte[] frame, int frameLen, byte[] frameData, int dataLen) {
        // the read position is taken once, the reader may move it meanwhile
        final int targetRead = readPos;
        // One byte always stays free, so a full buffer never makes writePos equal readPos, which
        // readFrame treats as empty.
        if (writePos >= targetRead) {
            if (writePos + dataLen + frameLen + 1 <= capacity) {
                // copy the header and reserve one byte
                System.arraycopy(frame, 0, buffer, writePos, frameLen);
                // copy the frame data
                System.arraycopy(frameData, 0, buffer, writePos + frameLen, dataLen);

                noteWrite();
                writePos += frameLen + dataLen;

            } else if ((writePos + dataLen + frameLen + 1) % capacity < targetRead) {

                // testLen is how much header fits before the end. Example: capacity 100, writePos
                // 90, header 8, data 10: 109 exceeds 100, 109 % 100 = 9 is below a readPos of 20,
                // testLen is 8, firstCopy puts 2 data bytes at 98–99, the other 8 go to index 0,
                // and writePos becomes 8.
                final int testLen = (capacity - writePos <= frameLen ? (capacity - writePos) : frameLen);
                System.arraycopy(frame, 0, buffer, writePos, testLen);

                int firstCopy = 0;
                if (testLen == frameLen) {
                    firstCopy = capacity - writePos - testLen;
                    System.arraycopy(frameData, 0, buffer, writePos + testLen, firstCopy);
                }

                final int endUpContent = (frameLen + dataLen) - (capacity - writePos);

                if (endUpContent > 0) {
                    if (testLen < frameLen) {
                        final int remainHeadSize = frameLen - testLen;
                        System.arraycopy(frame, testLen, buffer, 0, remainHeadSize);
                        System.arraycopy(frameData, 0, buffer, remainHeadSize, dataLen);
                    } else {
                        System.arraycopy(frameData, firstCopy, buffer, 0, dataLen - firstCopy);
                    }
                }
                wrapped = true;

                noteWrite();
                writePos = (writePos + frameLen + dataLen) % capacity;
            } else {
                return false;
            }
        } else if (writePos + frameLen + dataLen < targetRead) {
            // Writer behind reader: the frame must end strictly before readPos.
            System.arraycopy(frame, 0, buffer, writePos, frameLen);
            System.arraycopy(frameData, 0, buffer, writePos + frameLen, dataLen);

            noteWrite();
            writePos += frameLen + dataLen;
        } else {
            return false;
        }
        return true;
    }

    public boolean readInto(AudioPacket packet) {
        byte[] data = readFrame();
        if (data == null) {
            return false;
        }

        // Payload starts after the header; mData is reused, so the packet's data changes on the
        // next read.
        System.arraycopy(data, headerSize, mData, 0, mData.length);

        int index = 0;
        // Little-endian ints: bytes 8–11 give the frame index and 12–15 the timestamp.
        packet.setFrameIndex(data[index + 8] & 0xff | (data[index + 9] & 0xff) << 8
                | (data[index + 10] & 0xff) << 16 | (data[index + 11] & 0xff) << 24);
        packet.setTimeStamp((data[index + 12] & 0xff) | (data[index + 13] & 0xff) << 8
                | (data[index + 14] & 0xff) << 16 | (data[index + 15] & 0xff) << 24);

        packet.setData(mData, mData.length);

        return true;
    }

    public boolean writeFrom(AudioPacket packet) {

        if (packet.getData() == null) {
            return false;
        }
        byte[] header = packet.getInfo();
        return write(header, AudioPacket.getInfoSize(), packet.getData(), packet.getLength());
    }

    /**
     * Only the positions reset; wrapped, empty and the write count keep their values.
     */
    public void clear() {
        writePos = 0;
        readPos = 0;
    }

    /**
     * After release the buffer must not be read or written.
     */
    public void release() {
        buffer = null;
        readBuffer = null;
    }


    public final void noteWrite() {
        writesSinceReset++;
        if (writesSinceReset >= sizeLimit) {
            empty = false;
            writesSinceReset = 0;
        }
    }
}
