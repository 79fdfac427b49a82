/*
 * Subclasses answer single-key lookups in getParam and add their own entries to a map in fill.
 */
package app.stats.model;

import java.util.HashMap;

/**
 * 一次上报的上下文：按键取参数，并把自己的参数填入记录。
 */
public abstract class Context {
    public abstract String getParam(String key);

    public abstract void fill(HashMap<String, String> params);
}
