/*
 * Callback testing one EventBundle against another for an item type.
 */
package app.pool;

public interface ItemPredicate {
    boolean test(int itemType, EventBundle event, EventBundle predicate);
}
