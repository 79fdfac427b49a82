/*
 * Shows a label as single-line, end-ellipsized white text with a default hint, and sizes its own
 * width to that text. setText replaces the text and then calls fitWidthToText, which measures with
 * the text view's paint. Null or empty text is sized by the hint string, so an empty label keeps a
 * visible width.
 */
package app.editor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.util.DrawableUtils;
import com.uc.aloha.R;

/**
 * A view for text label
 */

public class TextLabelView extends LinearLayout{

    public TextView mContentView;
    public Context mContext;

    public TextLabelView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 获取label内容
     * @return 返回label内容
     */
    public String getText(){
        return mContentView.getText().toString();
    }

    /**
     * 设置label左右间距
     */
    public void setTightPadding(){
        // Narrower than the padding init sets, which is 10dp on the left and 1dp on the right.
        setPadding(DrawableUtils.dipToPixelsInt(7f), 0, DrawableUtils.dipToPixelsInt(5f), 0);
    }

    public final void init() {
    	setPadding(DrawableUtils.dipToPixelsInt(10f), 0, DrawableUtils.dipToPixelsInt(1f), 0);
        setOrientation(HORIZONTAL);
        mContentView = new TextView(mContext);
        mContentView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContentView.setSingleLine();
        mContentView.setHint(DrawableUtils.getString(R.string.editor_default_edit_text));
        mContentView.setHintTextColor(DrawableUtils.getColor(R.color.default_white));
        mContentView.setTextColor(DrawableUtils.getColor(R.color.default_white));
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        lp.gravity = Gravity.CENTER;
        addView(mContentView, lp);
    }

    public void setText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        mContentView.setText(text);

        if (!"".equals(text)) {
            fitWidthToText(text.toString());
        } else {
            fitWidthToText(DrawableUtils.getString(R.string.editor_default_edit_text));
        }
    }

    /**
     * 根据文字内容计算TextLabelView的宽度
     */
    public void fitWidthToText(String text) {
    	// Needs existing layout params, so the label must already have them, for example by having
    	// been added to a parent, before setText runs.
    	ViewGroup.LayoutParams lp = getLayoutParams();
    	int mPadding = DrawableUtils.dipToPixelsInt(24f);
    	// The outer width is the measured text plus 24dp, while the inner text view gets exactly
    	// the text width. For example, text measuring 100px on a screen where 24dp is 72px gives
    	// an outer width of 172px and an inner width of 100px.
    	lp.width = Math.round(mContentView.getPaint().measureText(text) + mPadding);
    	mContentView.setWidth(Math.round(mContentView.getPaint().measureText(text)));
    }
}
