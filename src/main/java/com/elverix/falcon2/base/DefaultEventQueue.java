/*
 * FIFO of pending commands backed by ConcurrentLinkedQueue, so add and poll may run on different
 * threads. poll returns null once the queue is empty.
 */
package com.elverix.falcon2.base;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DefaultEventQueue implements IEventQueue {

    public Queue<Runnable> cmdQueue = new ConcurrentLinkedQueue<>();

    @Override
    public void add(Runnable run) {
        cmdQueue.add(run);
    }

    @Override
    public Runnable poll() {
        return cmdQueue.poll();
    }

}
