/*
 * Wraps a NativePasterPlayer. The constructor obtains a native handle from initialize(), and every
 * other method forwards its arguments to the native player together with that same handle, release
 * included.
 */
package app.player;

import android.view.Surface;

import com.duanqu.qupai.player.NativePasterPlayer;

public class PasterPlayer {
    public final NativePasterPlayer player;
    /**
     * Final, so one instance addresses the same native player for its whole life.
     */
    public final long nativeHandle;

    public PasterPlayer() {
        player = new NativePasterPlayer();
        nativeHandle = player.initialize();
    }

    public void setSurface(Surface surface) {
        this.player.setWindow(this.nativeHandle, surface);
    }

    public void addTimeIndex(long indexStart, int index) {
        this.player.addTimeIndex(this.nativeHandle, indexStart, index);
    }

    public void draw(long time) {
        this.player.draw(this.nativeHandle, time);
    }

    public void release() {
        this.player.release(this.nativeHandle);
    }

    public void setSource(String path) {
        this.player.setSource(nativeHandle, path);
    }

}
