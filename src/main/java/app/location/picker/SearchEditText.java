/*
 * EditText that shows a search icon at the start and a clear icon at the end. The clear icon is
 * visible only while the field has focus and holds text; both focus and text changes recompute
 * this. Lifting a finger over the clear icon's area empties the field and notifies the registered
 * clear listener.
 */
package app.location.picker;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.EditText;

import com.uc.aloha.R;

public class SearchEditText extends EditText {
    public Drawable clearIcon;
    public Drawable searchIcon;
    public OnSearchEditClearListener clearListener;

    public SearchEditText(Context context) {
        super(context);
        init();

    }

    private void setClearIconVisible(boolean visible) {
        // The search icon is passed every time so it stays on the left while the right slot is
        // toggled.
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, visible ? clearIcon : null, null);
    }

    public final void init() {
        clearIcon = getResources().getDrawable(R.drawable.search_clear);
        searchIcon = getResources().getDrawable(R.drawable.search);
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Visibility is rechecked on focus change, so the icon hides when focus leaves even though
        // the text is kept.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // Slot 2 is the right drawable, so a hit counts only while the clear icon is shown.
            // The hit band runs from width minus right padding minus the icon width up to width
            // minus right padding; for example, width 600, padding 20 and icon 40 give 540 to 580.
            if (getCompoundDrawables()[2] != null && event.getX() <= (getWidth() - getPaddingRight())
                && (event.getX() >= (getWidth() - getPaddingRight() - clearIcon
                .getBounds().width()))) {
                // Emptying the text fires onTextChanged, which hides the clear icon before the
                // listener runs.
                setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
            break;
        default:
            break;
        }
        // The event is always passed on, so normal cursor and focus handling still happens after a
        // clear.
        return super.onTouchEvent(event);
    }

    public void setOnSearchEditClearListener(OnSearchEditClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * 搜索框清除回调
     */
    public interface OnSearchEditClearListener {

        void onClear();
    }
}
