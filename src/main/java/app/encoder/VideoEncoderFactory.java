/*
 * Creates H.264 (AVC) MediaCodec encoders and probes whether the device can build one that takes
 * its input from a Surface. buildVideoFormat turns a VideoConfig into the MediaFormat used by both
 * createBasicVideoEncoder (surface input) and createVideoEncoder. createVideoEncoder swaps in a
 * YUV420 color format found by scanning the first AVC encoder's advertised formats.
 * isSurfaceInputSupported runs a one-off probe through createBasicVideoEncoder. It keeps the
 * answer in the static cachedSupport field and in the "lfsdk" shared preferences for one day, so
 * later calls and later process starts can skip the probe.
 */
package app.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import media.config.VideoConfig;
import d.m.a.device.DeviceCheck;
import d.m.a.log.LoggerHolder;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.io.IOException;

@TargetApi(18)
public class VideoEncoderFactory {
    /**
     * Null until the first isSurfaceInputSupported call settles an answer; after that it is
     * returned as is for the life of the process.
     */
    public static Boolean cachedSupport;

    /**
     * Logs the name of a color format under the "encoder-test" tag when it matches one of the
     * listed constants; any other value logs nothing.
     */
    public static void test(int colorFormat) {
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
            Log.i("encoder-test", "COLOR_TI_FormatYUV420PackedSemiPlanar");
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
            Log.i("encoder-test", "COLOR_FormatSurface");
        } else if (colorFormat == 0x7f00a000) {
            Log.i("encoder-test", "COLOR_Format32bitABGR8888");
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
            Log.i("encoder-test", "COLOR_FormatYUV420Flexible");
        }  else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Flexible) {
            Log.i("encoder-test", "COLOR_FormatYUV422Flexible");
        }  else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Flexible) {
            Log.i("encoder-test", "COLOR_FormatYUV444Flexible");
        }  else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatRGBFlexible) {
            Log.i("encoder-test", "COLOR_FormatRGBFlexible");
        }  else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatRGBAFlexible) {
            Log.i("encoder-test", "COLOR_FormatRGBAFlexible");
        }  else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar) {
            Log.i("encoder-test", "COLOR_QCOM_FormatYUV420SemiPlanar");
        }
    }

    /**
     * Tells whether the device supports the instantiation of surface input video encoders and encodes in the video
     * stream format described by videoConfig.
     */
    public static boolean isSurfaceInputSupported(Context context, VideoConfig videoConfig) {
        // The in-memory result wins over the preferences and over a fresh probe.
        if (cachedSupport != null) {
            return cachedSupport;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("lfsdk", Context.MODE_PRIVATE);
        boolean surfaceFormat = false;
        // 0: not created, 1: created, 2: result taken from the preferences
        int mediaCodecSuccess = 0;
        int inputSurfaceSuccess = 0;
        String error = "NO ERROR";
        // A stored result is used only when both the flag and its expiry time are present.
        if (sharedPreferences.contains("pre_support_surface_format") && sharedPreferences.contains("pre_support_surface_format_valid_before")) {

            long limitTime = sharedPreferences.getLong("pre_support_surface_format_valid_before", 0);
            long now = System.currentTimeMillis();
            // The stored expiry must lie in the future but less than a day ahead. For example, if
            // it was written at time T it stays usable until T plus 86,400,000 ms. An expiry
            // further ahead than a day, such as after the clock moved back, is ignored and the
            // probe runs again.
            if (limitTime > now && (limitTime < now + 24 * 60 * 60 * 1000)) {
                // The default of true is never used here, because contains has already confirmed
                // the key.
                surfaceFormat = sharedPreferences.getBoolean("pre_support_surface_format", true);
                cachedSupport = surfaceFormat;
                error = "CACHED";
                mediaCodecSuccess = 2;
                inputSurfaceSuccess = 2;
            }
        }

        // Only reached when no usable cached answer was found, so the encoder is actually created.
        if (cachedSupport == null) {

            MediaCodec mediaCodec = null;
            try {
                mediaCodec = createBasicVideoEncoder(videoConfig);
                mediaCodecSuccess = 1;
                // Support is reported as true once the encoder has been configured. A later null
                // from createInputSurface leaves it true and only keeps inputSurfaceSuccess at 0.
                surfaceFormat = true;
                Surface surface = mediaCodec.createInputSurface();
                if (surface != null) {
                    surface.release();
                    inputSurfaceSuccess = 1;
                }
            } catch (Throwable throwable) {
                error = throwable.toString();
                surfaceFormat = false;
                Logger2.logError("VideoMediaCodec", Log.getStackTraceString(throwable));
            } finally {
                // The probe encoder is released whether or not it was created and configured
                // successfully.
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            }

            // Stores the probe result with an expiry one day (86,400,000 ms) from now, which the
            // window check above will accept.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("pre_support_surface_format", surfaceFormat);
            editor.putLong("pre_support_surface_format_valid_before", System.currentTimeMillis() + (24 * 60 * 60 * 1000));
            editor.apply();
        }
        cachedSupport = surfaceFormat;
        // Reports which path produced the answer: 1 for a live success and 2 for a result read
        // from the preferences.
        LoggerHolder.getInstance().getLogger().log("garbeto_sdk", "action", "support_input_surface", "surface_format", surfaceFormat,"sf_media_codec",mediaCodecSuccess,"sf_input_surface",inputSurfaceSuccess,"error",error);
        return cachedSupport;
    }

    /**
     * Builds a byte-buffer input encoder. It replaces the surface color format set by
     * buildVideoFormat with a YUV420 format chosen from the codec. The chosen format is also
     * written into colorFormatHolder so the caller knows the pixel layout to feed. This method
     * throws a RuntimeException from findAvcColorFormat when no AVC encoder or no usable format
     * exists.
     */
    public static MediaCodec createVideoEncoder(VideoConfig videoConfig, ColorFormatHolder colorFormatHolder) throws IOException {
        MediaFormat format = buildVideoFormat(videoConfig);
        int encodeFormat = findAvcColorFormat();
        Log.i("encoder-test", "encodeFormat:" + encodeFormat);
        colorFormatHolder.colorFormat = encodeFormat;
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, encodeFormat);
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return mediaCodec;
    }

    /**
     * Turns both failure cases into RuntimeExceptions: no AVC encoder found, and the 0 that
     * chooseColorFormat returns when nothing matched.
     */
    public static int findAvcColorFormat() {
        MediaCodecInfo avcCodecInfo = selectCodecInfo(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (avcCodecInfo == null) {
            throw new RuntimeException("not support mime type:" + MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        int encodeColorFormat = chooseColorFormat(avcCodecInfo, MediaFormat.MIMETYPE_VIDEO_AVC);
        if (encodeColorFormat == 0) {
            throw new RuntimeException("not support format");
        }
        return encodeColorFormat;
    }

    @SuppressWarnings("WeakerAccess")
    public static MediaFormat buildVideoFormat(VideoConfig videoConfig) {
        // Width and height are passed through MediaUtils.alignTo16 before the format is created.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, MediaUtils.alignTo16(videoConfig.width), MediaUtils.alignTo16(videoConfig.height));
        // Surface input is the default here; createVideoEncoder overwrites this key for buffer
        // input.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Video bitrate uses a factor of 1000, so 2000 becomes 2,000,000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoConfig.bitrate * 1000);
        int fps = videoConfig.fps;
        // On a Nexus 6P the configured fps is ignored and 15 is always used.
        if (DeviceCheck.isNexus6P()) {
            Logger2.logDebug("LfMedia", "Device in fps setting black list, so set mediacodec fps 15");
            fps = 15;
        }
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, videoConfig.rotation);
        // From Lollipop on, the bitrate mode and complexity are tuned from the encoder's
        // capabilities. Each lookup that returns null simply leaves the codec defaults in place.
        // The codec here comes from MediaUtils.selectCodecInfo, not this class's own
        // selectCodecInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo codecInfo = MediaUtils.selectCodecInfo(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (codecInfo != null) {
                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (codecCapabilities != null) {
                    MediaCodecInfo.EncoderCapabilities encoderCaps = codecCapabilities.getEncoderCapabilities();
                    if (encoderCaps != null) {
                        // Constant bitrate is preferred and variable bitrate is the fallback. If
                        // neither is supported, KEY_BITRATE_MODE is not set.
                        if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                        } else if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                        }
                        Range<Integer> cq = encoderCaps.getComplexityRange();
                        if (cq != null) {
                            // Uses the lowest complexity in the encoder's supported range.
                            format.setInteger(MediaFormat.KEY_COMPLEXITY, cq.getLower());
                        }
                    }
                }
            }
        }
        return format;
    }

    @SuppressWarnings("WeakerAccess")
    public static MediaCodec createBasicVideoEncoder(VideoConfig videoConfig) throws IOException {
        MediaFormat format = buildVideoFormat(videoConfig);
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return mediaCodec;
    }

    /**
     * Returns the first codec capable of encoding the specified MIME type, or null if no
     * match was found.
     */
    public static MediaCodecInfo selectCodecInfo(String mimeType) {
        MediaCodecInfo result = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        result = codecInfo;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true for the YUV420 planar and semi-planar color formats.
     */
    public static boolean isSupportedColorFormat(int colorFormat) {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ||
                colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    /**
     * Walks the color formats in the order the codec lists them, logging each one through test. It
     * returns the first YUV420 planar or semi-planar format. If none matches it returns 0, which
     * callers must treat as "no format".
     */
    public static int chooseColorFormat(MediaCodecInfo codecInfo,
                                        String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            test(colorFormat);
            if (isSupportedColorFormat(colorFormat)) {
                return colorFormat;
            }
        }
        Logger2.logError("VideoMediaCodec", "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        return 0;
    }

    /**
     * Out parameter through which createVideoEncoder hands back the color format it chose.
     */
    public static class ColorFormatHolder {
        public int colorFormat;
    }
}
