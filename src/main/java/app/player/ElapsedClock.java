/*
 * Measures milliseconds on SystemClock.uptimeMillis, which excludes deep sleep; time() counts from
 * the last reset(), and before any reset it equals absoluteTime().
 */
package app.player;

import android.os.SystemClock;

import com.aliyun.qupai.editor.pplayer.Clock;

public class ElapsedClock implements Clock {
    public long resetTime;

    @Override
    public long time() {
        return SystemClock.uptimeMillis() - this.resetTime;
    }

    @Override
    public long absoluteTime() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public void reset() {
        this.resetTime = SystemClock.uptimeMillis();
    }
}
