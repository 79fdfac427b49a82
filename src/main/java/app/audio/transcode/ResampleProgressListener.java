/*
 * Links the resampler to the composer. Resample progress is halved into the lower half of overall
 * progress. When resampling ends, whether it finished or failed, the encoder is prepared and
 * started so decoded audio can be encoded, unmixed if no background data was written.
 */
package app.audio.transcode;

import app.net.log.Logger2;

public class ResampleProgressListener implements AudioResampler.ResampleListener {
    public final AudioComposer composer;
    public ResampleProgressListener(AudioComposer composer){
        this.composer = composer;
    }
    @Override
    public void onProgress(float progress) {
        Logger2.d("AudioComposerFile", "resample progress:"+progress);
        if(composer.mListener != null){
            composer.mListener.onProgress(progress / 2.0f);
        }
    }

    @Override
    public void onFinished() {
        Logger2.d("AudioComposerFile", "resample finished.");
        composer.prepareEncoder();
        composer.startEncoder();
    }

    @Override
    public void onError() {
        Logger2.e("AudioComposerFile", "resample error.");
        composer.prepareEncoder();
        composer.startEncoder();
    }

}
