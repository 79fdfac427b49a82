/*
 * Process-wide entry point that hands draft writes to DataTaskManager's asynchronous methods and
 * returns at once; deletes and type-by-type updates report through the given callback, while
 * insertDraft and updateType take none.
 */
package app.draft.db;

import app.media2.VideoDraft;
import app.storage2.DataCallbackAdapter;
import app.storage2.DataTaskManager;

import java.util.List;

public class DraftService {

    public DraftService() {
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialisation
     * guarantees it is created once.
     */
    private static final class SingleDraft {
        public static final DraftService INSTANCE = new DraftService();
    }

    public static DraftService getInstance() {
        return SingleDraft.INSTANCE;
    }


    public void insertDraft(String bizId, String uid, VideoDraft draft) {
        DataTaskManager.getInstance().insertDraftAsync(bizId, uid, draft);
    }


    public void updateType(List<Long> ids, int type) {
        DataTaskManager.getInstance().updateTypeAsync(ids, type);
    }


    public void deleteDrafts(List<Long> ids, DataCallbackAdapter callback) {
        DataTaskManager.getInstance().deleteDraftsAsync(ids, callback);
    }


    public void updateTypeWhere(int oldType, int newType, DataCallbackAdapter callback) {
        DataTaskManager.getInstance().updateTypeWhereAsync(oldType, newType, callback);
    }
}
