package ut.abtest.runtime.cache;

import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentTrackPO;

import ut.common.TabClickListener;

import java.util.List;

/**
 * 实验跟踪列表类型引用
 */
public final class ExperimentTrackListType extends TabClickListener<List<ExperimentTrackPO>> {
}
