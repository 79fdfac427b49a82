/*
 * Stand-in for the app's BaseFragment on the Fragmentation library (not served): a page with the
 * SupportFragment behaviour and nothing more.
 */
package app.base;

public class BaseFragment extends SupportFragment {
}
