/*
 * Contract for activities that report whether they are at the root.
 */
package app.fragment.swipeback;

public interface SwipeBackActivityHost {

    boolean isAtRoot();
}
