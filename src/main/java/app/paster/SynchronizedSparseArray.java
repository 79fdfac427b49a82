/*
 * Wraps an Android SparseArray so every read and write runs inside a synchronized block on one
 * lock, letting several threads share the map. The lock is the wrapper itself, so outside code can
 * synchronize on the wrapper to make a sequence such as indexOfKey followed by valueAt atomic.
 */
package app.paster;

import android.util.SparseArray;

public class SynchronizedSparseArray<E> {
    public final SparseArray<E> array;
    public final Object lock;

    public SynchronizedSparseArray(SparseArray<E> array) {
        this.array = array;
        this.lock = this;
    }

    public void clear() {
        synchronized (lock) {
            array.clear();
        }
    }

    @Override
    public SparseArray<E> clone() {
        synchronized (lock) {
            return array.clone();
        }
    }

    /**
     * Scans values in index order and returns the first match, comparing null by identity and
     * anything else by equals, so of two equal values the lower index wins; returns -1 when
     * nothing matches, including on an empty array.
     */
    public int indexOfValue(E value) {
        synchronized (lock) {
            for (int i = 0, l = array.size(); i < l; i++) {
                if (value == null) {
                    if (array.valueAt(i) == value) {
                        return i;
                    }
                } else {
                    if (value.equals(array.valueAt(i))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void delete(int key) {
        synchronized (lock) {
            array.delete(key);
        }
    }

    public E get(int key) {
        synchronized (lock) {
            return array.get(key);
        }
    }

    public int indexOfKey(int key) {
        synchronized (lock) {
            return array.indexOfKey(key);
        }
    }

    /**
     * The argument is an index from 0 to size()-1, not a key; the same holds for removeAt and
     * valueAt.
     */
    public int keyAt(int key) {
        synchronized (lock) {
            return array.keyAt(key);
        }
    }

    public void put(int key, E value) {
        synchronized (lock) {
            array.put(key, value);
        }
    }

    public void removeAt(int key) {
        synchronized (lock) {
            array.removeAt(key);
        }
    }

    public int size() {
        synchronized (lock) {
            return array.size();
        }
    }

    public E valueAt(int key) {
        synchronized (lock) {
            return array.valueAt(key);
        }
    }
}
