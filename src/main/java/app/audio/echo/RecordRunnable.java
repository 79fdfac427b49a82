/*
 * Runs the capture loop for EchoRecorder. It first marks the recorder paused and wakes one waiter
 * on the EchoRecorder class monitor. It then waits until more than six frames are counted, using
 * recordCount when a headset is on and playCount otherwise, and drops those frames. With an
 * AudioRecord open, each pass pairs a mic read with a reference frame from recordBuffer and sends
 * the echo-processed or raw mic data to playBuffer. When no reference frame is waiting it runs a
 * resync pass instead. Any exit releases the AudioRecord and starts a RecordCleanupThread.
 */
package app.audio.echo;

import static app.audio.echo.EchoRecorder.*;

import android.media.AudioRecord;
import android.media.AudioTrack;

import app.audio.echo.device.AudioHelper;

import com.uc.aloha.echo.util.EchoUtil;

/**
 * 录音线程
 */
public class RecordRunnable implements Runnable {
    private final EchoRecorder recorder;

    public RecordRunnable(EchoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {

        // Both arrays are bufferSize long, so the raw copy in the speaker-off branch moves exactly
        // bufferSize bytes.
        byte[] mic = new byte[getBufferSize(recorder)];
        try {
            byte[] echo = new byte[getBufferSize(recorder)];
            // notify needs the class monitor held, or it throws IllegalMonitorStateException.
            synchronized (EchoRecorder.class) {
                setPaused(recorder, true);
                EchoRecorder.class.notify();
            }
            // Polls coarsely every 10 ms up to count 5, then every 1 ms until the count exceeds 6.
            // An interrupt from stop breaks the sleep and jumps to finally.
            while ((isHeadsetOn(recorder) ? getRecordCount(recorder) : getPlayCount(recorder)) <= 5) {
                Thread.sleep(10);
            }
            while ((isHeadsetOn(recorder) ? getRecordCount(recorder) : getPlayCount(recorder)) <= 6) {
                Thread.sleep(1);
            }
            // 丢弃缓冲区中已积累的帧
            for (int i = 0; i < getRecordCount(recorder); i++) {
                getRecordBuffer(recorder).readFrame();
            }
            int[] minBufferSize = new int[1];
            setAudioRecord(recorder, AudioHelper.createRecord(
                    minBufferSize,
                    getSampleRate(recorder),
                    getBufferSize(recorder),
                    isUseMic(recorder)
            ));
            // Thrown so that the finally block handles cleanup, just as for any other failure.
            if (getAudioRecord(recorder) == null) {
                throw new NullPointerException("audio recode is null");
            }
            recorder.startTime = System.currentTimeMillis();
            getAudioRecord(recorder).startRecording();

            // With 60 ms, the resync warm-up below runs 60/50 + 3 = 4 times.
            int delay = 60;
            setFrameMs(recorder, delay);

            // Sized from the minimum buffer that createRecord reports, not from bufferSize.
            byte[] buffer = new byte[minBufferSize[0]];

            while (isRecording(recorder)) {
                byte[] frame;

                frame = getRecordBuffer(recorder).readFrame();
                // No reference frame is waiting. The block below warms up the processor, drains
                // the recorder's backlog and resets counters, all under the class monitor.
                if (frame == null) {
                    setReady(recorder, true);
                    synchronized (EchoRecorder.class) {
                        int size = getBufferSize(recorder);
                        byte[] echo1 = new byte[size];
                        // echo1 is a fresh zero-filled array, so each of these passes uses silence
                        // as the far-end input.
                        for (int i = 0; i < getFrameMs(recorder) / 50 + 3; i++) {

                            // 读取麦克风的声音
                            getAudioRecord(recorder).read(mic, 0, getBufferSize(recorder));

                            EchoUtil.bufferFarendAndProcess(echo1, mic,
                                    echo, getBufferSize(recorder), getFrameMs(recorder), 0,
                                    getGainLeft(recorder), getGainRight(recorder));
                            if (isWriteEnabled(recorder)) {
                                getPlayBuffer(recorder).write(echo, echo.length);
                            }
                        }

                        long startTime = 0, endTime = 0;
                        // Starts at 0 and 0 so the loop runs at least once. It continues while
                        // each read returns in under 10 ms, meaning queued data was still
                        // available; a read that blocks for 10 ms or more ends it.
                        while (endTime - startTime < 10) {
                            startTime = System.currentTimeMillis();
                            int read = getAudioRecord(recorder).read(buffer, 0, buffer.length);
                            endTime = System.currentTimeMillis();
                            if (isWriteEnabled(recorder)) {
                                getPlayBuffer(recorder).write(buffer, read);
                            }
                            if (getListener(recorder) != null) {
                                getListener(recorder).process(buffer, read, null);
                            }
                        }

                        // Restarting capture drops stale audio. If frames had been counted,
                        // recordBuffer is emptied, the track is paused and flushed, and both
                        // counters go back to zero so the startup condition holds again.
                        if (getAudioTrack(recorder) != null && getAudioTrack(recorder).getState() == AudioTrack.STATE_INITIALIZED) {
                            getAudioRecord(recorder).stop(); // 先stop再start, 重新开始录音
                            getAudioRecord(recorder).startRecording();
                            if (getRecordCount(recorder) > 0) {
                                while (getRecordBuffer(recorder).readFrame() != null) {
                                }
                                getAudioTrack(recorder).pause();
                                getAudioTrack(recorder).flush();
                                setRecordCount(recorder, 0);
                                setPlayCount(recorder, 0);
                            }

                        }
                        setReady(recorder, false);

                        if (isRunning(recorder)) {
                            setRunning(recorder, false);
                        }
                        // Still inside the synchronized block, as notify requires.
                        EchoRecorder.class.notify();
                    }
                    // Waits before checking recordBuffer again.
                    Thread.sleep(100);
                    continue;
                }

                getAudioRecord(recorder).read(mic, 0, getBufferSize(recorder));

                if (getListener(recorder) != null) {
                    // The listener always gets the full bufferSize as the length.
                    getListener(recorder).process(mic, getBufferSize(recorder), null);
                }
                if (isSpeakerOn(recorder)) {
                    EchoUtil.bufferFarendAndProcess(frame, mic,
                            echo, getBufferSize(recorder), getFrameMs(recorder), 0,
                            getGainLeft(recorder), getGainRight(recorder));
                } else {
                    // 关闭扬声器的时候, 直接复制录音数据
                    System.arraycopy(mic, 0, echo, 0, echo.length);
                }
                if (isWriteEnabled(recorder)) {
                    getPlayBuffer(recorder).write(echo, echo.length);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {

            // Runs on every exit, so the AudioRecord is released only when it was initialized and
            // the field is always cleared.
            setRouted(recorder, false);
            if (getAudioRecord(recorder) != null &&
                    getAudioRecord(recorder).getState() == AudioRecord.STATE_INITIALIZED) {
                getAudioRecord(recorder).release();
            }
            setAudioRecord(recorder, null);
            Thread thread = new RecordCleanupThread(this);
            thread.start();
        }
    }
}
