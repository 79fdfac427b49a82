/*
 * Reporting stage of a DataTaskManager request. It looks up the listener stored in the request's
 * TaskParams and hands it the value in the shared ResultHolder, which MessageDispatchTask fills.
 * The message code picks the callback: list queries get onList, conditional type updates get
 * onCount, and deletes get onCompleted(true).
 */
package app.storage2;

import android.os.Message;

import app.media2.VideoDraft;

import java.util.List;

public class CallbackDispatchTask implements Runnable {
    private final DataTaskManager manager;
    private final TaskParams params;
    private final Message message;
    private final DataTaskManager.ResultHolder result;

    CallbackDispatchTask(DataTaskManager manager, TaskParams params, Message message, DataTaskManager.ResultHolder result) {
        this.manager = manager;
        this.params = params;
        this.message = message;
        this.result = result;
    }

    @Override
    public void run() {
        DataCallbackAdapter listener = DataTaskManager.delegateGetListener(manager, params);
        // Insert and plain type updates have no case here, so they never call back. When no
        // listener was stored, each case is skipped.
        switch (message.what) {
            case DataTaskManager.MSG_QUERY_LIST:
                if (listener != null) {
                    listener.onList((List<VideoDraft>) result.getResult());
                }
                break;
            case DataTaskManager.MSG_UPDATE_TYPE_WHERE:
                if (listener != null) {
                    // This relies on the holder having been given the Integer row count by the
                    // work stage before this runs.
                    listener.onCount((Integer) result.getResult());
                }
                break;
            case DataTaskManager.MSG_DELETE_DRAFTS:
                if (listener != null) {
                    listener.onCompleted(true);
                }
                break;
        }
    }
}
