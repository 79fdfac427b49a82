/*
 * Builds a media list request. setMediaType and setMultiSelect fill a ListConfig in chained calls,
 * and start passes it with the handler to the fragment's multiPick, unless ClickUtils reports a
 * call within its shared 500 ms window.
 */
package app.list;

import app.media.MediaInfo;
import app.picker.MediaType2;
import app.picker.ResultHandler;
import app.picker.SelectorFragment;
import app.util4.ClickUtils;

import java.util.List;

/**
 * Retriever builder
 *
 */

public class ListBuilder {

    public ListConfig config;

    public SelectorFragment fragment;

    public ListBuilder(SelectorFragment fragment) {
        this.fragment = fragment;
        this.config = new ListConfig();
    }

    public void start(ResultHandler<List<MediaInfo>> handler) {
        if (!ClickUtils.isFastDoubleClick())
            fragment.multiPick(handler, config);
    }

    public ListBuilder setMediaType(MediaType2 mediaType) {
        this.config.mediaType = mediaType;
        return this;
    }

    public ListBuilder setMultiSelect(boolean multiSelect) {
        this.config.multiSelect = multiSelect;
        return this;
    }
}
