/*
 * Callback comparing two EventBundle values for an item type, returning a boolean.
 */
package app.pool;

public interface ItemEquivalence {
    boolean isEquivalent(int itemType, EventBundle eventBundle,
                         EventBundle anotherItem);
}
