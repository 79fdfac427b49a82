package app.gl.filter3;

import app.media.model.Clip2;
import app.render3.FrameState;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the effect filters: lazy prepare on the GL thread, size changes, and tasks queued from
 * other threads that run on the GL thread before the next draw.
 */
public abstract class BaseFilter implements Filter2 {
    public final Clip2 mConfig;
    public int mWidth;
    public int mHeight;
    public boolean prepared;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public BaseFilter(Clip2 config) {
        this.mConfig = config;
    }

    public Clip2 getConfig() {
        return mConfig;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setSize(int width, int height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        if (prepared) {
            onSizeChanged(width, height);
        }
    }

    /**
     * Called on the GL thread when a prepared filter gets a new size.
     */
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void prepare() {
        if (!prepared) {
            prepared = onPrepare();
            if (prepared && mWidth > 0 && mHeight > 0) {
                onSizeChanged(mWidth, mHeight);
            }
        }
    }

    /**
     * Creates the GL objects; false leaves the filter unprepared, to be tried again.
     */
    public boolean onPrepare() {
        return true;
    }

    @Override
    public void release() {
        if (prepared) {
            onRelease();
            prepared = false;
        }
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }

    public void onRelease() {
    }

    /**
     * Runs task on the GL thread before the next draw.
     */
    public void queueTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    public final void runPendingTasks() {
        List<Runnable> tasks;
        synchronized (pendingTasks) {
            if (pendingTasks.isEmpty()) {
                return;
            }
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public boolean process(int texture, FrameState state) {
        prepare();
        if (!prepared) {
            return false;
        }
        runPendingTasks();
        if (shouldSkip() || !matchesFlags(state)) {
            return false;
        }
        return drawFrame(texture, state);
    }

    /**
     * Draws for texture into the bound target with the viewport the filter needs.
     */
    public abstract boolean drawFrame(int texture, FrameState state);

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onFrameEnd() {
    }

    @Override
    public boolean shouldSkip() {
        return false;
    }

    @Override
    public boolean matchesFlags(FrameState state) {
        return true;
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
