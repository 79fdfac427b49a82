/*
 * Forwards the decode thread's finish callback to its owning task, calling finishTranscodeTask
 * once decoding has released its resources.
 */
package app.transcode;

public class EncodeFinishAdapter implements TrackTranscodeThread.FinishListener{


    public final TranscodeTask owner;

    public EncodeFinishAdapter(TranscodeTask owner){
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        TranscodeTask.finishTranscodeTask(owner);
    }
}
