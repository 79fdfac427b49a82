/*
 * Holds one audio packet: a 16-byte info header plus a payload array and its valid length. Frame
 * index and timestamp are stored little-endian, low byte first, at header bytes 8-11 and 12-15.
 */
package app.audio.echo;

public class AudioPacket {
    public byte[] info = new byte[16];
    public byte[] data;
    public int length;

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getInfo() {
        return info;
    }

    /**
     * 包总序号, 存放在info的第8-11字节
     */
    public void setFrameIndex(int frameIndex) {
        info[8] = (byte) (frameIndex);
        info[9] = (byte) (frameIndex >>> 8);
        info[10] = (byte) (frameIndex >>> 16);
        info[11] = (byte) (frameIndex >>> 24);
    }

    /**
     * 时间戳, 从info的第12-15字节读取
     */
    public long getTimeStamp() {
        // The bytes are combined as an int and only then widened to long, so a stored value with
        // bit 31 set reads back negative.
        return (info[12] & 0xFF)
                | (info[13] & 0xFF) << 8
                | (info[14] & 0xFF) << 16
                | (info[15] & 0xFF) << 24;
    }

    /**
     * 时间戳, 写入info的第12-15字节
     */
    public void setTimeStamp(long timeStamp) {
        info[12] = (byte)(timeStamp);
        info[13] = (byte)(timeStamp >>> 8);
        info[14] = (byte)(timeStamp >>> 16);
        info[15] = (byte)(timeStamp >>> 24);
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through this packet.
     */
    public void setData(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /**
     * Matches the length of the info array.
     */
    public static int getInfoSize() {
        return 16;
    }

}
