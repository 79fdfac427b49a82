/*
 * Work stage of a DataTaskManager request: it makes sure the store exists, then runs the operation
 * named by the message code against the params. Only list queries and conditional type updates
 * produce a value, which goes into the shared ResultHolder for CallbackDispatchTask. The other
 * operations leave the holder null.
 */
package app.storage2;

import android.os.Message;

public class MessageDispatchTask implements Runnable {
    private final DataTaskManager manager;
    private final Message message;
    private final DataTaskManager.ResultHolder result;
    private final TaskParams params;

    MessageDispatchTask(DataTaskManager manager, Message message, DataTaskManager.ResultHolder result, TaskParams params) {
        this.manager = manager;
        this.message = message;
        this.result = result;
        this.params = params;
    }

    @Override
    public void run() {
        // This must come before the switch, because the store and database are created lazily on
        // the first request.
        DataTaskManager.ensureStore(manager);
        // An unknown code does nothing beyond making sure the store exists.
        switch (message.what) {
            case DataTaskManager.MSG_QUERY_LIST:
                result.setResult(DataTaskManager.delegateQueryList(manager, params));
                break;
            case DataTaskManager.MSG_DELETE_DRAFTS:
                DataTaskManager.delegateDeleteDrafts(manager, params);
                break;
            case DataTaskManager.MSG_INSERT_DRAFT:
                DataTaskManager.delegateInsertDraft(manager, params);
                break;
            case DataTaskManager.MSG_UPDATE_TYPE:
                DataTaskManager.delegateUpdateType(manager, params);
                break;
            case DataTaskManager.MSG_UPDATE_TYPE_WHERE:
                result.setResult(DataTaskManager.delegateUpdateTypeWhere(manager, params));
                break;
        }
    }
}
