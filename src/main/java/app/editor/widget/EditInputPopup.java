/*
 * Shows a bottom-anchored editing popup with a title row, a confirm button and a single text
 * field, and reports its life cycle through EditCallback. The constructor builds the views and the
 * PopupWindow once in init. show fills the field and opens the keyboard. Every text change passes
 * through onTextChanged, which caps input at 11 characters and toggles the confirm button.
 * EditConfirmListener reads the field back through the static accessors to confirm and dismiss,
 * and any dismissal lands in onDismiss, which notifies the callback and restores the host window's
 * alpha.
 */
package app.editor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.net.util.DrawableUtils;
import com.uc.aloha.R;

/**
 * 编辑时弹出的Popup
 */

public class EditInputPopup implements PopupWindow.OnDismissListener, TextWatcher {

    public EditText editText;
    public TextView confirmButton;
    /**
     * Created in init and used only as the view passed to showAtLocation.
     */
    public View anchorView;
    public PopupWindow popupWindow;
    public ViewGroup contentLayout;
    /**
     * May be null; every use here and in EditConfirmListener checks it first.
     */
    public EditCallback callback;
    /**
     * Must be an Activity, because setWindowAlpha casts it to reach the window.
     */
    public Context mContext;

    public EditInputPopup(Context context) {
        mContext = context;
        init();
    }

    /**
     * Reads, changes and writes the window attributes back, because changes to the returned object
     * take effect only once setAttributes is called. An alpha of 1 is fully opaque.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams wl = ((Activity) mContext).getWindow().getAttributes();
        wl.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(wl);
    }

    public void dismiss() {
        if(popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Rebuilds everything. If a layout already exists, the old popup is dismissed first so it is
     * not left on screen once the fields point at new views. The tree is contentLayout holding a
     * 120dp vertical column of two 60dp rows: the title with the confirm button, then the input
     * field.
     */
    public final void init() {
        if(contentLayout != null) {
            popupWindow.dismiss();
        }
        anchorView = new RecyclerView(mContext);
        contentLayout = new RelativeLayout(mContext);
        contentLayout.setBackgroundColor(Color.WHITE);
        LinearLayout bottomLayout = new LinearLayout(mContext);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setBackgroundColor(DrawableUtils.getColor(R.color.default_white));
        LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(120f));
        contentLayout.addView(bottomLayout, bottomLp);

        confirmButton = new TextView(mContext);
        confirmButton.setBackground(DrawableUtils.getDrawable(R.drawable.label_edit_button_selector));
        confirmButton.setText(DrawableUtils.getString(R.string.editor_edit_confirm));
        confirmButton.setTextColor(DrawableUtils.getColor(R.color.default_white));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        confirmButton.setGravity(Gravity.CENTER);
        // Starts disabled; only onTextChanged enables it, once the field holds text.
        confirmButton.setEnabled(false);
        int padding = DrawableUtils.dipToPixelsInt(8f);
        confirmButton.setPadding(padding, padding, padding, padding);

        //顶部标题
        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setBackgroundColor(DrawableUtils.getColor(R.color.default_white));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(60f));
        bottomLayout.addView(titleLayout, lp);

        TextView titleView = new TextView(mContext);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(40f));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.LEFT_OF, confirmButton.getId());
        titleView.setText(DrawableUtils.getString(R.string.editor_edit_title));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(DrawableUtils.getColor(R.color.default_black));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        lp.leftMargin = DrawableUtils.dipToPixelsInt(16f);
        titleLayout.addView(titleView, lp);

        lp = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(66f), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = DrawableUtils.dipToPixelsInt(16f);
        titleLayout.addView(confirmButton, lp);

        //底部输入框
        RelativeLayout inputLayout = new RelativeLayout(mContext);
        inputLayout.setBackgroundColor(DrawableUtils.getColor(R.color.default_white));
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(60f));
        bottomLayout.addView(inputLayout, lp);

        editText = new EditText(mContext);
        editText.setBackground(null);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setHint(DrawableUtils.getString(R.string.editor_default_edit_text));
        editText.setTextColor(DrawableUtils.getColor(R.color.editor_edit_color));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = DrawableUtils.dipToPixelsInt(12f);
        lp.rightMargin = DrawableUtils.dipToPixelsInt(16f);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayout.addView(editText, lp);

        // The last argument makes the popup focusable so the EditText can take keyboard input.
        // Resize mode lets the popup sit above the keyboard.
        popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        // A background is set together with outside-touchable so that touching outside dismisses
        // the popup, which then reaches onDismiss.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this);
        editText.addTextChangedListener(this);
        confirmButton.setOnClickListener(new EditConfirmListener(this));
    }

    /**
     * Does nothing while the popup is already showing. Text equal to the default-input string is
     * not copied into the field, so the hint shows instead. Any other text is copied with the
     * cursor placed at its end. onShow fires before the popup appears at the bottom of the screen.
     */
    public void show(String curText) {
        if(popupWindow != null){
            if(!popupWindow.isShowing()) {
                if(!curText.equals(DrawableUtils.getString(R.string.editor_default_input_text))) {
                    editText.setText(curText);
                    try {
                        // Any exception from placing the cursor is printed and ignored, so the
                        // popup still opens.
                        editText.setSelection(curText.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(1000, 2);
                if(callback != null) {
                    callback.onShow();
                }
                popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void onDismiss() {
        if(callback != null) {
            callback.onDismiss();
        }
        // Resets the host window to full opacity, whatever alpha was set before.
        setWindowAlpha(1.f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Caps the text at 11 characters. For example, the 12-character input "abcdefghijkl" becomes
     * "abcdefghijk", the cursor moves to position 11 and a limit toast shows. The listener is
     * removed around setText because setText would otherwise call this method again from inside
     * itself. The callback then receives the capped text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString();
        if(s != null && content.length() > 11) {
            content = content.substring(0, 11);
            editText.removeTextChangedListener(this);
            editText.setText(content);
            editText.setSelection(content.length());
            editText.addTextChangedListener(this);
            Toast.makeText(mContext,
                    DrawableUtils.getString(R.string.editor_edit_limit_tip),Toast.LENGTH_SHORT).show();
        }
        if(callback != null) {
            callback.onInputChanged(content);
        }
        // Enables confirm for any non-empty text and disables it again when the field is cleared.
        if(s != null && s.length() > 0) {
            confirmButton.setEnabled(true);
        }else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    /**
     * onShow runs before the popup opens and onDismiss on any dismissal. onConfirm receives at
     * most 11 characters, and onInputChanged receives the capped text after each edit.
     */
    public interface EditCallback {
        void onShow();
        void onDismiss();
        void onConfirm(String content);
        void onInputChanged(String content);
    }
    /**
     * Static accessors that let EditConfirmListener read the field, the callback and the context.
     */
    public static EditText getEditText(EditInputPopup editInputPopup){
        return editInputPopup.editText;
    }
    public static EditCallback getCallback(EditInputPopup editInputPopup){
        return editInputPopup.callback;
    }
    public static Context getContext(EditInputPopup editInputPopup){
        return editInputPopup.mContext;
    }
}
