/*
 * A FrameLayout with a single context constructor that passes a null attribute set to the
 * superclass.
 */
package app.beauty.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class BasicFrameLayout extends FrameLayout {

	public BasicFrameLayout(@NonNull Context context) {
		super(context, null);
	}
}
