/*
 * Holds one category name, fixed when the entry is constructed.
 */
package app.stats.model;

/**
 * 一个分类在内存中的登记项。
 */
public class Entry {
    public final String category;

    public Entry(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
