/*
 * Relays a VideoRecorder export's progress and result to the movie-making UI. Each progress report
 * is logged through the recorder's logger and then posted to the UI thread as a ProgressTitleTask
 * that carries this callback and both durations. On completion a success fills resultData and
 * forwards it, with id and result, to the MovieMakerView's event listener. A failure shows a short
 * toast instead.
 */
package app.beauty.ui;

import android.widget.Toast;

import com.uc.aloha.R;

import app.pool.EventBundle;
import app.pool.task.TaskDispatcher;
import app.ui.dialog.TitleDescDialog;
import app.net.util.DrawableUtils;
import app.event.EventKeys;
import app.render2.VideoRecorder;

import java.io.File;

public class ExportCallback implements VideoRecorder.ProgressListener {
    public final File outputFile;
    public final String outputPath;
    public final EventBundle result;
    public final MovieMakerView movieMakerView;
    public final TitleDescDialog dialog;
    public final EventBundle resultData;
    public final int id;
    public final VideoRecorder recorder;

    public ExportCallback(MovieMakerView movieMakerView, TitleDescDialog dialog,
                   EventBundle resultData, File outputFile, String outputPath, int id, EventBundle result,
                   VideoRecorder recorder) {
        this.movieMakerView = movieMakerView;
        this.dialog = dialog;
        this.resultData = resultData;
        this.outputFile = outputFile;
        this.outputPath = outputPath;
        this.id = id;
        this.result = result;
        this.recorder = recorder;
    }

    @Override
    public void onProgress(int recordedDuration, int totalDuration) {
        // The parts are joined with no separators, so 1500 and 3000 log as
        // "recordedDuration1500totalDuration3000".
        recorder.getLogger().log("recordedDuration" + recordedDuration + "totalDuration" + totalDuration);
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ProgressTitleTask(this, recordedDuration, totalDuration));
    }


    @Override
    public void onComplete(boolean ok) {
        // Runs before the branch, so the dialog closes on success and on failure alike.
        dialog.dismiss();
        if (ok) {
            // With null resultData a successful export sends no event. KEY_TEXT gets the file's
            // absolute path, KEY_VALUE marks it checked and PATH gets the music path as passed in.
            if (resultData != null) {
                resultData.put(EventKeys.KEY_TEXT, outputFile.getAbsolutePath());
                resultData.put(EventKeys.KEY_VALUE, true);
                resultData.put(EventKeys.PATH, outputPath);
                MovieMakerView.getEventListener(movieMakerView).isEquivalent(id, resultData, result);
            }
        } else {
            // The failure toast uses the view's activity as its context and shows the make_movie
            // string.
            Toast.makeText(MovieMakerView.getActivity(movieMakerView),
                    DrawableUtils.getString(R.string.make_movie), Toast.LENGTH_SHORT).show();
        }
    }
}
