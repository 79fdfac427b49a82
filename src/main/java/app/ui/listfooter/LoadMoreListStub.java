/*
 * Declares an empty class with no fields or methods.
 */
package app.ui.listfooter;

public class LoadMoreListStub
{
}
