/*
 * Draws a text overlay item through a vertical text view and sizes the item from the measured text
 * plus 30dp of width and 10dp of height. load and hideContent switch the text view's selected
 * look, guarded by textSelected. Visibility is set from two flags, and hidden takes precedence
 * over visibleFlag. refreshContent asks the listener for the edit mode under code 155 and then
 * sends code 150 or code 147 with the text, EditMode.CHANGE and the color.
 */
package app.sticker.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;
import app.editor.widget.EditMode;
import app.ui.animation.StickerIds;

public class TextSticker extends OverlayItem implements ItemEquivalence, ItemPredicate {
    public boolean boxVisible = false;
    /**
     * visibleFlag is written by setVerticalFlip and hidden by setHorizontalFlip. The view is shown
     * only when hidden is false and visibleFlag is true.
     */
    public boolean visibleFlag = false;
    public boolean hidden = false;
    public VerticalTextView mTextView;
    public boolean textSelected;
    public ItemEquivalence listener;

    @Override
    public boolean isEquivalent(int code, EventBundle data, EventBundle reply) {
        // Text items answer no queries. Their events go out through the listener field.
        return false;
    }

    public TextSticker(Context c, ItemEquivalence listener, String text, String color, float fontSize) {
        sizeRatio = DrawableUtils.dipToPixelsInt(30.0F);
        mColor = color;
        this.listener = listener;
        mTextView = new VerticalTextView(c);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse, so
        // construction fails on such a string.
        mTextView.setTextColor(Color.parseColor(color));
        mTextView.setTextSize(fontSize);
        mText = mTextView.wrapText(text);
        mTextView.setText(mText);
        mTextView.setScaleSize(mScale);
        mTextView.measureText();
        // The base size is the measured text plus fixed padding, so it must be computed after
        // measureText.
        setBaseSize(mTextView.getTextWidth() + DrawableUtils.dipToPixelsInt(30.0F),
                mTextView.getTextHeight() + DrawableUtils.dipToPixelsInt(10.0F));
    }

    @Override
    public void load() {
        // Repeated calls do nothing until hideContent clears textSelected, so load and hideContent
        // work as a pair.
        if (textSelected) return;
        textSelected = true;

        mTextView.resetState();
        mTextView.setSelect(true);
        mTextView.invalidate();
    }

    public void updateText(String text, String color, float fontSize) {
        mColor = color;
        mTextView.setTextColor(Color.parseColor(color));
        mTextView.setTextSize(fontSize);
        mText = mTextView.wrapText(text);
        mTextView.setText(mText);
        mTextView.measureText();
        mTextView.setScaleSize(mScale);

        setBaseSize(mTextView.getTextWidth() + DrawableUtils.dipToPixelsInt(30.0F),
                mTextView.getTextHeight() + DrawableUtils.dipToPixelsInt(10.0F));
        // Replaces the fontSize just set with the size held in sizeRatio.
        mTextView.setTextSize((int) sizeRatio);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View initView() {
        return mTextView;
    }

    @Override
    public void setHorizontalFlip(boolean hide) {
        this.hidden = hide;
        if (hidden) {
            mTextView.setVisibility(View.INVISIBLE);

        } else {
            mTextView.setVisibility(View.VISIBLE);
        }

        // Re-applying the stored flag matters when the item is unhidden, because it puts back an
        // INVISIBLE state that setVerticalFlip recorded earlier.
        setVerticalFlip(visibleFlag);
    }

    @Override
    public void setVerticalFlip(boolean visible) {
        this.visibleFlag = visible;
        // While the item is hidden, only the flag is stored, and setHorizontalFlip applies it
        // later.
        if (!hidden) {
            if (visible) {
                mTextView.setVisibility(View.VISIBLE);

            } else {
                mTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showContent() {
        VerticalTextView mTextView = this.mTextView;
        if (mTextView != null) {
            mTextView.setUnSelectBox(false);
            this.mTextView.invalidate();
        }
    }

    @Override
    public void hideContent() {

        if (!textSelected) return;

        textSelected = false;
        mTextView.setSelect(false);
        mTextView.updateState();
        mTextView.invalidate();
    }

    @Override
    public boolean test(int code, EventBundle data, EventBundle reply) {
        // Forwards every code, including the edit state the layout sends under code 61, to the
        // text view, and always returns false.
        mTextView.test(code, data, reply);
        return false;
    }

    @Override
    public void select() {
        super.select();
    }

    @Override
    public void update() {
        super.update();
        // After each update the text size follows 30dp multiplied by mScale instead of the
        // constructor's fontSize. For example, 60 pixels at scale 1.5 gives 90.
        sizeRatio = DrawableUtils.dipToPixels(30.0F) * mScale;
        mTextView.setScaleSize(mScale);
        mTextView.setTextSize((int) (DrawableUtils.dipToPixels(30.0F) * mScale));
    }

    @Override
    public void refreshContent() {
        EventBundle ret = EventBundle.obtain();
        // The listener must put an Integer under KEY_VALUE in ret. If it puts nothing there, the
        // unboxing below throws a NullPointerException.
        listener.isEquivalent(155, null, ret);
        int editMode = (Integer) ret.get(EventKeys.KEY_VALUE);
        ret.recycle();


        if (editMode != StickerIds.firstId) {
            listener.isEquivalent(150, null, null);
        } else {
            EventBundle bench = EventBundle.obtain();
            bench.put(EventKeys.KEY_VALUE, mTextView.getText().toString());
            bench.put(EventKeys.KEY_EXTRA, EditMode.CHANGE);
            bench.put(EventKeys.KEY_TARGET, mColor);
            listener.isEquivalent(147, bench, null);
            bench.recycle();
        }
        mTextView.setSelect(true);
        mTextView.invalidate();

        update();
    }
}
