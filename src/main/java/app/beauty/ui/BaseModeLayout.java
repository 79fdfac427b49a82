/*
 * Base for layouts driven by an integer mode bit mask; setModeAndApply stores the new mode before
 * calling the subclass's onModeChanged, so hideForMode calls made from there already test against
 * it.
 */
package app.beauty.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.pool.ItemEquivalence;
import app.video.template.TemplateConfig;

public abstract class BaseModeLayout extends RelativeLayout {
    public int mMode = -1;

    public BaseModeLayout(Context context) {
        super(context);
    }

    public void setModeAndApply(int mode, ItemEquivalence resultListener, TemplateConfig templateConfig) {
        this.mMode = mode;
        onModeChanged(mode, resultListener, templateConfig);
    }

    public int getMode() {
        return mMode;
    }

    public void hideForMode(View view, int hideMode) {
        // A view is hidden when any bit of hideMode is set in the current mode; e.g. mode 6 with
        // hideMode 2 gives 2 and hides it, mode 4 gives 0 and leaves it as it is.
        if (view != null && (hideMode & mMode) > 0)
            view.setVisibility(View.INVISIBLE);
    }

    public abstract void onModeChanged(int newMode,
                                       ItemEquivalence resultListener, TemplateConfig templateConfig);
}
