/*
 * Stand-in for the Fragmentation library's SupportFragment (not served; imported as
 * app.base.SupportFragment, d.r.d.SupportFragment and app.fragment.SupportFragment), done with the
 * support library's FragmentManager:
 * - visibility: onLazyInitView once per view on first show, then onSupportVisible/onSupportInvisible
 *   whenever the page is resumed, not hidden, user-visible (ViewPager) and its parent page is visible;
 * - pages: getTransaction().start(..) adds a page over this one in its container (back stack entry named
 *   after the page class), pop() goes back, loadMultipleRootFragment/showHideFragment switch child pages
 *   (tagged with their class name, found again with findChildFragment);
 * - back: SupportActivity gives back presses to the visible page, children first (onBackPressedSupport).
 */
package app.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyrano.fragmentation.ISupportFragment;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {

    /** The host activity; the pages read it under the names they were written with. */
    public FragmentActivity mActivity, mContext, hostActivity, fragmentActivity, activity;

    private boolean resumed;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = mContext = hostActivity = fragmentActivity = activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its own lazy init.
        lazyInitDone = false;
    }

    /** Called once per view, just before the page is first visible. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** Receives new arguments for a page that is already open. */
    public void onNewBundle(Bundle args) {
    }

    /** Return true to consume the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentTransactionHelper getTransaction() {
        return new FragmentTransactionHelper(this);
    }

    /** Closes this page, back to the page under it. */
    public void pop() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /** Adds the child pages into the container and shows the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows the given child page and hides the other shown ones. */
    public void showHideFragment(SupportFragment show) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(show);
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child != null && child != show && !child.isHidden()) {
                ft.hide(child);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getChildFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    public SupportFragment getTopChildFragment() {
        return getTopFragment(getChildFragmentManager());
    }

    @Override
    public ISupportFragment getSupportDelegate() {
        return this;
    }

    @Override
    public void setBackground(View view) {
        if (view == null || view.getBackground() != null || getActivity() == null) {
            return;
        }
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        view.setBackground(a.getDrawable(0));
        a.recycle();
    }

    /** Children first, then this page. */
    public boolean dispatchBackPressed() {
        SupportFragment child = isAdded() ? getActiveFragment(getChildFragmentManager()) : null;
        if (child != null && child.dispatchBackPressed()) {
            return true;
        }
        return onBackPressedSupport();
    }

    public final void updateVisibility() {
        boolean visible = resumed && !isHidden() && getUserVisibleHint() && isAdded() && isParentVisible();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisibility();
                }
            }
        }
    }

    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).isSupportVisible();
        }
        return parent == null || parent.isVisible();
    }

    /** The last page added to the manager, or null. */
    public static SupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** The last shown page of the manager, or null. */
    public static SupportFragment getActiveFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }
}
