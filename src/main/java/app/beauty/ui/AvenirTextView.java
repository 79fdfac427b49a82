/*
 * A TextView that, when built through its three-argument constructor, loads typeface/avenir.ttf
 * from the app assets and applies it; the one-argument constructor keeps TextView's default
 * typeface.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class AvenirTextView extends TextView {

    public AvenirTextView(Context context) {
        super(context, null);
    }

    public AvenirTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "typeface/avenir.ttf");
        setTypeface(typeFace);
    }
}
