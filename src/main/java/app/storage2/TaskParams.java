/*
 * Argument bag keyed by int and backed by a SparseArray. get returns null for a key that was never
 * put, and putting the same key again replaces its value.
 */
package app.storage2;

import android.util.SparseArray;

public class TaskParams {
    private SparseArray<Object> values = new SparseArray<>();

    public Object get(int key) {
        return values.get(key);
    }

    public void put(int key, Object value) {
        values.put(key, value);
    }
}
