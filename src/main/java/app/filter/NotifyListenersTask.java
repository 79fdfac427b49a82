/*
 * Posted to the UI thread by notifyListeners; delivers one state to the listener snapshot taken at
 * posting, so listeners added later miss it.
 */
package app.filter;

import java.util.List;

public class NotifyListenersTask implements Runnable {
    public final FilterManager manager;
    public final List listeners;
    public final int state;

    public NotifyListenersTask(FilterManager manager, List list, int state) {
        this.manager = manager;
        this.listeners = list;
        this.state = state;
    }

    @Override
    public void run() {
        for (FilterManager.FilterListener listener :
                (List<FilterManager.FilterListener>) listeners) {
            listener.onStateChanged(state);
        }
    }
}
