/*
 * Handles the one-input case off the calling thread. It copies the input file to the output path,
 * reads the copy's duration, marks the combiner finished and unprepared, then posts a
 * FinishNotifier carrying that duration, which is passed on exactly as getDuration returns it.
 */
package app.video.combine;

import app.media.meta.VideoMetadata;
import app.util2.FileUtils2;

import java.io.File;

// Class SingleClipTask.
public class SingleClipTask implements Runnable {

    public final VideoCombiner combiner;

    public SingleClipTask(VideoCombiner combiner) {
        this.combiner = combiner;
    }

    @Override
    public void run() {
        // do copy job
        File input = new File(combiner.inputPaths.get(0));
        File output = new File(combiner.mOutputPath);
        FileUtils2.copyFile(input, output);

        // get duration.
        long duration = new VideoMetadata(output.getPath()).getDuration();
        combiner.mFinished = true;
        combiner.prepared = false;
        combiner.mHandler.post(new FinishNotifier(this, duration));
    }
}
