/*
 * Runs a full-duplex echo session, with each piece of state held in public fields shared with the
 * worker threads. The constructor sets up the echo library and communication audio mode, allocates
 * three ring buffers, computes gains from the call volume and registers for volume and headset
 * broadcasts. start launches a PlaybackThread and a RecordRunnable thread; stop clears recording,
 * then interrupts and joins both threads before clearing buffers. Incoming packets enter through
 * writePacket, processed output leaves through takePlayData. release frees buffers and the
 * receiver and restores normal audio mode, and belongs after stop.
 */
package app.audio.echo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import app.audio.echo.device.AudioHelper;

import com.uc.aloha.echo.util.EchoUtil;

import java.lang.ref.WeakReference;

public class EchoRecorder {
    /**
     * Default only: the constructor sets 160, and RecordRunnable later sets 60 once recording
     * begins.
     */
    public int frameMs = 60;
    public int sampleRate = 8000;
    public boolean paused;
    public boolean routed = true;
    public boolean filterEnabled = true;

    public boolean started;

    public Context context;
    public ProcessCallback listener;
    public int bufferSize;
    public boolean recording;
    /**
     * Holds packets from writePacket; recordBuffer and playBuffer get frames from the worker
     * threads, and takePlayData drains playBuffer.
     */
    public RingBuffer buffer; // 通过writePacket写入的数据
    public SimpleRingBuffer recordBuffer;
    public SimpleRingBuffer playBuffer;

    public Thread playThread;
    public Thread recordThread;
    public boolean ready;
    /**
     * Volatile because it is written and read from different threads; the same holds for volume
     * and the two counters.
     */
    public volatile boolean running;
    public AudioManager audioManager;
    public boolean writeEnabled;
    public VolumeReceiver volumeReceiver;
    public boolean wiredHeadset;
    public int maxVolume;
    public volatile int volume;
    /**
     * Derived from the volume level in computeVolume; 1.0 for both means no gain change.
     */
    public float gainLeft = 1.0f, gainRight = 1.0f;
    public AudioTrack audioTrack = null;
    public AudioRecord audioRecord = null;
    public boolean headsetOn = false;
    public boolean useMic = true;
    public volatile int recordCount;
    public volatile int playCount;
    public boolean speakerOn;
    public long startTime, lastTime;
    public WeakReference<PositionListener2> positionListener;

    public EchoRecorder(Context context,
                        ProcessCallback listener,
                        SampleRate sampleRate,
                        int bufferSize,
                        boolean useMic) {
        this.sampleRate = sampleRate.value();
        this.useMic = useMic;
        // Replaces the field default of 60 for the time until the record thread resets it.
        this.frameMs = 160;
        EchoUtil.init(this.sampleRate);

        AudioHelper.setAudioMode(context, AudioManager.MODE_IN_COMMUNICATION, this.useMic);

        this.context = context;
        this.listener = listener;
        this.bufferSize = bufferSize;
        // playBuffer gets half the first size argument of the other two buffers.
        this.buffer = new RingBuffer(sampleRate.value() * 4, this.bufferSize);
        this.recordBuffer = new SimpleRingBuffer(sampleRate.value() * 4, this.bufferSize);
        this.playBuffer = new SimpleRingBuffer(sampleRate.value() * 2, bufferSize);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Snapshot at construction; later changes come from the HEADSET_PLUG broadcast.
        wiredHeadset = audioManager.isWiredHeadsetOn();

        // 获取系统最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // 获取当前音量
        computeVolume();

        // The receiver stays registered until release unregisters it, so release must be called to
        // avoid leaking it.
        volumeReceiver = new VolumeReceiver();
        // 注册声音改变的监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        context.registerReceiver(volumeReceiver, filter);

    }

    public void disableWrite() {
        this.writeEnabled = false;
    }

    public void enableWrite() {
        this.writeEnabled = true;
    }

    public void speakerOff() {
        this.speakerOn = false;
    }

    public void speakerOn() {
        this.speakerOn = true;
    }

    /**
     * Reads the voice-call stream when the mic is used, otherwise the music stream. Example with
     * maxVolume 15: current 0 gives (7-0)/3 = 2, so gainRight = 1/4. Current 15 gives (7-15)/3 =
     * -2, so gainRight = 2. Current 2 gives 5/3 = 1, which snaps to 0, so both gains are 1.
     */
    public final void computeVolume() {
        try {

            int currentVolume = audioManager.getStreamVolume(useMic ?
                    AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            // 根据当前音量计算音量等级
            volume = maxVolume / 2 - currentVolume;
            // If maxVolume is below 5 the divisor is zero. The ArithmeticException is swallowed
            // below and the previous gains stay.
            volume /= (maxVolume / 5);
            if (volume == 1 || volume == -1) volume = 0;
            // Reduces a level of 10 or more to its leading digit; 25 gives log10 1, n 10, level 2.
            // For zero or negative levels log10 is not positive, so n stays 1.
            int i = (int) Math.log10(volume), n = 1;
            while (i-- > 0) {
                n *= 10;
            }
            volume = volume / n;
            // 音量等级为正时 gainRight=2^-volume, 为负时 gainRight=-volume, 为0时均为1
            if (volume > 0) {
                gainRight = (float) (1.0 / Math.pow(2, volume));
                gainLeft = 1;
            } else if (volume < 0) {
                gainLeft = 1;
                gainRight = -volume;
            } else {
                gainLeft = 1;
                gainRight = 1;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Leaves speakerOn, writeEnabled and running untouched; start sets the first two again right
     * after calling this.
     */
    public final void resetState() {
        recording = false;
        started = false;
        routed = true;
        paused = false;
        filterEnabled = true;

        ready = false;
        playCount = 0;
        recordCount = 0;
    }

    /**
     * Nulls each buffer after releasing it, so a later writePacket returns false and takePlayData
     * returns null instead of touching freed buffers.
     */
    public synchronized void release() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
        if (recordBuffer != null) {
            recordBuffer.release();
            recordBuffer = null;
        }
        if (playBuffer != null) {
            playBuffer.release();
            playBuffer = null;
        }

        // Only drops the weak reference; the listener object itself is not notified.
        if (positionListener != null)
            positionListener.clear();

        EchoUtil.free();
        if (context != null) {
            if (volumeReceiver != null) {
                context.unregisterReceiver(volumeReceiver);
                volumeReceiver = null;
            }
            AudioHelper.setAudioMode(context, AudioManager.MODE_NORMAL, this.useMic);
        }
    }

    /**
     * Clears recording before interrupting, so the record loop ends even if the interrupt lands
     * outside a sleep. join waits for each worker's finally block to finish before the buffers are
     * cleared.
     */
    public synchronized void stop() {

        recording = false;
        if (recordThread != null) {
            recordThread.interrupt();
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Nulled even when join was interrupted, so a later start creates a fresh thread.
            recordThread = null;
        }

        if (playThread != null) {
            playThread.interrupt();
            try {
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playThread = null;
        }

        started = false;
        if (buffer != null) buffer.clear();
        if (recordBuffer != null) recordBuffer.clear();
        if (playBuffer != null) playBuffer.clear();
        resetState();
    }

    public synchronized byte[] takePlayData() {
        if (playBuffer == null) return null;
        return playBuffer.readFrame();
    }

    /**
     * A second call while started is ignored. Threads are created only when their fields are null,
     * which stop guarantees.
     */
    public synchronized void start(boolean speakerOn, boolean enableWrite) {
        if (started) return;
        resetState();

        this.speakerOn = speakerOn;
        this.writeEnabled = enableWrite;
        this.started = true;
        this.recording = true;

        if (playThread == null) {
            playThread = new Thread(new PlaybackThread(this), "AudioPlay Thread");
            playThread.setPriority(Thread.NORM_PRIORITY + 1);
            playThread.start();
        }

        if (recordThread == null) {
            recordThread = new Thread(new RecordRunnable(this), "RecodeThread");
            recordThread.setPriority(Thread.NORM_PRIORITY + 1);
            recordThread.start();
        }
    }

    /**
     * Returns false once release has run.
     */
    public synchronized boolean writePacket(AudioPacket packet) {
        if (buffer == null) return false;
        return buffer.writeFrom(packet);
    }


    /**
     * Volume changes recompute the gains. A plug state of 0 or 1 updates wiredHeadset, while a
     * missing extra or any other state is ignored. headsetOn, which RecordRunnable reads, is set
     * separately through setHeadsetOn.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                updateVolume(EchoRecorder.this);
            } else if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        setWiredHeadset(EchoRecorder.this, false);
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        setWiredHeadset(EchoRecorder.this, true);
                    }
                }
            }

        }
    }

    public static void updateVolume(EchoRecorder recorder) {
        recorder.computeVolume();
    }

    /**
     * Held weakly, so registering here does not keep the listener alive.
     */
    public void setPositionListener(PositionListener2 positionListener) {
        this.positionListener = new WeakReference<>(positionListener);
    }

    public static boolean isRunning(EchoRecorder recorder) {
        return recorder.running;
    }

    /**
     * Static accessors give the worker classes access to the shared fields; each setter returns
     * the value it was given.
     */
    public static boolean setRunning(EchoRecorder recorder, boolean running) {
        recorder.running = running;
        return running;
    }

    public static boolean isSpeakerOn(EchoRecorder recorder) {
        return recorder.speakerOn;
    }

    public static RingBuffer getBuffer(EchoRecorder recorder) {
        return recorder.buffer;
    }

    public static boolean isFilterEnabled(EchoRecorder recorder) {
        return recorder.filterEnabled;
    }

    public static boolean setFilterEnabled(EchoRecorder recorder, boolean filterEnabled) {
        recorder.filterEnabled = filterEnabled;
        return filterEnabled;
    }

    public static boolean isRouted(EchoRecorder recorder) {
        return recorder.routed;
    }

    public static boolean setRouted(EchoRecorder recorder, boolean routed) {
        recorder.routed = routed;
        return routed;
    }

    public static boolean isPaused(EchoRecorder recorder) {
        return recorder.paused;
    }

    public static boolean setPaused(EchoRecorder recorder, boolean paused) {
        recorder.paused = paused;
        return paused;
    }

    public static boolean isReady(EchoRecorder recorder) {
        return recorder.ready;
    }

    public static boolean setReady(EchoRecorder recorder, boolean ready) {
        recorder.ready = ready;
        return ready;
    }

    public static SimpleRingBuffer getRecordBuffer(EchoRecorder recorder) {
        return recorder.recordBuffer;
    }

    public static WeakReference getPositionListener(EchoRecorder recorder) {
        return recorder.positionListener;
    }

    public static boolean isRecording(EchoRecorder recorder) {
        return recorder.recording;
    }

    public static AudioRecord getAudioRecord(EchoRecorder recorder) {
        return recorder.audioRecord;
    }

    public static AudioRecord setAudioRecord(EchoRecorder recorder, AudioRecord audioRecord) {
        recorder.audioRecord = audioRecord;
        return audioRecord;
    }

    public static int getFrameMs(EchoRecorder recorder) {
        return recorder.frameMs;
    }

    public static float getGainLeft(EchoRecorder recorder) {
        return recorder.gainLeft;
    }

    public static float getGainRight(EchoRecorder recorder) {
        return recorder.gainRight;
    }

    public static boolean isWriteEnabled(EchoRecorder recorder) {
        return recorder.writeEnabled;
    }

    public static SimpleRingBuffer getPlayBuffer(EchoRecorder recorder) {
        return recorder.playBuffer;
    }

    public static ProcessCallback getListener(EchoRecorder recorder) {
        return recorder.listener;
    }

    public static AudioTrack getAudioTrack(EchoRecorder recorder) {
        return recorder.audioTrack;
    }

    public static AudioTrack setAudioTrack(EchoRecorder recorder, AudioTrack audioTrack) {
        recorder.audioTrack = audioTrack;
        return audioTrack;
    }

    public static int getSampleRate(EchoRecorder recorder) {
        return recorder.sampleRate;
    }

    public static int getBufferSize(EchoRecorder recorder) {
        return recorder.bufferSize;
    }

    public static boolean isUseMic(EchoRecorder recorder) {
        return recorder.useMic;
    }

    public static boolean setHeadsetOn(EchoRecorder recorder, boolean headsetOn) {
        recorder.headsetOn = headsetOn;
        return headsetOn;
    }

    public static boolean isHeadsetOn(EchoRecorder recorder) {
        return recorder.headsetOn;
    }

    public static boolean setWiredHeadset(EchoRecorder recorder, boolean wiredHeadset) {
        recorder.wiredHeadset = wiredHeadset;
        return wiredHeadset;
    }

    public static int setFrameMs(EchoRecorder recorder, int frameMs) {
        recorder.frameMs = frameMs;
        return frameMs;
    }

    public static int getRecordCount(EchoRecorder recorder) {
        return recorder.recordCount;
    }

    public static int setRecordCount(EchoRecorder recorder, int recordCount) {
        recorder.recordCount = recordCount;
        return recordCount;
    }

    public static int getPlayCount(EchoRecorder recorder) {
        return recorder.playCount;
    }

    public static int setPlayCount(EchoRecorder recorder, int playCount) {
        recorder.playCount = playCount;
        return playCount;
    }

}
