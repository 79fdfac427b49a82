/*
 * Scales each ViewPager page about its centre according to how far it sits from the current
 * position.
 */
package app.ui.transform;

import android.os.Build;
import android.view.View;

public class ScaleTransformer extends PageTransformerBase {
    public float minScale;

    public ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        // Offsets past one page are clamped to ±1, so those pages keep a scale of 1.
        position = Math.min(1f, Math.max(-1f, position));
        // The centered page gets minScale, pages one position away get 1
        float factor = (1 - Math.abs(position)) * ((minScale - 1) / 1f) + 1;
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f );
        page.setScaleX(factor);
        page.setScaleY(factor);
        // Only on releases before KitKat does the page also ask its parent to lay out again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            page.getParent().requestLayout();
        }
    }
}
