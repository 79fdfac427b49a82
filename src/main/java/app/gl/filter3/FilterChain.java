/*
 * Runs a list of Filter2 stages as one BaseFilter, forwarding size, prepare, release, draw and
 * frame-end calls to each member in the order they were added. Every member gets the same input
 * texture and draws into the same bound target, so later members land over earlier ones. The chain
 * counts as drawn when any member drew. It counts as complete only when it has members and every
 * one of them is complete.
 */
package app.gl.filter3;

import app.media.model.Clip2;
import app.render3.FrameState;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters drawn one after another onto the same target, each over what the earlier ones drew
 * (layers of a sticker or a text batch).
 */
public class FilterChain extends BaseFilter {
    private final List<Filter2> filters = new ArrayList<>();

    public FilterChain() {
        super(null);
    }

    public FilterChain(Clip2 config) {
        super(config);
    }

    public void addFilter(Filter2 filter) {
        if (filter != null) {
            filters.add(filter);
            // A filter added after setSize gets the current size at once; one added before any
            // size waits for the chain's setSize to reach it.
            if (mWidth > 0 && mHeight > 0) {
                filter.setSize(mWidth, mHeight);
            }
        }
    }

    public List<Filter2> getFilters() {
        return filters;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (Filter2 filter : filters) {
            filter.setSize(width, height);
        }
    }

    @Override
    public boolean onPrepare() {
        for (Filter2 filter : filters) {
            filter.prepare();
        }
        // Filter2.prepare returns nothing, so the chain always reports success.
        return true;
    }

    @Override
    public void onRelease() {
        for (Filter2 filter : filters) {
            filter.release();
        }
    }

    @Override
    public boolean drawFrame(int texture, FrameState state) {
        boolean drawn = false;
        for (Filter2 filter : filters) {
            // The |= form, unlike ||, still calls process on every member after one has returned
            // true.
            drawn |= filter.process(texture, state);
        }
        return drawn;
    }

    @Override
    public void onFrameEnd() {
        for (Filter2 filter : filters) {
            filter.onFrameEnd();
        }
    }

    @Override
    public boolean isComplete() {
        // An empty chain never reports a finished effect.
        if (filters.isEmpty()) {
            return false;
        }
        for (Filter2 filter : filters) {
            if (!filter.isComplete()) {
                return false;
            }
        }
        return true;
    }
}
