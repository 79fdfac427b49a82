/*
 * Specialises ConfigStore to string entries held in a concurrent map. It adds a bulk copy of all
 * string values into a caller's map.
 */
package app.property;

import java.util.Map;

/**
 * String-specialised variant of {@link ConfigStore}.
 */
public class StringConfigStore extends ConfigStore<StringConfigStore.StringEntry> {

    public StringConfigStore() {
        super(true);
    }

    /**
     * Copies each entry whose value is a String into out. Iterating a concurrent map's keys
     * reflects puts made during the loop only partly, if at all.
     */
    public void copyStringsTo(Map<String, String> out) {
        for (String name : mData.keySet()) {
            Object value = ((StringEntry) mData.get(name)).value;
            if (value instanceof String) {
                out.put(name, (String) value);
            }
        }
    }

    @Override
    public String getValue(String key) {
        // StringEntry constructors accept only String values, so this cast holds for entries built
        // through them.
        return (String) super.getValue(key);
    }

    public static class StringEntry extends ConfigStore.Entry {
        public StringEntry(String name, String value, boolean sticky) {
            super(name, value, sticky);
        }

        public StringEntry(String name, String value) {
            super(name, value);
        }
    }
}
