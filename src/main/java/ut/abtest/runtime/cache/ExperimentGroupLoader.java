/*
 * Runnable that loads the experiment groups stored under one key for the current user into an
 * experiment cache. A key with no rows is recorded in the cache's not-exists map, and otherwise
 * each row is built into a group and added to the cache. Any error is logged rather than thrown.
 */
package ut.abtest.runtime.cache;

import com.alibaba.ut.abtest.internal.bucketing.ExperimentBuilder;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentCache;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentGroupDO;
import com.alibaba.ut.abtest.internal.database.WhereCondition;
import com.alibaba.ut.abtest.internal.database.WhereConditionCollector;
import com.alibaba.ut.abtest.internal.util.LogUtils;

import java.util.List;

/**
 * 按Key读取实验组到缓存中
 */
public class ExperimentGroupLoader implements Runnable {

    /**
     * 实验组缓存对象
     */
    public final ExperimentCache cache;

    /**
     * 实验组缓存Key
     */
    public final String cacheKey;

    /**
     * @param cache    实验组缓存对象
     * @param cacheKey 实验组缓存Key
     */
    public ExperimentGroupLoader(ExperimentCache cache, String cacheKey) {
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        try {
            // 查询某个实验组是否存在
            WhereConditionCollector whereConditionCollector = new WhereConditionCollector();
            whereConditionCollector.whereAnd(new WhereCondition("key=?", cacheKey));
            // The key condition is the only filter passed to the query.
            List<ExperimentGroupDO> list = cache.experimentGroupDao.queryByCurrentUser(null, null,
                0, 0, whereConditionCollector);
            // A null result and an empty result are treated alike, and both mark the key as
            // absent.
            if (list == null || list.isEmpty()) {

                // 本地不存在该实验组，记录到不存在缓存
                cache.modelNotExistsCache.put(cacheKey, true);

            } else {
                // 如果该实验组存在，则加入缓存
                for (ExperimentGroupDO experimentGroupDO : list) {
                    cache.addItem(ExperimentBuilder.createExperimentGroup(experimentGroupDO));
                }
            }
        } catch (Throwable throwable) {
            // Catching Throwable keeps a failed load from escaping the runnable, so the failure is
            // only logged.
            LogUtils.logE("ExperimentCache", throwable.getMessage(), throwable);
        }
    }
}
