package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's clock interface (native SDK not shipped). */
public interface IClock {

    void init();

    void update();

    long time();

    void adjust(long time);

    void pause();

    void resume();
}
