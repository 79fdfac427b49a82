/*
 * A dispatch event that only holds a reference to an upload task, with no behavior of its own.
 */
package app.video.upload2;

import dispatch.Event;

public class ProgressListenerStub implements Event {
    public final VideoUploadTask uploadTask;

    public ProgressListenerStub(VideoUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }
}
