/*
 * A MentionEditText whose back key, caught before the input method sees it, goes to an optional
 * listener, and which exposes the mention regex setup and lookup under other method names.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import java.util.List;

/**
 * 评论输入框：键盘收起前的返回键交给 OnKeyBackListener，其余同 MentionEditText。
 */
public class ListenerKeyBackEditText extends MentionEditText {

    public interface OnKeyBackListener {
        void onKeyBack();
    }

    /**
     * While this is null the back key follows the normal pre-IME path in super.
     */
    private OnKeyBackListener backPressListener;

    public ListenerKeyBackEditText(Context context) {
        super(context);
    }

    public ListenerKeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressListener(OnKeyBackListener listener) {
        backPressListener = listener;
    }

    public void setMentionPattern(String tag, String regex) {
        setPattern(tag, regex);
    }

    public List<String> getMentionedNames(String tag, boolean excludeTag) {
        return getMentionList(tag, excludeTag);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is taken, and returning true consumes it so the input method does
        // not also handle it; the key-down still passes to super unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressListener != null) {
            backPressListener.onKeyBack();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
