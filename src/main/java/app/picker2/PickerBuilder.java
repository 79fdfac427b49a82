/*
 * Builds a capture request: setMediaType fills a PickerConfig, and request passes it with the
 * handler to the fragment's capture method, dropping calls inside the shared 500 ms click
 * debounce.
 */
package app.picker2;

import app.media.MediaInfo;
import app.picker.MediaType2;
import app.picker.ResultHandler;
import app.picker.SelectorFragment;
import app.util4.ClickUtils;

/**
 * Media selector builder
 *
 */

public class PickerBuilder {

    public PickerConfig config;

    public SelectorFragment fragment;

    public PickerBuilder(SelectorFragment fragment) {
        this.fragment = fragment;
        this.config = new PickerConfig();
    }

    public void request(ResultHandler<MediaInfo> handler) {
        if (!ClickUtils.isFastDoubleClick())
            fragment.capture(handler, config);
    }

    public PickerBuilder setMediaType(MediaType2 mediaType) {
        this.config.mediaType = mediaType;
        return this;
    }
}
