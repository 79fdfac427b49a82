/*
 * Stand-in for the Fragmentation library's ISupportFragment (fragment navigation on the support
 * library; the library is not served). The stand-in has no separate delegate: app.base.SupportFragment
 * does its own work and is its own "support delegate".
 */
package com.cyrano.fragmentation;

import android.view.View;

public interface ISupportFragment {

    ISupportFragment getSupportDelegate();

    /** Gives a page view without a background the window background, so pages below don't show through. */
    void setBackground(View view);
}
