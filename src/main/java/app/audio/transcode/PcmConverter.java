/*
 * Converts raw PCM held in byte arrays: it changes sample width between 8 and 16 bits, converts
 * between mono and stereo, mixes two buffers with weights and scales volume. Every 16-bit sample
 * is read and written in the platform's native byte order through isBigEndianOrder, and 8-bit
 * samples are treated as signed bytes. Unsupported widths or channel modes return the input array
 * unchanged, so callers may get back the very array they passed.
 */
package app.audio.transcode;

import java.nio.ByteOrder;

public class PcmConverter {

    /**
     * Width conversion runs first, so the channel step works on samples already at dstBits. With
     * 16 bits on both sides, as ResampleDecoderCallback uses, only the channel step changes
     * anything. Bit counts are divided by 8, so 16 becomes 2 bytes per sample.
     */
    public static byte[] resamplePcm(byte[] pcm, int srcChannelMode, int srcBits, int dstChannelMode, int dstBits) {
        int srcByteNum = srcBits / 8;
        int dstByteNum = dstBits / 8;
        byte[] convertData = convertChannels(srcByteNum, dstByteNum, pcm, pcm.length);
        return convertChannelsMode(srcChannelMode, dstChannelMode, dstByteNum, convertData, convertData.length);
    }

    // short to bytes, if big endian, reverse;
    public static byte[] shortToBytes(short value, boolean bigEndian) {
        byte[] bytes = new byte[2];
        if (bigEndian) {
            bytes[1] = (byte) (value & 0xff);
            bytes[0] = (byte) ((short) (value >> 8) & 0xff);
        } else {
            bytes[0] = (byte) (value & 0xff);
            bytes[1] = (byte) ((short) (value >> 8) & 0xff);
        }
        return bytes;
    }

    public static boolean isBigEndianOrder() {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            return true;
        }
        return false;
    }

    /**
     * Changes bytes per sample, not channel count; equal widths return the same array.
     */
    public static byte[] convertChannels(int srcByteNum, int dstByteNum, byte[] srcPcmData, int dataLength) {
        if (srcByteNum == dstByteNum) {
            return srcPcmData;
        }
        switch (srcByteNum) {
            case 1:
                if (dstByteNum == 2) {
                    byte[] output = new byte[dataLength * 2];
                    for (int i = 0; i < dataLength; i++) {
                        // Widening multiplies by 256, so the signed 8-bit value 3 becomes 768 and
                        // -128 becomes -32768.
                        byte[] data = shortToBytes((short) (256 * srcPcmData[i]), isBigEndianOrder());
                        output[i * 2] = data[0];
                        output[i * 2 + 1] = data[1];
                    }
                    return output;
                } else {
                    return srcPcmData;
                }
            case 2:
                if (dstByteNum == 1) {
                    byte[] output = new byte[dataLength / 2];
                    for (int i = 0; i < output.length; i++) {
                        short value = bytesToShort(srcPcmData[i * 2], srcPcmData[i * 2 + 1], isBigEndianOrder());
                        // Narrowing divides by 256, truncating toward zero: 768 gives 3 and -300
                        // gives -1.
                        output[i] = (byte) (value / 256);
                    }
                    return output;
                } else {
                    return srcPcmData;
                }
            default:
                return srcPcmData;

        }
    }

    /**
     * Mode 1 to 2 writes every sample twice, doubling the length; mode 2 to 1 merges each pair of
     * samples into one, halving it. Any other combination or width returns pcmData as is.
     */
    public static byte[] convertChannelsMode(int srcChannelMode, int dstChannelMode, int byteNum, byte[] pcmData, int dataLength) {
        if (srcChannelMode == dstChannelMode) {
            return pcmData;
        }
        if (byteNum == 1 || byteNum == 2) {
            switch (srcChannelMode) {
                case 1:
                    if (dstChannelMode == 2) {
                        int i;
                        byte[] output = new byte[dataLength * 2];
                        switch (byteNum) {
                            case 1:
                                for (i = 0; i < dataLength; i++) {
                                    output[i * 2] = pcmData[i];
                                    output[(i * 2) + 1] = pcmData[i];
                                }
                                return output;
                            case 2:
                                // i steps over whole 16-bit samples, and each one lands at byte
                                // 2*i of the output, followed by its copy.
                                for (i = 0; i < dataLength; i += 2) {
                                    byte data0 = pcmData[i];
                                    byte data1 = pcmData[i + 1];
                                    output[i * 2] = data0;
                                    output[(i * 2) + 1] = data1;
                                    output[(i * 2) + 2] = data0;
                                    output[(i * 2) + 3] = data1;
                                }
                                return output;
                        }
                    }
                    return pcmData;
                case 2:
                    if (dstChannelMode == 1) {
                        int i;
                        byte[] output = new byte[dataLength / 2];
                        switch (byteNum) {
                            case 1:
                                for (i = 0; i < output.length; i++) {
                                    // The sum of two signed bytes is shifted right by one,
                                    // averaging them: 100 and 50 give 75.
                                    output[i] = (byte) (((short) pcmData[i * 2]) + ((short) pcmData[(i * 2) + 1]) >> 1);
                                }
                                return output;
                            case 2:
                                // Here i counts output bytes two at a time, so each step reads the
                                // four bytes at 2*i (one left and one right 16-bit sample) and
                                // writes their average.
                                for (i = 0; i < output.length; i += 2) {
                                    byte[] data = averageSamplesToBytes(pcmData[i * 2], pcmData[(i * 2) + 1], pcmData[(i * 2) + 2], pcmData[(i * 2) + 3], isBigEndianOrder());
                                    output[i] = data[0];
                                    output[i + 1] = data[1];
                                }
                                return output;
                        }
                    }
                    return pcmData;
            }
        }
        return pcmData;
    }

    /**
     * Halving each sample before adding keeps the sum inside short range: 30000 and 30000 give
     * 15000 + 15000 = 30000 instead of overflowing. Halving truncates, so 3 and 3 give 1 + 1 = 2.
     */
    public static byte[] averageSamplesToBytes(byte left1, byte left2, byte right1, byte right2, boolean bigEndian) {
        short leftAudio = (short) (bytesToShort(left1, left2, bigEndian) / 2);
        return shortToBytes((short) (((short) (bytesToShort(right1, right2, bigEndian) / 2)) + leftAudio), bigEndian);
    }

    /**
     * Computes left*leftRatio + right*rightRatio in float, truncates to int, then clamps to the
     * short range. For example, 30000 and 20000 with both ratios at 0.8 give 40000, which is
     * returned as 32767.
     */
    public static short mixWeightedSample(byte left1, byte left2, byte right1, byte right2, float leftRatio, float rightRatio, boolean bigEndian) {
        float leftChannel = (float) bytesToShort(left1, left2, bigEndian);
        float rightChannel = (float) bytesToShort(right1, right2, bigEndian);
        int intResult = (int) ((leftChannel * leftRatio) + (rightChannel * rightRatio));
        if (intResult > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        } else if (intResult < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        } else {
            return (short) intResult;
        }
    }

    /**
     * Mixes only the overlap, minLength / 2 samples. The remaining bytes of the longer buffer are
     * copied unweighted, so the result is always maxLength bytes.
     */
    public static byte[] mixBuffers(byte[] left, byte[] right, int leftLength, int rightLength, float leftRatio, float rightRatio) {
        int i;
        int minLength = Math.min(leftLength, rightLength);
        int maxLength = Math.max(leftLength, rightLength);
        int minCensusLength = minLength / 2;
        byte[] result = new byte[maxLength];
        for (i = 0; i < minCensusLength; i++) {
            byte[] resultBuff = shortToBytes(mixWeightedSample(left[i * 2], left[(i * 2) + 1], right[i * 2], right[(i * 2) + 1], leftRatio, rightRatio, isBigEndianOrder()), isBigEndianOrder());
            result[i * 2] = resultBuff[0];
            result[(i * 2) + 1] = resultBuff[1];
        }
        // Converts the sample count into the byte index where the unmixed tail begins.
        i *= 2;
        if (leftLength != rightLength) {
            if (leftLength > rightLength) {
                while (i < maxLength) {
                    result[i] = left[i];
                    i++;
                }
            } else {
                while (i < maxLength) {
                    result[i] = right[i];
                    i++;
                }
            }
        }
        return result;
    }

    /**
     * Reuses mixWeightedSample with a silent right sample and ratio 0, so each output sample is
     * the input times volumeScale, clamped. An odd size leaves the last byte of result at zero.
     */
    public static byte[] scaleVolume(byte[] buffer, int size, float volumeScale) {
        byte[] result = new byte[size];
        for (int i = 0; i < size / 2; i++) {
            byte[] resultBuff = shortToBytes(mixWeightedSample(buffer[i * 2], buffer[(i * 2) + 1], (byte) 0, (byte) 0, volumeScale, 0.0f, isBigEndianOrder()), isBigEndianOrder());
            result[i * 2] = resultBuff[0];
            result[(i * 2) + 1] = resultBuff[1];
        }
        return result;
    }

    /**
     * Assembles two bytes into a signed 16-bit value; masking with 255 stops sign extension of the
     * low byte. In little-endian order, 0x34 followed by 0x12 gives 0x1234.
     */
    public static short bytesToShort(byte b0, byte b1, boolean bigEndian) {
        short value;
        if (bigEndian) {
            value = (short) ((short) (b0 & 255) << 8);
            return (short) (value | (b1 & 255));
        }
        value = (short) ((short) (b1 & 255) << 8);
        return (short) ((b0 & 255) | value);
    }

}
