/*
 * Builds mono 16-bit PCM recorders and players sized from the platform minimum buffer, and
 * switches the device audio mode. Both factories round the minimum up to a whole number of frames
 * and triple it. They report the chosen size through bufferSize[0] and return null when the object
 * does not reach the initialized state.
 */
package app.audio.echo.device;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioHelper {

    /**
     * Volatile so that a value written through setTimestamp on one thread is seen by reads on
     * other threads.
     */
    public static volatile long timestamp = 0;

    /**
     * bufferSize is an out-parameter and needs at least one slot. bytePerFrame must be nonzero
     * whenever the rounding check runs, or the modulo throws.
     */
    public static AudioRecord createRecord(int[] bufferSize, int sampleRate, int bytePerFrame, boolean useVoice) {
        AudioRecord record;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Round up to a whole number of frames, then use three times that size.
        if (minSize != AudioRecord.ERROR_BAD_VALUE && minSize % bytePerFrame != 0) {
            // Example: a minimum of 3528 with 320-byte frames gives (11 + 1) × 320 = 3840, so
            // bufferSize[0] becomes 11520.
            minSize = (minSize / bytePerFrame + 1) * bytePerFrame;
        }
        bufferSize[0] = minSize * 3;
        // An exception from this constructor reaches the caller; only an uninitialized record is
        // turned into null.
        record = new AudioRecord(useVoice ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize[0]);
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            return record;
        }
        return null;
    }

    public static AudioTrack createTrack(int[] bufferSize, int sampleRate, int bytePerFrame, boolean useVoice) {
        try {
            AudioTrack track;
            int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minSize != AudioTrack.ERROR_BAD_VALUE && minSize % bytePerFrame != 0) {
                minSize = (minSize / bytePerFrame + 1) * bytePerFrame;
            }
            bufferSize[0] = minSize * 3;
            track = new AudioTrack(useVoice ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize[0], AudioTrack.MODE_STREAM);
            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                return track;
            }
        } catch (Exception e) {
            // Any exception, including one from invalid arguments to the constructor, is logged
            // and becomes a null return.
            e.printStackTrace();
        }
        return null;
    }

    public static void setTimestamp(long timestamp) {
        AudioHelper.timestamp = timestamp;
    }

    public static void setAudioMode(Context context, int mode, boolean useSpeaker) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When useSpeaker is false, the requested mode is ignored, MODE_CURRENT is set and the
        // speakerphone state is left as it was.
        audioManager.setMode(useSpeaker ? mode : AudioManager.MODE_CURRENT);
        if (useSpeaker) {
            audioManager.setSpeakerphoneOn(true);
        }
    }
}
