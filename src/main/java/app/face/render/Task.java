package app.face.render;

import java.lang.ref.WeakReference;

/**
 * A task for a filter's GL-thread queue that holds its filter weakly; process gets null once the
 * filter is gone.
 */
public abstract class Task<T> implements Runnable {
    private final WeakReference<T> holder;

    public Task(T holder) {
        this.holder = new WeakReference<>(holder);
    }

    public abstract void process(T object);

    @Override
    public void run() {
        process(holder.get());
    }
}
