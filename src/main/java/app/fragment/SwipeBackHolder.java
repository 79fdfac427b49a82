/*
 * Declares an empty class that holds no fields or methods.
 */
package app.fragment;

public class SwipeBackHolder {

}
