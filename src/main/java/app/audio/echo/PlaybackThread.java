/*
 * Runs playback for an EchoRecorder. It creates the AudioTrack, then repeatedly takes one packet
 * from the recorder's buffer (or silence), copies it into the record buffer and the track, and
 * reports a position offset to an optional listener. While the filter or ready/running flags are
 * set and the recorder is routed, the loop blocks on the EchoRecorder class monitor, so other code
 * must notify that monitor to let it continue. It leaves after the first pass where isRecording is
 * false, and the finally block releases the track if it is still playing.
 */
package app.audio.echo;

import android.media.AudioTrack;

import app.audio.echo.device.AudioHelper;

public class PlaybackThread implements Runnable {

    public final EchoRecorder recorder;

    public PlaybackThread(EchoRecorder echoRecorder) {
        this.recorder = echoRecorder;
    }


    @Override
    public void run() {
        try {

            // createTrack returns the session value through this one-element array; it becomes the
            // base for the offsets reported to the position callback.
            int[] sessionId = new int[1];
            recorder.setAudioTrack(AudioHelper.createTrack(sessionId, recorder.getSampleRate(),
                    recorder.getBufferSize(), recorder.getUseMic()));

            // Without a track there is nothing to play, so the thread ends before the loop.
            if (recorder.getAudioTrack() == null) {
                return;
            }

            int sessionLastTime = sessionId[0];

            // Divisor derived from the sample rate: at 16000 Hz it is 16000 * 2 / 1000 = 32, so a
            // session value of 3200 becomes 100.
            int sessionRate = recorder.getSampleRate() * 2 / 1000;
            sessionLastTime = sessionLastTime / sessionRate;

            // headsetOn is true only if the notification period was accepted, and only then is
            // PositionListener attached to count periodic callbacks.
            int r = recorder.getAudioTrack().setPositionNotificationPeriod(recorder.getBufferSize() / 2);
            recorder.setHeadsetOn(r == AudioTrack.SUCCESS);

            if (recorder.isHeadsetOn()) {
                recorder.getAudioTrack().setPlaybackPositionUpdateListener(new PositionListener(this));
            }

            AudioPacket recordPacket = new AudioPacket();

            recorder.getAudioTrack().play();

            byte[] data = new byte[recorder.getBufferSize()];

            while (true) {
                if (recorder.isSpeakerOn()) {
                    // When no full frame is ready, the zero-initialised data array is played
                    // instead, with timestamp and frame index 0.
                    if (!recorder.getBuffer().readInto(recordPacket)) {
                        recordPacket.setData(data, data.length);
                        recordPacket.setTimeStamp(0);
                        recordPacket.setFrameIndex(0);
                    }
                } else {
                    // With the speaker off, queued frames are dropped and silence is written on
                    // every pass.
                    recorder.getBuffer().clear();
                    recordPacket.setData(data, data.length);
                    recordPacket.setTimeStamp(0);
                    recordPacket.setFrameIndex(0);
                }

                if (recorder.getAudioTrack().getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    recorder.getAudioTrack().play();
                }

                if (recorder.isFilterEnabled() && recorder.isRouted()) {
                    synchronized (EchoRecorder.class) {
                        // Waits until the recorder is paused or unrouted; the filter flag is then
                        // cleared so this wait happens once per enable.
                        while (!recorder.isPaused() && recorder.isRouted()) {
                            EchoRecorder.class.wait();
                        }
                    }
                    recorder.setFilterEnabled(false);
                }

                if (recorder.isReady() || recorder.isRunning()) {
                    synchronized (EchoRecorder.class) {
                        while ((recorder.isReady() || recorder.isRunning()) && recorder.isRouted()) {
                            EchoRecorder.class.wait();
                        }
                    }
                    // Playback restarts after the wait because the track may have been stopped
                    // meanwhile.
                    recorder.getAudioTrack().play();
                }

                // Head position counts frames, and dividing by frames per millisecond gives
                // milliseconds, e.g. 96000 at 48000 Hz gives 2000.
                AudioHelper.setTimestamp(recorder.getAudioTrack().getPlaybackHeadPosition() /
                        (recorder.getSampleRate() / 1000));

                recorder.getRecordBuffer().write(recordPacket.getData(), recordPacket.getLength());
                recorder.getAudioTrack().write(recordPacket.getData(), 0, recordPacket.getLength());

                PositionListener2 callback;
                if (recorder.getPositionListener() != null) {
                    callback = recorder.getPositionListener().get();
                } else {
                    callback = null;
                }
                if (callback != null) {
                    // A zero timestamp, as set for silence, reports 0; otherwise the timestamp's
                    // offset from sessionLastTime is reported.
                    callback.onPosition((recordPacket.getTimeStamp() == 0 ?
                            sessionLastTime : recordPacket.getTimeStamp()) - sessionLastTime);
                }

                // PositionListener compares this count with its own callback count.
                recorder.setPlayCount(recorder.getPlayCount() + 1);
                if (!recorder.isRecording()) {
                    break;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (recorder.getAudioTrack() != null &&
                    recorder.getAudioTrack().getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                recorder.getAudioTrack().pause();
                recorder.getAudioTrack().flush();
                // release native resource
                recorder.getAudioTrack().release();
                recorder.setAudioTrack(null);
            }
        }

    }

}
