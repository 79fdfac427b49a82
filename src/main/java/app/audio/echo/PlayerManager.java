/*
 * Keeps one process-wide EchoRecorder and forwards playback controls to it. init must run before
 * start, and it stops any earlier player before building a new one; every other control does
 * nothing while no player exists.
 */
package app.audio.echo;

import android.content.Context;

public class PlayerManager {

    public static PlayerManager instance;
    public Context mContext;
    public boolean started;
    public boolean prefetch = true;

    public EchoRecorder mPlayer;

    /**
     * Lazy singleton, created under the class lock on first use.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The prefetch flag is read here, so disablePrefetch only affects init calls made after it;
     * the application context is stored rather than the given one.
     */
    public synchronized PlayerManager init(Context context, ProcessCallback processCallback,
                                           SampleRate sampleRate, int bufSize) {
        if (started) {
            stop();
        }
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        started = true;

        mContext = context.getApplicationContext();
        mPlayer = new EchoRecorder(mContext, processCallback, sampleRate, bufSize, prefetch);

        return this;
    }

    public void start(boolean onlyPlay, boolean prefill) {
        if (!started) {
            throw new RuntimeException("must init before start");
        }
        mPlayer.start(onlyPlay, prefill);
    }

    /**
     * Clears started, so start throws until init is called again.
     */
    public void release() {
        started = false;
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public PlayerManager disablePrefetch() {
        this.prefetch = false;
        return this;
    }

    /**
     * Returns null before init.
     */
    public byte[] readBuffer() {
        if (mPlayer != null) {
            return mPlayer.takePlayData();
        }
        return null;
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.disableWrite();
        }
    }

    public void resume() {
        if (mPlayer != null) {
            mPlayer.enableWrite();
        }
    }

    /**
     * flush forwards to speakerOff and clearBuffer to speakerOn.
     */
    public void flush() {
        if (mPlayer != null) {
            mPlayer.speakerOff();
        }
    }

    public void clearBuffer() {
        if (mPlayer != null) {
            mPlayer.speakerOn();
        }
    }

    /**
     * Returns false before init; otherwise whatever writePacket reports.
     */
    public boolean enqueueFrame(AudioPacket packet) {
        if (mPlayer != null) {
            return mPlayer.writePacket(packet);
        }
        return false;
    }

    public void setPositionCallback(PositionListener2 callback) {
        if (mPlayer != null) {
            mPlayer.setPositionListener(callback);
        }
    }
}
