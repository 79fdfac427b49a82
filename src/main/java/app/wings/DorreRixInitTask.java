/*
 * Runnable that calls DorreRix.broadcastUploadInit on whichever thread runs it.
 */
package app.wings;

import com.uc.dorrerix.DorreRix;

public final class DorreRixInitTask implements Runnable {

    @Override
    public void run() {
        DorreRix.broadcastUploadInit();
    }
}
