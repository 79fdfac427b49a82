/*
 * Serial-thread job that stores an MD5 of the cutter's source video in mLanguage and its metadata
 * in mProbeInfo, which PrepareCutTask later reads.
 */
package app.music.clip;

import java.io.File;
import java.io.IOException;

import app.media.meta.VideoMetadata;
import app.file.async.FileUtils2;

public class LoadInfoTask implements Runnable {
    public final VideoCutter cutter;

    public LoadInfoTask(VideoCutter videoCutter) {
        this.cutter = videoCutter;
    }

    @Override
    public void run() {
        // If hashing throws, neither field is set; if only the metadata read throws, the hash is
        // kept.
        try {
            VideoCutter.setLanguage(this.cutter, FileUtils2.getMd5(new File(VideoCutter.getVideoPath(this.cutter)), 1000L));
            VideoCutter.setProbeInfo(this.cutter, new VideoMetadata(VideoCutter.getVideoPath(this.cutter)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
