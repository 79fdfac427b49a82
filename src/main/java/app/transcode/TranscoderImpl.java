/*
 * Connects the transcoder API to TranscodeTask: init, through onConfigured, copies input, output,
 * trim times and bitrate from the builder into a new task, and start runs it.
 */
package app.transcode;

import com.renvino.media.api.OnTranscodeListener;

public class TranscoderImpl extends BaseTranscoder {

    public TranscodeTask transcodeTask;

    @Override
    public void onConfigured() {
            transcodeTask = new TranscodeTask();
            transcodeTask.setInputPath(builder.getInputPath());
            transcodeTask.setOutputPath(builder.getOutputPath());
            transcodeTask.setStartTime(builder.getStartTime());
            transcodeTask.setEndTime(builder.getEndTime());
            transcodeTask.setBitrate(builder.getVideoOutputBitrate());
    }

    @Override
    public void start() {
        transcodeTask.startTranscode();
    }

    @Override
    public void setOnTranscodeListener(OnTranscodeListener listener) {
        // A listener set before init is dropped because no task exists yet, so it is set after
        // init and before start.
        if(transcodeTask != null){
            transcodeTask.setListener(listener);
        }
    }
    //这个类，这里只做一些参数的接受和功能的组合调用

}
