package d.c.g.a.feature;

/**
 * Implementations decide whether a user target matches a given target ID.
 */
public interface FeatureChecker {
    /**
     * 判断目标Target与targetId是否满足条件
     *
     * @param userTarget 目标
     * @param targetId 目标ID，比如人群ID
     * @return true表示目标Target与targetId满足条件，false不满足条件
     */
    boolean matchesTarget(UserTarget userTarget, String targetId);
}
