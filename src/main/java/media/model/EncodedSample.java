/*
 * Pairs an encoded sample's byte buffer with its codec buffer info.
 */
package media.model;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class EncodedSample {

    /**
     * 内容
     */
    public ByteBuffer buffer;

    /**
     * 附加信息
     */
    public MediaCodec.BufferInfo bufferInfo;

}
