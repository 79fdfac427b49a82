/*
 * Fragment base that sends its lifecycle callbacks to a SwipeBackFragmentDelegate built from
 * itself. The delegate constructor throws unless this object is both a Fragment and an
 * ISupportFragment. onCreate, onViewCreated and onHiddenChanged call the superclass first and the
 * delegate after. onDestroyView calls the delegate before the superclass.
 */
package app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.fragment.swipeback.SwipeBackFragmentDelegate;
import app.fragment.swipeback.SwipeBackFragmentHost;
import app.base.SupportFragment;

public class SwipeBackSupportFragment extends SupportFragment
        implements SwipeBackFragmentHost {

    /**
     * Created during field initialization, so the delegate's type check runs when the fragment is
     * constructed, before any lifecycle call.
     */
    public final SwipeBackFragmentDelegate mDelegate =
            new SwipeBackFragmentDelegate(this);

    /**
     * Relies on the layout the delegate builds in onCreate, so call it only after onCreate, for
     * example from onCreateView.
     */
    public View wrapSwipeLayout(final View contentView) {
        return mDelegate.wrapSwipeLayout(contentView);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDelegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

}
