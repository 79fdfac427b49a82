/*
 * Captures PCM chunks from an AudioRecord on its own thread, zeroes them when muted, stamps them
 * with a speed-scaled time and feeds them to an encoder. When speed is not 1, chunks go through
 * SoundTouch for a tempo change first. The constructor creates and starts the encoder and sets up
 * SoundTouch; the setters flip fields that run reads on each pass. stopRecording ends the loop,
 * waits for it, then tears down SoundTouch and the encoder. Encoded output reaches the listener
 * passed to setListener.
 */
package d.m.a.media;

import android.media.AudioFormat;
import android.media.AudioRecord;

import app.net.log.Logger2;
import com.garbeto.media.shortvideo.audio.SoundTouch;
import media.config.AudioConfig;

import java.util.Arrays;

public class AudioCaptureThread extends Thread {
    public byte[] buffer;
    public int bufferSize;
    public AudioRecord audioRecord;
    public VideoEncoder encoder;
    public float mSpeed = 1f;
    public volatile boolean paused;
    public volatile boolean stopped;
    public volatile boolean muted;
    public long baseTimeUs;

    public AudioCaptureThread(AudioRecord audioRecord, AudioConfig audioConfig) {
        // Uses the same minimum size that AudioRecordFactory.create gives the AudioRecord, so one
        // read returns at most this many bytes.
        bufferSize = AudioRecordFactory.getMinBufferSize(audioConfig);
        buffer = new byte[bufferSize];
        this.audioRecord = audioRecord;
        encoder = new VideoEncoder(audioConfig);
        encoder.start();
        // CHANNEL_IN_STEREO gives 2 channels; any other channel mask is treated as mono.
        int channelCount = (audioConfig.channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);
        soundTouch = new SoundTouch(1, channelCount, audioConfig.frequency, 2, 1.0f, 1.0f);
        soundTouch.setup();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setListener(EncoderListener listener) {
        if (encoder != null) {
            encoder.setListener(listener);
        }
    }

    public void stopRecording() {
        stopped = true;
        try {
            // Must be called from another thread. The join waits for run to exit before soundTouch
            // and the encoder are released, so run is never using them mid-teardown.
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (soundTouch != null) {
            soundTouch.clear();
            soundTouch.finish();
            soundTouch = null;
        }
        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }
        // Clearing the base lets the next capture start a fresh timeline from its first chunk.
        baseTimeUs = 0;
    }

    @Override
    public void run() {
        while (!stopped) {
            // Pause is polled once a second, so resuming can lag by up to about one second.
            while (paused && !stopped) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A read returning zero or a negative error code is skipped, and the loop reads again.
            int size = audioRecord.read(buffer, 0, bufferSize);
            if (size > 0) {
                if (muted) {
                    Arrays.fill(buffer, (byte) 0);
                }
                long new_timeUs = System.nanoTime() / 1000;
                // Zero means no base yet, so the first chunk fixes it. At speed 2, a chunk
                // captured 1,000,000 us after the base gets adjTime = base + 500,000.
                if (baseTimeUs == 0) {
                    baseTimeUs = new_timeUs;
                }
                // Elapsed time is scaled by the playback speed
                long adjTime = baseTimeUs + (long) ((new_timeUs - baseTimeUs) / mSpeed);
                if (encoder != null) {
                    if (mSpeed != 1f) {
                        // SoundTouch may hold samples back or release several chunks per input.
                        // The loop drains everything ready, stamping each chunk with the same
                        // adjTime.
                        soundTouch.putSamples(buffer, size);
                        size = soundTouch.receiveBytes(buffer);
                        while (size > 0) {
                            encoder.encodeFrame(buffer, 0, size, adjTime);
                            size = soundTouch.receiveBytes(buffer);
                        }
                    } else {
                        encoder.encodeFrame(buffer, 0, size, adjTime);
                    }
                }
            }
        }
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public SoundTouch soundTouch;

    /**
     * Updates both the timestamp scaling in run and the SoundTouch tempo. After stopRecording,
     * soundTouch is null and only mSpeed changes.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (soundTouch != null) {
            Logger2.debug("LfMedia", "SoundTouch speed: " + speed);
            soundTouch.setTempo(mSpeed);
        }
    }
}
