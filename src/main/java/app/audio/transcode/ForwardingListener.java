/*
 * Turns VideoExporter export events into the mixer's MixCallback calls: success passes on the
 * output path, both a stop and an error are reported as onFailed, and start and progress are
 * ignored. The callback is fetched from the mixer on each event, and when it is null the event is
 * dropped.
 */
package app.audio.transcode;

import media.export.VideoExporter;

public class ForwardingListener implements VideoExporter.ExportListener {

    public final AudioMixer mixer;

    public ForwardingListener(AudioMixer mixer) {
        this.mixer = mixer;
    }

    @Override
    public void onStart(boolean canStop) {
    }

    @Override
    public void onSuccess(String outpath) {
        if (AudioMixer.getCallback(mixer) != null) {
            AudioMixer.getCallback(mixer).onSuccess(outpath);
        }
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onStop() {
        if (AudioMixer.getCallback(mixer) != null) {
            AudioMixer.getCallback(mixer).onFailed();
        }
    }

    @Override
    public void onError() {
        if (AudioMixer.getCallback(mixer) != null) {
            AudioMixer.getCallback(mixer).onFailed();
        }
    }
}
