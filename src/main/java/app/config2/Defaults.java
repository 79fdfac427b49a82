/*
 * Holds two mutable static values, a tag string and an index starting at -1.
 */
package app.config2;

public class Defaults {
    public static String defaultTag = "";
    public static int defaultIndex = -1;
}
