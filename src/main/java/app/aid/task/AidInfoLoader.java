/*
 * Fills task.mAidInfo while holding the task's shared lock. The cached value is used if there is
 * one; otherwise JSON is fetched from the network, parsed, cached as raw text and stored as the
 * parsed result.
 */
package app.aid.task;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.AidTask;
import com.sina.weibo.sdk.utils.LogUtil;

public class AidInfoLoader implements Runnable {
    private final AidTask task;

    public AidInfoLoader(AidTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // tryLock skips instead of waiting: if another loader or dispatcher holds the lock, this
        // run does nothing.
        if (!task.mTaskLock.tryLock()) {
            LogUtil.e("AidTask", "tryLock : false, return");
            return;
        }

        AidTask.AidInfo aidInfo = task.loadAidInfoFromCache();
        if (aidInfo == null) {
            // Try loading from the network at most twice
            int count = 0;
            do {
                try {
                    final String json = task.loadAidFromNet();
                    aidInfo = AidTask.AidInfo.parseJson(json);
                    task.cacheAidInfo(json);
                    task.mAidInfo = aidInfo;
                    break;
                } catch (WeiboException e) {
                    LogUtil.e("AidTask", "AidTaskInit WeiboException Msg : " + e.getMessage());
                    // Example: the first fetch throws, so count becomes 1 and the loop tries
                    // again. A second failure makes count 2, the loop ends, and mAidInfo is left
                    // unchanged.
                    count++;
                }
            } while (count < 2);
        } else {
            task.mAidInfo = aidInfo;
        }

        task.mTaskLock.unlock();
    }
}
