/*
 * Contract for experiment handling. createActivate builds an ActivateInfo from component, module,
 * group and parameters, and buildKey derives a key from that info. The track methods report an
 * activated group together with either a response or a user context.
 */
package app.experiment;

import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentActivateGroup;

import java.util.Map;

public interface ExperimentHandler {
    void onStart(String expId);

    ActivateInfo createActivate(String component, int type, String module, String groupKey, String value, Map<String, String> params, String expName);

    String buildKey(ActivateInfo type, int index, Map<String, String> params);

    void trackActivate(ExperimentActivateGroup expActivate, app.activation.model.ActivationResponse response);

    void trackEvent(ExperimentActivateGroup expActivate, Object userContext);

    boolean putValue(String key, Object value);

    int[] getBucketIndexes();
}
