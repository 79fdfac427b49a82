/*
 * Keeps a one-to-one map between keys and values: both HashMaps point at the same BiEntry, so a
 * lookup from either side finds its partner and each removal here deletes from both maps. The two
 * maps must only change together through these methods.
 */
package app.video.player;

import java.util.HashMap;

public class BiMap<K, V> {

    public HashMap<K, BiEntry> keyMap = new HashMap<>();

    public HashMap<V, BiEntry> valueMap = new HashMap<>();

    private class BiEntry {

        public K key;

        public V value;

        public BiEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }
    }

    public V removeByKey(K key) {
        BiEntry entry = keyMap.remove(key);
        if(entry != null){
            valueMap.remove(entry.getValue());
            return entry.getValue();
        }
        return null;
    }

    public K removeByValue(V value) {
        BiEntry entry = valueMap.remove(value);
        if(entry != null){
            keyMap.remove(entry.getKey());
            return entry.getKey();
        }
        return null;
    }

    public boolean contains(K key) {
        return keyMap.containsKey(key);
    }

    public boolean containsValue(V value) {
        return valueMap.containsKey(value);
    }

    public V getValue(K key) {
        BiEntry entry = keyMap.get(key);
        if (entry == null) {
            return null;
        }
        return entry.getValue();
    }


    /**
     * Null keys or values are refused with false. Any entry already holding the key or the value
     * is removed first, so put(a, 1) then put(b, 1) leaves only b with 1 and a is gone.
     */
    public boolean put(K key, V value) {
        if(key == null || value == null) {
            return false;
        }
        BiEntry entry = new BiEntry(key, value);
        //先删除键和值重复的项
        if (contains(key)) {
            removeByKey(key);
        }
        if (containsValue(value)) {
            removeByValue(value);
        }
        keyMap.put(key, entry);
        valueMap.put(value, entry);
        return true;
    }

}
