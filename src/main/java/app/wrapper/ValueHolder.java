/*
 * Holds either a map or a list in one Object field. The factories and constructors choose by
 * argument type, so callers must check the runtime type of getValue with instanceof.
 */
package app.wrapper;

import java.util.List;
import java.util.Map;

/**
 * 包含map和list两种类型的值的容器
 *
 */
public class ValueHolder {
    public Object value;

    public static ValueHolder ofMap(Map<String, Object> map) {
        return new ValueHolder(map);
    }

    public static ValueHolder ofList(List<Object> list) {
        return new ValueHolder(list);
    }

    public ValueHolder(Map<String, Object> map) {
        this.value = map;
    }

    public ValueHolder(List<Object> list) {
        this.value = list;
    }

    public Object getValue() {
        return this.value;
    }
}
