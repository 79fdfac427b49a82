/*
 * Stand-in for the Fragmentation library's ExtraTransaction (SupportFragment.getTransaction()): starts
 * a page over the given one, in the same container of the same FragmentManager.
 */
package app.base;

import android.support.v4.app.FragmentManager;

public class FragmentTransactionHelper {

    private final SupportFragment from;
    private int enter, exit, popEnter, popExit;

    public FragmentTransactionHelper(SupportFragment from) {
        this.from = from;
    }

    /** Animations of the started page (enter, popExit) and of the page it covers (exit, popEnter). */
    public FragmentTransactionHelper setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
        return this;
    }

    /** Adds the page over `from` (hidden until the page is popped again). */
    public void start(SupportFragment to) {
        String tag = to.getClass().getName();
        from.getFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .add(from.getId(), to, tag)
                .hide(from)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Starts the page in place of `from`: back then goes to the page that was under `from`. */
    public void startWithPop(SupportFragment to) {
        FragmentManager fm = from.getFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            // `from` is a root page: the new page becomes the root.
            fm.beginTransaction()
                    .setCustomAnimations(enter, exit)
                    .remove(from)
                    .add(from.getId(), to, to.getClass().getName())
                    .commitAllowingStateLoss();
            return;
        }
        int containerId = from.getId();
        fm.popBackStackImmediate();
        SupportFragment below = SupportFragment.getActiveFragment(fm);
        if (below != null) {
            new FragmentTransactionHelper(below).setCustomAnimations(enter, exit, popEnter, popExit).start(to);
        } else {
            fm.beginTransaction().add(containerId, to, to.getClass().getName()).commitAllowingStateLoss();
        }
    }
}
