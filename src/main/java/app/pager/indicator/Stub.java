/*
 * Empty class with no fields or methods, so it carries no behavior.
 */
package app.pager.indicator;

public class Stub {}
