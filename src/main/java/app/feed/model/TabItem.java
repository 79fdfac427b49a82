/*
 * Holds a tab's integer id and its display name, both fixed at construction.
 */
package app.feed.model;

/**
 * 首页顶部的一个标签页：id 和标题
 */
public class TabItem {
    public final int id;
    public final String name;

    public TabItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
