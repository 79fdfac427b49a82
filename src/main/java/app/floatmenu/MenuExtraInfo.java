/*
 * Plain mutable holder pairing an integer item type with a label string.
 */
package app.floatmenu;

public class MenuExtraInfo {
    public int itemType;
    public String itemLabel;
}
