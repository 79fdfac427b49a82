/*
 * Measures elapsed milliseconds from initTime, sampled only in update, so time returns the last
 * sample. Sampling stops while paused.
 */
package com.elverix.falcon2.base;

public class DefaultClock implements IClock {

    public long initTime = 0;
    public long currentTime = 0;
    public boolean pauseFlag = false;

    @Override
    public void init() {
        initTime = System.currentTimeMillis();
    }

    @Override
    public void update() {
        if (!pauseFlag) {
            if (initTime == 0) initTime = System.currentTimeMillis();
            currentTime = System.currentTimeMillis() - initTime;
        }
    }

    @Override
    public long time() {
        return currentTime;
    }

    @Override
    public void adjust(long time) {
        initTime = time;
    }

    @Override
    public void pause() {
        pauseFlag = true;
    }

    @Override
    public void resume() {
        pauseFlag = false;
        // Moves the origin forward by the paused span, so counting resumes where it stopped: 5000
        // ms elapsed and a resume at wall time 20000 give initTime 15000.
        initTime = System.currentTimeMillis() - currentTime;
    }
}
