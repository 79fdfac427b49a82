/*
 * Interface that adds nothing to ViewPager's page-change callbacks, so implementers must supply
 * all of them.
 */
package app.pager.indicator;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
