/*
 * Runnable that passes the transcoder's progress, read when it runs, to its listener, and is
 * skipped without a listener.
 */
package d.m.a.n.transcode;

public class ProgressTask implements Runnable {

    public final Mp4ReverseTranscoder transcoder;

    public ProgressTask(Mp4ReverseTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void run() {
        if(transcoder.getListener() != null)
        transcoder.getListener().onProgress(transcoder.getProgress());
    }
}
