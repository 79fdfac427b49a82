/*
 * Holds one animation's time range and maps an elapsed time onto a frame time inside it. The
 * constructor derives duration from the range and starts currentDuration equal to it.
 * setClampedDuration later changes currentDuration, capped by maxTime. mapTime compares the two
 * values to choose between plain looping and sped-up playback.
 */
package app.player;

import android.util.Log;

/**
 * 动画区间，每个动画会有正常时长和最大时长
 */

public class AnimationBlock   {

    public long startTime;
    public long endTime;

    public long baseTime;
    public long maxTime;
    public long currentDuration;
    public long duration;

    public int loopMode;

    public AnimationBlock(long startTime, long endTime, long baseTime, long maxTime, int loopMode)   {
        this.startTime = startTime;
        this.endTime = endTime;
        this.baseTime = baseTime;
        this.maxTime = maxTime;
        this.loopMode = loopMode;
        this.duration = this.endTime - this.startTime;
        this.currentDuration = this.duration;
    }

    public long mapTime(long inTime)  {
        if (this.duration == 0) {
            return 0;
        }
        long nowTime = 0;
        // Wraps inTime modulo duration and offsets it by startTime: with start 100 and end 600,
        // inTime 1250 gives 350.
        if (currentDuration >= duration)  {
            nowTime = inTime % duration + startTime;
            if(nowTime > endTime)   {
                nowTime = endTime;
            }
        } else if (loopMode == 0) {
            nowTime = this.startTime + (inTime % this.duration);
            nowTime = nowTime > this.endTime ? this.endTime : nowTime;
        }else {
            Log.i("AnimationBlock", "faster");
            // Speeds playback by duration/currentDuration: with start 100, end 600 and
            // currentDuration 250, inTime 100 maps to 300.
            nowTime = this.startTime
                    + (long)((double)inTime * ((double)1 * this.duration) / currentDuration) % this.duration;
            nowTime = nowTime > this.endTime ? this.endTime : nowTime;
        }
        return nowTime;
    }

    public void setClampedDuration(long value)   {
        // A maxTime of 0 means no cap; otherwise maxTime 800 with value 1000 gives 800.
        if(this.maxTime != 0 && value > maxTime)   {
            currentDuration = maxTime;
        } else   {
            currentDuration = value;
        }
    }

    public long getMaxTime()   {
        return maxTime;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }
}
