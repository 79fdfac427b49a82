package camera.holder;

import android.content.Context;
import android.media.AudioRecord;

import d.m.a.media.AudioCaptureThread;
import d.m.a.media.AudioRecordFactory;
import d.m.a.media.EncoderListener;
import media.config.AudioConfig;

/**
 * Microphone input of a recording: an AudioRecord read by an AudioCaptureThread that encodes to
 * AAC at the set speed and hands the encoded buffers to the encoder listener.
 */
public class AudioSource {
    public Context mContext;
    public AudioConfig mConfig = AudioConfig.createDefault();
    public float mSpeed = 1f;
    public EncoderListener mListener;
    public AudioRecord audioRecord;
    public AudioCaptureThread captureThread;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setConfig(AudioConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (captureThread != null) {
            captureThread.setSpeed(speed);
        }
    }

    public void setEncoderListener(EncoderListener listener) {
        mListener = listener;
        if (captureThread != null) {
            captureThread.setListener(listener);
        }
    }

    /**
     * Starts capturing; a running capture is left as it is.
     */
    public synchronized void start() {
        if (captureThread != null) {
            return;
        }
        audioRecord = AudioRecordFactory.create(mConfig);
        captureThread = new AudioCaptureThread(audioRecord, mConfig);
        captureThread.setListener(mListener);
        captureThread.setSpeed(mSpeed);
        audioRecord.startRecording();
        captureThread.start();
    }

    /**
     * Waits for the capture thread to end, then releases the microphone.
     */
    public synchronized void stop() {
        if (captureThread != null) {
            captureThread.stopRecording();
            captureThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    public synchronized void pause() {
        if (captureThread != null) {
            captureThread.setPaused(true);
        }
    }

    public synchronized void resume() {
        if (captureThread != null) {
            captureThread.setPaused(false);
        }
    }
}
