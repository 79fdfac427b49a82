/*
 * Abstract ViewPager page transformer type that adds no members of its own.
 */
package app.ui.transform;

import android.support.v4.view.ViewPager;

public abstract class PageTransformerBase implements ViewPager.PageTransformer {
}
