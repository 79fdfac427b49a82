/*
 * Builds a crop request: setSourcePath fills a CropConfig, then start turns the source path into
 * the output file and a FileProvider content Uri and hands the config to the fragment's crop
 * method. Calls inside the shared 500 ms click debounce are dropped silently.
 */
package app.crop;

import android.app.Activity;
import android.support.v4.content.FileProvider;

import app.media.MediaInfo;
import app.picker.ResultHandler;
import app.picker.SelectorFragment;
import app.util4.ClickUtils;

import java.io.File;

/**
 * CROP builder
 *
 */

public class CropBuilder {

    public CropConfig config;

    public SelectorFragment fragment;

    public CropBuilder(SelectorFragment fragment) {
        this.fragment = fragment;
        this.config = new CropConfig();
    }

    public void start(ResultHandler<MediaInfo> handler) {
        if (!ClickUtils.isFastDoubleClick()) {
            // A set sourcePath replaces any directly assigned outputFile, so the output file
            // points at the source path itself.
            if (this.config.sourcePath != null) {
                this.config.outputFile = new File(this.config.sourcePath);
            }
            if (this.config.outputFile != null) {
                Activity activity = fragment.getActivity();
                // The authority is the package name plus ".provider", so a FileProvider with that
                // authority must be declared; getUriForFile throws for files outside its
                // configured paths.
                this.config.outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", this.config.outputFile);
            }
            if (this.config.outputUri == null) {
                throw new NullPointerException("original == null");
            } else {
                fragment.crop(handler, this.config);
            }
        }
    }

    public CropBuilder setSourcePath(String sourcePath) {
        this.config.sourcePath = sourcePath;
        return this;
    }
}
