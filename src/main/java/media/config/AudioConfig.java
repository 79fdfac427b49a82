package media.config;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * Immutable audio settings, copied once from the Builder at construction.
 */
public final class AudioConfig {


    /**
     * sample rate in Hz
     * Samples per second in Hertz
     */
    public final int frequency;


    /**
     * number of channels.
     */
    public final int channelCount;


    /**
     * 通道数
     */
    public final int channel;

    //音频源
    public final int source;

    /**
     * 音频比特率
     */
    public final int bitrate;

    /**
     * PCM sample encoding of the recording (16-bit).
     */
    public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


    /**
     * create a default configure
     */
    public static AudioConfig createDefault() {
        return new Builder().build();
    }

    public AudioConfig(Builder builder) {
        frequency = Builder.getFrequency(builder);
        channelCount = Builder.getChannelCount(builder);
        // channelCount and the AudioFormat channel mask are independent values that nothing here
        // keeps consistent, so change them together.
        channel = Builder.getChannel(builder);
        source = Builder.getSource(builder);
        bitrate = Builder.getBitrate(builder);
    }

    public static class Builder {

        //默认44.1KHz,音质44100HZ,常用的音质
        public int frequency = 44100;
        // 默认单声道
        public int channelCount = 1;
        //通道数,默认单声道
        public int channel =  AudioFormat.CHANNEL_IN_MONO;
         //音频源，如果是直播用
        public int source = MediaRecorder.AudioSource.MIC;

        //音频比特率,默认64Kbps
        public int bitrate = 64;

        public Builder() {

        }

        /**
         * Static accessors let the config constructor read the builder; they add no checks.
         */
        public static int getFrequency(Builder mBuilder) {
            return mBuilder.frequency;
        }

        public static int getChannelCount(Builder mBuilder) {
            return mBuilder.channelCount;
        }

        public static int getChannel(Builder mBuilder) {
            return mBuilder.channel;
        }


        public static int getSource(Builder mBuilder) {
            return mBuilder.source;
        }


        public static int getBitrate(Builder mBuilder) {
            return mBuilder.bitrate;
        }

        /**
         * set audio sample rate
         *
         * @param frequency samples per second,
         *                  for example:48000 44100 22050 16000 11025 8000
         * @return this
         */
        public Builder setFrequency(int frequency) {
            // Not validated: any int, including zero or a negative value, reaches the built
            // config.
            this.frequency = frequency;
            return this;
        }

        /**
         * Writes the bitrate field directly, with no unit conversion.
         */
        public Builder setBps(int bps) {
            this.bitrate = bps;
            return this;
        }


        /**
         * set audio channel
         * @param channel 通道数
         * @return this
         */
        public Builder setChannel(int channel){
            this.channel = channel;
            return this;
        }

        /**
         * @return AudioConfig
         */
        public AudioConfig build() {
            // Each call creates a new config; later setter calls do not change configs already
            // built.
            return new AudioConfig(this);
        }

    }


}
