/*
 * Kinds of target a FeatureChecker can test; Crowd is the only one.
 */
package d.c.g.a.feature;

public enum UserTarget {

    /**
     * 人群
     */
    Crowd;


}
