/*
 * Pairs a permission name with its rationale flag; toString gives e.g. "name:X[true]".
 */
package app.permission;

public class PermissionItem {
    public final String name;
    public final boolean showRationale;

    public PermissionItem(String name, boolean showRationale) {
        this.name = name;
        this.showRationale = showRationale;
    }

    @Override
    public String toString() {
        return "name:" + name + "[" + showRationale + "]";
    }
}
