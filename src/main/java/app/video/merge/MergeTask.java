package app.video.merge;

import app.async.VideoInfo;
import app.video.combine.VideoCombiner;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several local videos into one MP4 through VideoCombiner. The callback hears onStart when
 * combining begins and onFinish when it ends (on the main thread).
 */
public class MergeTask implements VideoCombiner.CombineListener {

    public interface Callback {
        void onStart();

        void onFinish();
    }

    public final List<String> inputPaths = new ArrayList<>();
    public String outputPath;
    public Callback callback;

    public void setInputs(List<VideoInfo> inputs, String outputPath) {
        inputPaths.clear();
        if (inputs != null) {
            for (VideoInfo info : inputs) {
                if (info != null && info.getPath() != null) {
                    inputPaths.add(info.getPath());
                }
            }
        }
        this.outputPath = outputPath;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A failed prepare ends the task at once (onFinish without output).
     */
    public void start() {
        VideoCombiner combiner = new VideoCombiner();
        combiner.setInputPaths(inputPaths);
        combiner.setOutputPath(outputPath);
        combiner.setListener(this);
        if (callback != null) {
            callback.onStart();
        }
        if (combiner.prepare() != 0) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        combiner.combine();
    }

    @Override
    public void onCombineFinished(boolean canceled, long duration) {
        if (callback != null) {
            callback.onFinish();
        }
    }
}
