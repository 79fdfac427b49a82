/*
 * Builds an AudioRecord from an AudioConfig, sized with the platform minimum buffer for its rate,
 * channel mask and format. The size method is shared so capture buffers match the recorder.
 */
package d.m.a.media;

import android.media.AudioRecord;

import media.config.AudioConfig;

public class AudioRecordFactory {
    public static AudioRecord create(AudioConfig audioConfig) {
        AudioRecord audioRecord = new AudioRecord(audioConfig.source, audioConfig.frequency,
                audioConfig.channel, audioConfig.audioFormat, getMinBufferSize(audioConfig));
        return audioRecord;
    }

    public static int getMinBufferSize(AudioConfig audioConfig) {
        // AudioRecord.getMinBufferSize returns a negative error code for unsupported parameters,
        // and that value is passed through unchanged.
        int bufferSize = AudioRecord.getMinBufferSize(audioConfig.frequency,
                audioConfig.channel,
                audioConfig.audioFormat);
        return bufferSize;
    }
}
