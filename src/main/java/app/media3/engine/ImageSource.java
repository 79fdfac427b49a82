package app.media3.engine;

import app.media.task.MediaTask;

import java.io.File;

/**
 * The input file of a media task.
 */
public class ImageSource {
    private File file;

    public ImageSource source(File file) {
        this.file = file;
        return this;
    }

    public MediaTask prepare() {
        return new MediaTask(file);
    }
}
