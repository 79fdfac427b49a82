/*
 * Runnable that tells the transcoder's listener the job finished, and does nothing when no
 * listener is set.
 */
package d.m.a.n.transcode;

public class CompleteTask implements Runnable {

    public final Mp4ReverseTranscoder transcoder;

    public CompleteTask(Mp4ReverseTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void run() {
        if(transcoder.getListener() != null)
        transcoder.getListener().onFinished();
    }
}
