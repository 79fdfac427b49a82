/*
 * Stand-in for the Fragmentation library's SupportActivity (not served): an AppCompatActivity whose
 * pages are app.base.SupportFragment instances in its support FragmentManager. Root pages are added
 * without a back stack entry, started pages with one named after their class.
 */
package com.cyrano.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import app.base.SupportFragment;

public class SupportActivity extends AppCompatActivity implements SupportActivityInterface {

    /** Adds the first page into the given container. */
    public void loadRootFragment(int containerId, SupportFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** The last page added to the activity, or null. */
    public SupportFragment getTopFragment() {
        return SupportFragment.getTopFragment(getSupportFragmentManager());
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    /** Pops the pages above the first page of the given class (and that page too if includeTarget). */
    public void popTo(Class<?> targetClass, boolean includeTarget) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = targetClass.getName();
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(tag, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        // The target is a root page, which has no back stack entry: pop every started page.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Back goes to the visible page first (children before parents), then pops the back stack. */
    @Override
    public void onBackPressed() {
        SupportFragment active = SupportFragment.getActiveFragment(getSupportFragmentManager());
        if (active != null && active.dispatchBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
