/*
 * Holds the swipe-back layout for an activity host. The constructor keeps the host as a
 * FragmentActivity. onCreate builds a full-size SwipeBackLayout and clears the window backgrounds,
 * and onPostCreate attaches that layout to the activity. The two callbacks must run in that order,
 * since onPostCreate uses the layout that onCreate made.
 */
package app.fragment.swipeback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.cyrano.fragmentation.swipeback.SwipeBackLayout;

import com.cyrano.fragmentation.SupportActivityInterface;

public class SwipeBackActivityDelegate {

    public SwipeBackLayout swipeLayout;

    public FragmentActivity mActivity;

    public SwipeBackActivityDelegate(SwipeBackActivityHost host) {
        // Rejects any host that is not both a FragmentActivity and a SupportActivityInterface,
        // throwing at construction.
        if (host instanceof FragmentActivity && host instanceof SupportActivityInterface) {
            this.mActivity = (FragmentActivity) host;
        } else {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity and implements ISupportActivity");
        }
    }

    public boolean isAtRoot() {
        // A count of 0 or 1 both count as root, so a single fragment on the stack still returns
        // true.
        return mActivity.getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }

    public void onCreate(Bundle bundle) {
        initSwipeLayout();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        swipeLayout.attachToActivity(mActivity);
    }

    public final void initSwipeLayout() {
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        swipeLayout = new SwipeBackLayout(mActivity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayout.setLayoutParams(lp);
    }
}
