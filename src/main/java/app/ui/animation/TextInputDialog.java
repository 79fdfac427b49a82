/*
 * Full-screen dialog that builds its view tree in code, lets the user type sticker text and talks
 * to its owner through an ItemEquivalence listener. The owner loads it with event 147 (text, edit
 * mode and an optional color), clears it with 148 and recolors it with 146. The Cancel and Finish
 * buttons report back with 156 and 145 through their click listeners, which read the dialog's
 * state through the static getters. A watcher on the edit text deletes matching characters as they
 * are typed, and dismiss hides the soft keyboard.
 */
package app.ui.animation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.uc.aloha.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.editor.widget.ColorBar;
import app.editor.widget.EditMode;
import app.event.EventKeys;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;

/**
 * Full screen dialog for entering and editing the text of a text sticker.
 */
public class TextInputDialog extends Dialog implements ItemEquivalence {
    /**
     * Holds the typed text; its paint's text size is the value the confirm handler reports.
     */
    public EditText inputEditText;

    public RelativeLayout mContainer;
    public RelativeLayout toolbarLayout;

    /**
     * Color string passed to Color.parseColor; it carries over between showings because event 147
     * replaces it only when a String color is supplied.
     */
    public String mColor = "#ffffff";

    public ColorBar colorBar;
    public EditMode editMode;
    public TextView cancelTextView;
    public TextView finishTextView;
    /**
     * Receives 156 from Cancel and 145 from Finish.
     */
    public ItemEquivalence listener;

    public TextInputDialog(Context context, ItemEquivalence listener) {
        super(context,R.style.ImageTextDialog);
        this.listener=listener;
        // initView must run before setContentView because it creates mContainer.
        initView();
        setContentView(mContainer);

        // fullscreen
        Window window = getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Clearing these flags lets the dialog window take focus and work with the soft
            // keyboard, which the edit text needs.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * These static accessors are how CancelClickListener and ConfirmClickListener read the
     * dialog's state.
     */
    public static ItemEquivalence getListener(TextInputDialog dialog) {
        return dialog.listener;
    }

    public static EditText getInputEditText(TextInputDialog dialog) {
        return dialog.inputEditText;
    }

    public static String getColor(TextInputDialog dialog) {
        return dialog.mColor;
    }

    public static EditMode getEditMode(TextInputDialog dialog) {
        return dialog.editMode;
    }

    /**
     * The soft keyboard is hidden with the edit text's window token before super.dismiss tears the
     * window down; both button handlers end by calling this.
     */
    @Override
    public void dismiss() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * Builds a full-size RelativeLayout with a 50 dp toolbar at the top (20 dp side margins,
     * Cancel on the left, Finish on the right), the edit text filling the middle and the color bar
     * aligned to the bottom. Click listeners are attached last, once both buttons exist.
     */
    public void initView() {
        mContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        toolbarLayout = new RelativeLayout(getContext());
        LayoutParams toolbarLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(50));
        toolbarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        toolbarLayoutParam.leftMargin = DrawableUtils.dipToPixelsInt(20);
        toolbarLayoutParam.rightMargin = DrawableUtils.dipToPixelsInt(20);
        mContainer.addView(toolbarLayout, toolbarLayoutParam);

        cancelTextView = new TextView(getContext());
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelTextView.setText(this.getContext().getResources().getString(R.string.editvideo_cancel));
        cancelTextView.setTextColor(Color.WHITE);
        final RelativeLayout.LayoutParams canelParams
                = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        canelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        canelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        toolbarLayout.addView(cancelTextView, canelParams);

        finishTextView = new TextView(getContext());
        finishTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        finishTextView.setText(this.getContext().getResources().getString(R.string.editvideo_finish));
        finishTextView.setTextColor(Color.WHITE);
        final RelativeLayout.LayoutParams finishparams
                = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        finishparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        finishparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        toolbarLayout.addView(finishTextView, finishparams);

        inputEditText = new EditText(getContext());
        inputEditText.setTextColor(Color.WHITE);
        inputEditText.setText("");
        inputEditText.setFocusable(true);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 50 dp margins match the toolbar height, so the text area starts below the toolbar.
        layoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(50);
        layoutParams.topMargin = DrawableUtils.dipToPixelsInt(50);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        inputEditText.setBackgroundColor(Color.TRANSPARENT);
        int padding = DrawableUtils.dipToPixelsInt(20);
        inputEditText.setPadding(padding, padding, padding, padding);
        inputEditText.setTextColor(Color.WHITE);
        inputEditText.setGravity(Gravity.CENTER);
        // Turning off horizontal scrolling and single-line mode lets long text wrap onto new lines
        // instead of scrolling sideways.
        inputEditText.setHorizontallyScrolling(false);
        inputEditText.setCursorVisible(true);
        inputEditText.setSingleLine(false);

        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        // Focus is requested up front so the field is ready for input when the dialog shows.
        inputEditText.requestFocus();

        inputEditText.addTextChangedListener(new EmojiFilterWatcher());
        mContainer.addView(inputEditText, layoutParams);

        // The color bar gets this dialog as its listener.
        colorBar = new ColorBar(getContext(),this);
        RelativeLayout.LayoutParams colorBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        colorBar.setLayoutParams(colorBarLayoutParams);
        mContainer.addView(colorBar, colorBarLayoutParams);

        cancelTextView.setOnClickListener(new CancelClickListener(this));
        finishTextView.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Handles events from the owner; the return value is always false, whichever event arrives.
     */
    @Override
    public boolean isEquivalent(int eventId, EventBundle in, EventBundle out){
        switch (eventId) {
            case 148:
                inputEditText.setText("");
                break;

            case 147:
                //edittext text
                String text = (String) in.get(EventKeys.KEY_FIRST);

                // In this event KEY_SECOND holds the edit mode and KEY_THIRD the color, while the
                // confirm handler sends the color in KEY_SECOND and the mode in KEY_THIRD.
                editMode=(EditMode)in.get(EventKeys.KEY_SECOND);

                // Without a String color the previous mColor stays, so a dialog reopened for new
                // text keeps the last color; Color.parseColor throws IllegalArgumentException for
                // a string it cannot parse.
                if(in.get(EventKeys.KEY_THIRD) instanceof String) {
                    mColor = (String)in.get(EventKeys.KEY_THIRD);
                }
                inputEditText.setTextColor(Color.parseColor(mColor));
                // The color bar is kept in step with the text color so it shows the current
                // selection.
                colorBar.selectColor(mColor);
                inputEditText.setText(text);
                // Empty text gets no selection; otherwise the cursor goes to the end.
                if(!TextUtils.isEmpty(text)) {
                    inputEditText.setSelection(text.length());
                }
                // Loading with 147 also opens the dialog.
                this.show();
                break;

            case 146:
                // Event 146 changes only the text color; the text and the color bar selection stay
                // as they are.
                mColor = (String) in.get(EventKeys.KEY_FIRST);
                inputEditText.setTextColor(Color.parseColor(mColor));
                break;
        }
        return false;
    }

    /**
     * TextWatcher that deletes newly inserted text when it contains a match of the pattern in
     * containsEmoji.
     */
    public static class EmojiFilterWatcher implements TextWatcher {
        /**
         * Checks whether the text contains emoji, symbols or Latin-1 characters.
         */
        public final boolean containsEmoji(String word){
            // Returns true as soon as find locates a match anywhere in word; an empty word gives
            // false. The pattern is compiled again on every call.
            boolean result = true;
            Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2100-\u32ff]|[0-\u007F][\u20d0-\u20ff]|[\u0080-\u00FF]");
            Matcher m = p.matcher(word);
            if(!m.find()){
                result = false;
            }
            return result;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

            // Only net insertions are checked: count minus before must be at least 1. Example:
            // pasting 3 characters over 1 gives 2, and the 3 new characters from start to start+3
            // are checked; replacing 2 characters with 2 gives 0, and nothing is checked.
            if (count - before >= 1) {
                CharSequence str = text.subSequence(start, count + start);
                if (containsEmoji(str.toString())) {
                    // The cast relies on the edit text's content being a SpannableStringBuilder. A
                    // single match removes the whole inserted range, and the deletion comes back
                    // here with count 0, so it does not trigger another check.
                    SpannableStringBuilder builder = (SpannableStringBuilder) text;
                    builder.delete(start, count + start);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
