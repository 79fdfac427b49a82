/*
 * Wraps a native audio-processing library whose static methods keep all state under an integer
 * track id, so each instance only stores its parameters and forwards calls with its own track. The
 * constructor stores values without touching native code, and the stored parameters reach the
 * library only when setup() is called. The native methods are static synchronized, so calls from
 * every instance, on any track, are serialized on the class lock.
 */
package com.garbeto.media.shortvideo.audio;

public class SoundTouch {

    static {
        // Runs when the class is first initialized; if the library cannot be loaded, that first
        // use throws UnsatisfiedLinkError.
        System.loadLibrary("sound-touch");
    }

    public static final synchronized native void setup(int track, int chl, int rate, int bit, float tempo, float pitch);
    public static final synchronized native void setRate(int track, float rate);
    public static final synchronized native void putBytes(int track, byte[] buffer, int len);
    public static final synchronized native int getBytes(int track, byte[] buffer, int len);
    public static final synchronized native void clearBytes(int track);
    public static final synchronized native void setTempo(int track, float tempo);
    public static final synchronized native void finish(int track, int len);

    public float tempo;
    public float pitch;
    public float rate;

    public int channels;
    public int sampleRate;
    public int bitsPerSample;

    public int track;
    public SoundTouch(int track, int channels, int sampleRate, int bitsPerSample, float tempo, float pitch) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.tempo = tempo;
        this.pitch = pitch;
        this.track = track;
        // The rate starts at 1 and is not part of the native setup call, so it reaches the library
        // only through setRate.
        this.rate = 1;
    }
    public void setup(){
        setup(track, channels, sampleRate, bitsPerSample, tempo, pitch);
    }

    public void setTempo(float tempo){
        this.tempo = tempo;
        setTempo(track, tempo);
    }

    public int receiveBytes(byte[] buffer){
        // Offers the whole buffer as capacity and returns the count that the native side reports.
        return getBytes(track, buffer, buffer.length);
    }

    public void finish(){
        // The length passed to the native finish is always the fixed value 2048.
        finish(track, 2048);
    }

    public void putSamples(byte[] buffer, int len){
        // Caps len at the buffer size, so len 5000 with a 4096-byte buffer sends 4096; a negative
        // len is passed through unchanged.
        len = len > buffer.length ? buffer.length : len;
        putBytes(track, buffer, len);
    }

    public void putBytes(byte[] buffer){
        putBytes(track, buffer, buffer.length);
    }

    public void clear(){
        clearBytes(track);
    }

    /**
     *
     * @param rate rate = 1.0, 播放倍率
     */
    public void setRate(float rate) {
        this.rate = rate;
        setRate(track, this.rate);
    }

}
