/*
 * Runnable that counts the given latch down once each time it runs, releasing whatever thread
 * awaits that latch once enough counts have been made.
 */
package app.wings;

import java.util.concurrent.CountDownLatch;

public final class CountDownTask implements Runnable {

    public final CountDownLatch latch;

    public CountDownTask(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void run() {
        this.latch.countDown();
    }
}
