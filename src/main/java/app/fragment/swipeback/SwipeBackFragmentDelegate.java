/*
 * Builds and drives a SwipeBackLayout for one fragment host. onCreate creates the layout from the
 * fragment's context, and wrapSwipeLayout attaches the content view and returns the layout in its
 * place. onViewCreated passes the view that holds the content to the support delegate's
 * setBackground. onDestroyView and onHiddenChanged forward view teardown and hiding to the layout.
 * The layout field stays null if the fragment had no context during onCreate.
 */
package app.fragment.swipeback;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cyrano.fragmentation.ISupportFragment;
import com.cyrano.fragmentation.swipeback.SwipeBackLayout;

public class SwipeBackFragmentDelegate {

    public SwipeBackLayout swipeLayout;

    public Fragment fragment;

    public ISupportFragment supportFragment;

    public SwipeBackFragmentDelegate(SwipeBackFragmentHost host) {
        // Both types are required, and the same object is kept under two typed fields so later
        // Fragment and ISupportFragment calls need no casts.
        if (host instanceof Fragment && host instanceof ISupportFragment) {
            this.supportFragment = (ISupportFragment) host;
            this.fragment = (Fragment) host;
        } else {
            throw new RuntimeException("Must extends Fragment and implements ISupportFragment!");
        }
    }

    public View wrapSwipeLayout(final View contentView) {
        swipeLayout.attachToFragment(supportFragment, contentView);
        return swipeLayout;
    }

    public void onCreate(@Nullable final Bundle savedInstanceState) {
        initSwipeLayout();
    }

    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        // When wrapped, apply to the content view inside the swipe layout
        if (view instanceof SwipeBackLayout) {
            final View childView = ((SwipeBackLayout) view).getChildAt(0);
            supportFragment.getSupportDelegate().setBackground(childView);
        } else {
            supportFragment.getSupportDelegate().setBackground(view);
        }
    }

    public void onDestroyView() {
        swipeLayout.onFragmentDestroyView();
    }

    public void onHiddenChanged(final boolean hidden) {
        // Only the hide transition is forwarded; becoming visible again does nothing here, and a
        // layout that was never created is skipped.
        if (hidden && swipeLayout != null) {
            swipeLayout.onFragmentHidden();
        }
    }

    public final void initSwipeLayout() {
        // Without a context no layout is built, and swipeLayout keeps its previous value, which is
        // null on the first call.
        if (fragment.getContext() == null) {
            return;
        }
        swipeLayout = new SwipeBackLayout(fragment.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayout.setLayoutParams(lp);
        swipeLayout.setBackgroundColor(Color.TRANSPARENT);
    }
}
