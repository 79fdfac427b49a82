/*
 * Passes audio compose events to the reverse transcoder: samples are written, the format leads to
 * a muxer start attempt, and progress and the end are reported.
 */
package d.m.a.n.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.audio.transcode.ComposeListener;
import app.net.log.Logger2;

import java.nio.ByteBuffer;

public class AudioListener implements ComposeListener {

    public final Mp4ReverseTranscoder transcoder;

    public AudioListener(Mp4ReverseTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onFinished(boolean interrupted) {
        if(transcoder.isInterrupted())
            Logger2.d("Mp4ReverseTranscoder", "Audio interrupted.");
        else Logger2.d("Mp4ReverseTranscoder", "Audio finish.");
        // Set before finish so it reads this track's final state.
        transcoder.setAudioDone(true);
        // The run counts as interrupted if either the transcoder or the compose step reports it.
        transcoder.setInterrupted(transcoder.isInterrupted() || interrupted);
        transcoder.finish();
    }

    @Override
    public void onProgress(float value) {
        transcoder.setPercentLimit((int) (value * 100));
        // Progress goes to updateProgress only once the current percent reaches the limit: value
        // 0.4 gives limit 40, passed on when the current percent is 40 or more.
        if(transcoder.getPercentLimit() <= transcoder.getCurrentPercent())
            transcoder.updateProgress(transcoder.getPercentLimit());
    }

    @Override
    public void onBuffer(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        transcoder.writeAudioSample(bb, bi);
    }

    @Override
    public void onFormatChanged(MediaFormat mf) {
        Logger2.d("Mp4ReverseTranscoder", "Audio format arrive.");
        transcoder.setAudioFormat(mf);
        transcoder.tryStartMuxer();
    }
}
