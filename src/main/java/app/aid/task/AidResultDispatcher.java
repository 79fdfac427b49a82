/*
 * Resolves aid info for one callback. Under the task's lock it takes the cached value or makes one
 * network fetch, caching and storing any parsed result. It then releases the lock and posts the
 * outcome to the task's handler as a Message.
 */
package app.aid.task;

import android.os.Message;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.AidTask;
import com.sina.weibo.sdk.utils.LogUtil;

public class AidResultDispatcher implements Runnable {
    private final AidTask task;
    private final AidTask.AidResultCallBack callBack;

    public AidResultDispatcher(AidTask task, AidTask.AidResultCallBack callBack) {
        this.task = task;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        AidTask.AidInfo aidInfo = null;
        RuntimeException exception = null;
        // Unlike the loader, lock() waits for a load already in progress, so the cache check sees
        // whatever that load stored.
        task.mTaskLock.lock();
        aidInfo = task.loadAidInfoFromCache();
        if (aidInfo == null) {
            try {
                final String json = task.loadAidFromNet();
                aidInfo = AidTask.AidInfo.parseJson(json);
                task.cacheAidInfo(json);
                task.mAidInfo = aidInfo;
            } catch (WeiboException e) {
                exception = e;
                LogUtil.e("AidTask", "AidTaskInit WeiboException Msg : " + e.getMessage());
            }
        }

        // The lock is released before the message is built and sent, so delivery to the callback
        // never happens while the lock is held.
        task.mTaskLock.unlock();

        Message message = Message.obtain();
        // what 1001 carries the AidInfo. what 1002 carries the caught WeiboException, or null if
        // the fetch threw nothing but still produced no AidInfo.
        if (aidInfo != null) {
            message.what = 1001;
            message.obj = aidInfo;
        } else {
            message.what = 1002;
            message.obj = exception;
        }

        task.mHandler.a(callBack);
        task.mHandler.sendMessage(message);
    }
}
