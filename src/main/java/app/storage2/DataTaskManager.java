/*
 * Runs draft storage operations as background tasks through one lazily created instance. Each
 * public async method packs its arguments into a TaskParams under numbered keys, with an optional
 * listener at key 6. dispatch then gives TaskDispatcher a MessageDispatchTask that does the work
 * and a CallbackDispatchTask that reports it, and the two share the Message, a ResultHolder and
 * the params. The database and store are built on the first task run, not at construction, and the
 * static delegate methods let those task classes reach the private operations.
 */
package app.storage2;

import android.os.Message;

import app.draft.db.DraftDelegate;
import app.media2.VideoDraft;
import app.pool.task.TaskDispatcher;

import java.util.List;

public class DataTaskManager implements DataCallback {

    /**
     * Both task classes switch on these codes, so a code acts only where a case for it exists
     * there.
     */
    static final int MSG_QUERY_LIST = 1;
    static final int MSG_DELETE_DRAFTS = 2;
    static final int MSG_INSERT_DRAFT = 3;
    static final int MSG_UPDATE_TYPE = 4;
    static final int MSG_UPDATE_TYPE_WHERE = 5;

    /**
     * Both stay null until initStore runs during the first task.
     */
    private DraftDelegate store;
    private LocalDatabase cacheDb;

    /**
     * Kept above keys 1 to 5, which hold arguments (queryList uses all five), so the listener
     * never overwrites an argument.
     */
    private static final int KEY_LISTENER = 6;

    public static DataTaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initStore() {
        // cacheDb acts as the "already built" flag, so every later task reuses the same database
        // and store.
        if (cacheDb != null) {
            return;
        }
        cacheDb = new LocalDatabase();
        store = new DraftDelegate(cacheDb.getTables());
    }

    /**
     * The instance is created once, when getInstance first touches this holder class.
     */
    private static final class SingletonHolder {
        static final DataTaskManager INSTANCE = new DataTaskManager();
    }

    private DataTaskManager() {
    }

    // --- 对外：保存（异步）---
    public void insertDraftAsync(String bizId, String uid, VideoDraft draft) {
        // Keys 1 to 3 match the order insertDraft reads them.
        TaskParams params = new TaskParams();
        params.put(1, bizId);
        params.put(2, uid);
        params.put(3, draft);
        dispatch(MSG_INSERT_DRAFT, params);
    }

    // --- 对外：更新类型（异步）---
    public void updateTypeAsync(List<Long> ids, int type) {
        TaskParams params = new TaskParams();
        // updateType reads the ids from key 1 and passes key 2 to store.updateType as an Integer.
        params.put(1, ids);
        params.put(2, type);
        dispatch(MSG_UPDATE_TYPE, params);
    }

    // --- 对外：更新（异步）---
    public void updateTypeWhereAsync(int oldType, int newType, final DataCallbackAdapter listener) {
        TaskParams params = new TaskParams();
        // The ints are boxed; updateTypeWhere casts them back to Integer, so these keys must hold
        // Integer.
        params.put(1, oldType);
        params.put(2, newType);
        putListener(params, listener);
        dispatch(MSG_UPDATE_TYPE_WHERE, params);
    }

    // --- 对外：删除（异步）---
    public void deleteDraftsAsync(List<Long> ids, final DataCallbackAdapter listener) {
        TaskParams params = new TaskParams();
        params.put(1, ids);
        putListener(params, listener);
        dispatch(MSG_DELETE_DRAFTS, params);
    }

    // --- 公共调度 ---
    private void dispatch(final int msgWhat, final TaskParams params) {
        // The pooled Message only carries the code and the params to both tasks. It is not sent to
        // a Handler here.
        final Message msg = Message.obtain();
        msg.what = msgWhat;
        msg.obj = params;
        // Each request gets its own holder, so results from different requests stay apart.
        final ResultHolder res = new ResultHolder();
        TaskDispatcher.execute(
                TaskDispatcher.THREAD_NORMAL,
                new MessageDispatchTask(this, msg, res, params),
                new CallbackDispatchTask(this, params, msg, res)
        );
    }

    // --- 真正执行（按 what 分发）---

    private void insertDraft(TaskParams p) {
        store.insertDraft(
                (String) p.get(1),
                (String) p.get(2),
                (VideoDraft) p.get(3)
        );
    }

    private List<VideoDraft> queryList(TaskParams p) {
        // The list from key 5 is passed first, followed by keys 1 to 4, so the argument order is
        // not the key order.
        return store.queryDrafts(
                (List<Integer>) p.get(5),
                (List<String>) p.get(1),
                (String) p.get(2),
                (Integer) p.get(3),
                (Integer) p.get(4)
        );
    }

    private void updateType(TaskParams p) {
        store.updateType((List<Long>) p.get(1), (Integer) p.get(2));
    }

    private int updateTypeWhere(TaskParams p) {
        // The store's returned count becomes the task result that CallbackDispatchTask passes to
        // onCount.
        return store.updateTypeWhere((Integer) p.get(1), (Integer) p.get(2));
    }

    @SuppressWarnings("unchecked")
    private DataCallbackAdapter getListener(TaskParams p) {
        return (DataCallbackAdapter) p.get(KEY_LISTENER);
    }

    private void putListener(TaskParams p, DataCallbackAdapter listener) {
        p.put(KEY_LISTENER, listener);
    }

    private void deleteDrafts(TaskParams p) {
        store.deleteDrafts((List<Long>) p.get(1));
    }

    /**
     * Carries a value from the work task to the callback task. It stays null for operations that
     * return nothing.
     */
    class ResultHolder {
        private Object object;

        public void setResult(Object o) {
            this.object = o;
        }

        public Object getResult() {
            return object;
        }
    }

    // === 委托辅助方法，供任务类使用 ===
    static void ensureStore(DataTaskManager mgr) {
        mgr.initStore();
    }

    /**
     * Raw List return, which the work task stores unchanged in the holder.
     */
    static List delegateQueryList(DataTaskManager mgr, TaskParams p) {
        return mgr.queryList(p);
    }

    static void delegateDeleteDrafts(DataTaskManager mgr, TaskParams p) {
        mgr.deleteDrafts(p);
    }

    static void delegateInsertDraft(DataTaskManager mgr, TaskParams p) {
        mgr.insertDraft(p);
    }

    static void delegateUpdateType(DataTaskManager mgr, TaskParams p) {
        mgr.updateType(p);
    }

    static int delegateUpdateTypeWhere(DataTaskManager mgr, TaskParams p) {
        return mgr.updateTypeWhere(p);
    }

    static DataCallbackAdapter delegateGetListener(DataTaskManager mgr, TaskParams p) {
        return mgr.getListener(p);
    }
}
