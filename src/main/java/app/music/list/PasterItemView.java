/*
 * Builds one horizontal list row for a Material entirely in code: a rounded translucent pill holds
 * a cover frame and a column with a title and a subtitle. The cover frame stacks the cover image,
 * a disc icon beside it, and a download-status badge pinned to its bottom right. bindItem fills
 * these views from a Material and picks the badge state from the item's download status. Selection
 * is drawn as a rounded gradient border over the children in dispatchDraw. That border uses the
 * bounds computed in onMeasure, so a measure pass must run before a selected row is drawn.
 */
package app.music.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.aloha.paster.view.HeaderView;
import app.download3.DownloadManager;
import app.effect.model.Material;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.ui.listfooter.CircleImageView2;
import app.util5.GradientUtils;

public class PasterItemView extends LinearLayout {
    public DisplayOptions mImageOptions;
    public Material mItem;
    /**
     * mHalfStroke insets the border so the stroke, which is centred on the rectangle's edges,
     * stays inside the view; at density 2 the 2dp stroke is 4px and the inset is 2px.
     */
    public float mStrokeWidth, mHalfStroke;
    public Paint mBorderPaint;



    public boolean mSelected;
    public RectF mBounds;
    public LinearGradient mGradient;

    /**
     * Stores the flag and asks for a redraw; the border itself appears or disappears in the next
     * dispatchDraw.
     */
    public void setItemSelected(boolean selected) {

        mSelected = selected;
        invalidate();
    }

    public PasterItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        init();
    }


    public final void init() {
        mLayout = new LinearLayout(getContext());
        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParam.gravity = Gravity.CENTER;
        mLayout.setLayoutParams(layoutParam);

        // Every corner of the pill gets a 30dp radius, and its fill is a translucent grey.
        mLayout.setBackground(DrawableUtils.createRoundRectShapeDrawable(DrawableUtils.dipToPixelsInt(30), DrawableUtils.dipToPixelsInt(30),
                DrawableUtils.dipToPixelsInt(30), DrawableUtils.dipToPixelsInt(30),
                0x50767676));

        // These margins go on the same params object already given to mLayout, before the view is
        // added at the next step.
        layoutParam.bottomMargin = DrawableUtils.dipToPixelsInt(4);
        layoutParam.leftMargin = DrawableUtils.dipToPixelsInt(4);
        layoutParam.topMargin = DrawableUtils.dipToPixelsInt(4);
        layoutParam.rightMargin = DrawableUtils.dipToPixelsInt(4);

        addView(mLayout);


        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        // The float dip conversion is kept here so that the half-stroke inset can be fractional.
        mStrokeWidth = DrawableUtils.dipToPixels(2);

        mHalfStroke = mStrokeWidth / 2.0f;

        mBorderPaint.setStrokeWidth(mStrokeWidth);


        // A RelativeLayout is used so that the download badge can be aligned to the frame's right
        // and bottom edges over the cover container.
        mCoverFrame = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(56),
                DrawableUtils.dipToPixelsInt(48));

        mCoverFrame.setLayoutParams(coverParams);

        mCoverContainer = new LinearLayout(getContext());

        mCoverContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(56),
                DrawableUtils.dipToPixelsInt(48));
        containerParams.gravity = Gravity.CENTER_VERTICAL;

        mCoverContainer.setLayoutParams(containerParams);

        mLayout.addView(mCoverFrame);

        // A 3dp corner radius for the dark placeholder background, matching the border radius set
        // on the image below.
        int coverWidth = DrawableUtils.dipToPixelsInt(3);
        mCover = new CircleImageView2(getContext());
        mCover.setBackground(DrawableUtils.createRoundRectShapeDrawable(
                coverWidth, coverWidth, coverWidth, coverWidth, 0xff333333));
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCover.setBorderColor(0xffffffff);
        mCover.setType(1);
        mCover.setBorderRadius((int) DrawableUtils.dipToPixels(3));
        LinearLayout.LayoutParams coverDjParams = new LinearLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(48),
                DrawableUtils.dipToPixelsInt(48));
        mCover.setLayoutParams(coverDjParams);

        // A narrow 4.8dp-wide disc icon sits to the right of the 48dp cover inside the 56dp
        // container and is vertically centred.
        mDiscIcon = new ImageView(getContext());
        mDiscIcon.setBackgroundResource(R.drawable.musiccd);
        LinearLayout.LayoutParams discParam = new LinearLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(4.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        discParam.gravity = Gravity.CENTER_VERTICAL;
        mDiscIcon.setLayoutParams(discParam);

        mCoverContainer.addView(mCover);

        mCoverContainer.addView(mDiscIcon);

        mCoverFrame.addView(mCoverContainer);

        mDownloadButton = new HeaderView(getContext());
        // The badge is 15dp plus the stroke width on each side; at density 2 that is 30 + 4 =
        // 34px.
        RelativeLayout.LayoutParams downloadParam = new RelativeLayout.LayoutParams(
                (int) (DrawableUtils.dipToPixelsInt(15) + mStrokeWidth),
                (int) (DrawableUtils.dipToPixelsInt(15) + mStrokeWidth)
        );
        downloadParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        downloadParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Shifts the badge in from the frame's right edge by the disc icon's width.
        downloadParam.rightMargin = DrawableUtils.dipToPixelsInt(4.8f);
        mDownloadButton.setLayoutParams(downloadParam);
        mDownloadButton.showDownload();
        mCoverFrame.addView(mDownloadButton);


        // The text column sits to the right of the cover frame, 4dp away, and is vertically
        // centred in the pill.
        mTextContainer = new LinearLayout(getContext());
        mTextContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        textParams.leftMargin = DrawableUtils.dipToPixelsInt(4);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        mTextContainer.setLayoutParams(textParams);

        mTitleText = new TextView(getContext());
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleText.setTextColor(DrawableUtils.getColor(R.color.default_white));
        // With a single line, END ellipsizing and a cap of 5 ems, long titles are cut off with an
        // ellipsis so the row width stays small.
        mTitleText.setMaxEms(5);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mTitleText.setSingleLine(true);
        mTextContainer.addView(mTitleText);

        mDescText = new TextView(getContext());
        mDescText.setTextColor(0x50ffffff);
        mDescText.setMaxEms(5);
        mDescText.setEllipsize(TextUtils.TruncateAt.END);
        mDescText.setSingleLine(true);
        mDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTextContainer.addView(mDescText);

        mLayout.addView(mTextContainer);
    }


    /**
     * The display options are created once per view and reused on later binds; the same default
     * drawable is shown while loading and on error.
     */
    public void bindItem(Material item) {
        if (mImageOptions == null) {
            mImageOptions = new DisplayOptions();
            Drawable defaultDrawable = getContext().getResources().getDrawable(R.drawable.paster_default);
            mImageOptions.loadingDrawable = defaultDrawable;
            mImageOptions.errorDrawable = defaultDrawable;
        }
        mItem = item;



        ImageLoader.getInstance().loadImageIntoView(item.getCover(),
                null,
                mCover,
                mImageOptions);
        // The badge is updated only when the item has an id, so an id-less item keeps whatever
        // badge state the view already showed. Priority is downloaded (no badge), then in progress
        // (loading), then the download prompt.
        if (!TextUtils.isEmpty(mItem.getId())) {
            if (mItem.isDownloaded()) {
                mDownloadButton.showNone();
            } else if (DownloadManager.getInstance().isDownloading(item.getId())) {
                mDownloadButton.showLoading();
            } else {
                mDownloadButton.showDownload();
            }
        }
        mTitleText.setText(item.getTitle());
        // The author is preferred; the description is shown only when the author is empty.
        if (!TextUtils.isEmpty(item.getAuthor())) {
            mDescText.setText(item.getAuthor());
        } else {
            mDescText.setText(item.getDesc());
        }

    }

    /**
     * The border is drawn after super.dispatchDraw, so it covers the children. The gradient is
     * built once from the measured height at the first draw and is not rebuilt if the height
     * changes later.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mGradient == null) {
            mGradient = GradientUtils.createRedGradient(0, getMeasuredHeight());
            mBorderPaint.setShader(mGradient);
        }

        if (mSelected) {
            // The border uses a 6dp corner radius on both axes.
            canvas.drawRoundRect(mBounds, DrawableUtils.dipToPixels(6), DrawableUtils.dipToPixels(6), mBorderPaint);
        }
    }


    public LinearLayout mLayout;
    public CircleImageView2 mCover;


    public ImageView mDiscIcon;
    public TextView mTitleText;


    public TextView mDescText;


    public HeaderView mDownloadButton;
    public RelativeLayout mCoverFrame;
    public LinearLayout mCoverContainer;
    public LinearLayout mTextContainer;


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: for a 200x100 view with a 2px half stroke, the bounds become (2, 2, 197.5,
        // 97.5); the extra 0.5px keeps the right and bottom stroke from being clipped.
        mBounds = new RectF(mHalfStroke, mHalfStroke, getMeasuredWidth() - mHalfStroke - 0.5f, getMeasuredHeight() - mHalfStroke - 0.5f);
    }


}
