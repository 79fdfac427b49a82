/*
 * Runnable that finishes the recorder of the session it was built with.
 */
package media.core.record;

public class RecorderStopTask implements Runnable {
    public final RecordSession session;
    
    public RecorderStopTask( RecordSession session ) {
        this.session = session;
    }
    
    @Override
    public void run() {
        session.recorder.finish();
    }
}
