package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's command queue interface (native SDK not shipped). */
public interface IEventQueue {

    void add(Runnable run);

    Runnable poll();
}
