/*
 * Helpers for MediaCodec and MediaExtractor pipelines. They open a file in an extractor and select
 * its first audio or video track, and they build video and AAC encoder formats and the configs
 * they read. They also copy encoder output into standalone EncodedSample packets, write ADTS
 * headers for raw AAC frames and run a cached display notch check. The encoder formats round video
 * sizes up to multiples of 16 and multiply bitrates by 1000. On Lollipop and later they also take
 * a bitrate mode and complexity from the first encoder that handles the MIME type.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;

import d.m.a.media.AudioRecordFactory;
import app.media.meta.VideoMetadata;
import app.media.util3.ReflectUtils;
import media.config.AudioConfig;
import media.config.VideoConfig;
import media.model.EncodedSample;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaUtils {

    /**
     * 设备是否有刘海：-1 未检测，1 有，0 没有
     */
    public static int notchState = -1;

    public static MediaExtractor openExtractor(String path) throws IOException {
        // Fails early with FileNotFoundException for an unreadable path instead of leaving the
        // error to setDataSource.
        File sourceFile = new File(path);
        if (!sourceFile.canRead())
            throw new FileNotFoundException("Unable to read " + sourceFile);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(sourceFile.toString());
        return extractor;
    }

    /**
     *
     * @param size
     * @return 向上对齐到16的倍数的大小
     */
    public static int alignTo16(int size) {
        // Divides in floating point so that ceil can round up: 1080 gives 67.5, then 68, then
        // 1088; 720 stays 720 and 0 stays 0.
        double r = size;
        r = r / 16;
        return (int) Math.ceil(r) * 16;
    }

    /**
     * Inclusive: true when the running SDK equals version as well as when it is older.
     */
    public static boolean isSdkVersionAtMost(int version) {
        return Build.VERSION.SDK_INT <= version;
    }

    public static AudioConfig createAacConfig(int frequency, int channel) {
        AudioConfig.Builder builder = new AudioConfig.Builder();
        // Only 1 maps to mono; every other value, including 2 and 0, becomes stereo.
        channel = channel == 1
                ? AudioFormat.CHANNEL_IN_MONO
                : AudioFormat.CHANNEL_IN_STEREO;
        builder.setFrequency(frequency);
        builder.setChannel(channel);
        builder.setBps(128);
        return builder.build();
    }

    /**
     * Builds a fresh encoder format from only the MIME type and size of an existing format, with
     * surface input, a fixed 24 fps and a one-second key frame interval; videoBitrate 4000 becomes
     * 4000000.
     */
    public static MediaFormat adjustVideoFormat(MediaFormat format, int videoBitrate) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime,
                alignTo16(width), alignTo16(height));
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate * 1000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo info = selectCodecInfo(mime);
            if (info != null) {
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
                if (capabilities != null) {
                    MediaCodecInfo.EncoderCapabilities encoderCapabilities = capabilities.getEncoderCapabilities();
                    if (encoderCapabilities != null) {
                        // Prefers CBR, then VBR, and otherwise leaves the encoder default;
                        // complexity is set to the lowest value the encoder supports.
                        if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                        } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                        }
                        Range<Integer> range = encoderCapabilities.getComplexityRange();
                        if (range != null) {
                            mediaFormat.setInteger(MediaFormat.KEY_COMPLEXITY, range.getLower());
                        }
                    }
                }
            }
        }
        return mediaFormat;
    }

    /**
     * Selects on the extractor the first track whose MIME type starts with audio/, which is a side
     * effect, and returns its index, or -1 with nothing selected.
     */
    public static int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (isAudioFormat(format)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as selectAudioTrack, for video/ tracks.
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (isVideoFormat(format)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    public static MediaFormat createAvcFormat(VideoConfig config) {
        MediaFormat format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC,
                alignTo16(config.width), alignTo16(config.height));
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.fps);
        // The I-frame interval is read from config.rotation; createVideoConfig and
        // createScaledConfig set it to 1, giving one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.rotation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo info = selectCodecInfo(
                    MediaFormat.MIMETYPE_VIDEO_AVC);
            if (info != null) {
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(
                        MediaFormat.MIMETYPE_VIDEO_AVC);
                if (capabilities != null) {
                    MediaCodecInfo.EncoderCapabilities encoderCapabilities = capabilities.getEncoderCapabilities();
                    if (encoderCapabilities != null) {
                        if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                        } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                        }
                        Range<Integer> range = encoderCapabilities.getComplexityRange();
                        if (range != null) {
                            format.setInteger(MediaFormat.KEY_COMPLEXITY, range.getLower());
                        }
                    }
                }
            }
        }
        return format;
    }

    public static MediaFormat createAacFormat(AudioConfig config) {
        // Only CHANNEL_IN_STEREO counts as two channels; any other channel mask is treated as
        // mono.
        int channels = config.channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        MediaFormat format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC,
                config.frequency, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate * 1000);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.frequency);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AudioRecordFactory.getMinBufferSize(config) * 2);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        return format;
    }

    public static String getMime(final MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public static boolean isAudioFormat(final MediaFormat format) {
        return getMime(format).startsWith("audio/");
    }

    public static boolean isVideoFormat(final MediaFormat format) {
        return getMime(format).startsWith("video/");
    }

    /**
     * 华为设备是否有刘海 true 有 false 没有
     */
    public static boolean hasNotch(Context context) {
        // The first call stores 1 or 0 in notchState, and every later call returns that cached
        // answer, whatever context it is given.
        if (notchState >= 0) {
            return notchState > 0;
        }
        boolean ret = false;
        // Invokes a vendor utility method by reflection. A missing class or any non-Boolean result
        // counts as no notch, and so does a null context, and that answer is cached like any
        // other.
        if (context != null && context.getClassLoader() != null) {
            Object isNotchProperty = ReflectUtils.invokeStatic(context.getClassLoader(),
                    "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", null,
                    null);
            if (isNotchProperty instanceof Boolean) {
                ret = (boolean) isNotchProperty;
            }
        }
        if (ret) {
            notchState = 1;
        } else {
            notchState = 0;
        }
        return ret;
    }

    public static EncodedSample copyBufferToPacket(ByteBuffer srcBuf, MediaCodec.BufferInfo srcInfo) {
        // Copies exactly srcInfo.size bytes starting at srcInfo.offset into a new heap buffer,
        // leaving srcBuf with its limit at the end of that range and its position equal to the
        // limit.
        ByteBuffer dstBuf = ByteBuffer.allocate(srcInfo.size);
        ((Buffer) srcBuf).position(srcInfo.offset);
        ((Buffer) srcBuf).limit(srcInfo.offset + srcInfo.size);
        dstBuf.put(srcBuf);
        ((Buffer) dstBuf).flip();
        // The flip above readies dstBuf for reading from 0, so the new info uses offset 0 with the
        // original size, timestamp and flags.
        MediaCodec.BufferInfo dstInfo = new MediaCodec.BufferInfo();
        dstInfo.set(0, srcInfo.size, srcInfo.presentationTimeUs, srcInfo.flags);
        EncodedSample packet = new EncodedSample();
        packet.buffer = dstBuf;
        packet.bufferInfo = dstInfo;
        return packet;
    }

    /**
     * Returns the first encoder in codec list order that lists the MIME type, compared
     * case-insensitively; decoders are skipped and null means no encoder matched.
     */
    public static MediaCodecInfo selectCodecInfo(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public static VideoConfig createVideoConfig(int width, int height, int bitrate) {
        VideoConfig.Builder builder = new VideoConfig.Builder();
        builder.setSize(width, height);
        builder.setBps(bitrate);
        builder.setRotation(1);
        return builder.build();
    }

    /**
     * Fills a 7-byte ADTS header without CRC for one AAC LC frame; any other array length is left
     * untouched. sampleRateType is a rate in Hz mapped by samplingFrequencyIndex. The 13-bit frame
     * length includes the header, so dataLen may be at most 8184.
     */
    public static void writeAdtsHeader(byte[] packet, int sampleRateType,
                                       int channel, int dataLen) {
        if (packet.length != 7) {
            return;
        }
        dataLen += 7;
        int idx = samplingFrequencyIndex(sampleRateType);
        int profile = 2; // AAC LC
        int freqIdx = idx; // 4: 44.1KHz
        int chanCfg = channel;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // Example: 44100 Hz stereo with a 100-byte payload gives frame length 107 and bytes 2 to 5
        // of 0x50, 0x80, 0x0D and 0x7F.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (dataLen >> 11));
        packet[4] = (byte) ((dataLen & 0x7FF) >> 3);
        // The low five bits of byte 5 and the top six bits of byte 6 set buffer fullness to all
        // ones, and the last two bits of byte 6 mark one raw data block.
        packet[5] = (byte) (((dataLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;

    }

    public static VideoConfig createScaledConfig(VideoMetadata metadata, int maxWidth, int maxHeight, int bitrate, int extraRotation) {
        VideoConfig.Builder builder = new VideoConfig.Builder();
        // The rotation combines the stored and extra angles modulo 360; at 90 or 270 the sides are
        // swapped so the config matches the displayed orientation.
        int rotation = (metadata.getRotation() + extraRotation) % 360;
        int width, height;
        if (rotation == 90 || rotation == 270) {
            width = metadata.getHeight();
            height = metadata.getWidth();
        } else {
            width = metadata.getWidth();
            height = metadata.getHeight();
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int scaleLong = Math.max(maxWidth, maxHeight);
        int scaleShort = Math.min(maxWidth, maxHeight);
        // The bounds are sorted into long and short, so their order does not matter. The size only
        // shrinks, by the larger of the two side ratios, so both sides fit and the aspect ratio is
        // kept. Example: 1920x1080 rotated 90 with bounds 1280x720 becomes 1080x1920; both ratios
        // are 1.5, giving 720x1280. A 1440x1440 source has ratios 1.125 and 2, so it becomes
        // 720x720.
        if (longSide > scaleLong || shortSide > scaleShort) {
            float ratioX = longSide / (float) scaleLong;
            float ratioY = shortSide / (float) scaleShort;
            float ratio = ratioX < ratioY ? ratioY : ratioX;
            int newLongSide = (int) (longSide / ratio);
            int newShortSide = (int) (shortSide / ratio);
            if (width > height) {
                width = newLongSide;
                height = newShortSide;
            } else {
                width = newShortSide;
                height = newLongSide;
            }
        }
        builder.setSize(width, height);
        builder.setBps(bitrate);
        builder.setRotation(1);
        return builder.build();
    }

    /**
     * Returns the ADTS sampling frequency index for the listed rates; any other rate gives 15,
     * which writeAdtsHeader writes unchanged.
     */
    public static int samplingFrequencyIndex(int sampleRate) {
        switch (sampleRate) {
            case 96000: return 0;
            case 88200: return 1;
            case 64000: return 2;
            case 48000: return 3;
            case 44100: return 4;
            case 32000: return 5;
            case 24000: return 6;
            case 22050: return 7;
            case 16000: return 8;
            case 12000: return 9;
            case 11025: return 10;
            case 8000: return 11;
            case 7350: return 12;
            default:   return 15;
        }
    }

}
