/*
 * Models one movable, scalable, rotatable overlay over a video preview and keeps its view in step
 * with that model inside an absolute-positioned container. Position is stored as offsetX/offsetY
 * from the center of bounds, size as baseWidth/baseHeight times mScale, and rotation as mRotate.
 * update() turns these into layout params and view rotation, clamps the offsets, and derives the
 * center relative to the video and a rotation in 0 to 360. Hit testing undoes the rotation on the
 * touch point and checks it against the padded, unrotated content rectangle. setBounds and
 * setBaseSize must come before attaching, updating or hit testing, because those paths read bounds
 * and the base size.
 */
package app.sticker.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;

/**
 * 视频编辑框
 *
 */
public abstract class OverlayItem implements ItemPredicate {

    //外层容器
    public StickerLayout mContainerView;
    public View view;

    /**
     * Multiplied by each applyScaleRotate call and kept between 0.5 and 20; the content size is
     * the base size times this.
     */
    public float mScale = 1.0f;   //缩放尺寸

    //原始水平坐标X
    public float offsetX;
    //原始坐标偏移Y
    public float offsetY;

    //修正坐标X
    public float relativeX;
    //修正坐标Y
    public float relativeY;

    //旋转角度
    public float mRotate;
    //正常化的旋转角度
    public float normalizedRotation;
    /**
     * Starts at -1 and is set to 0 by select(); deselect() leaves it unchanged.
     */
    public int layerIndex = -1;
    /**
     * Unscaled content size; getContentRect and update multiply it by mScale.
     */
    public float baseWidth;
    public float baseHeight;

    //默认四边留白
    public int paddingStart = DrawableUtils.dipToPixelsInt(20.0F);
    /**
     * Grows the right and bottom of the padded content rect, while paddingStart grows the left and
     * top.
     */
    public int paddingEnd = 0;   //right, bottom

    /**
     * -1 until setRangeEndMs is called; the time range is only stored and returned in this class.
     */
    public long rangeEndMs = -1;   //结束时间
    public long rangeStartMs;      //开始时间

    //结果图边界
    public Rect bounds;
    //视频编辑框宽
    public float videoWidth;
    //视频编辑框高
    public float videoHeight;
    //最小宽度 缩放宽度
    public float minWidth;
    //最小高度 缩放高度
    public float minHeight;
    //文本内容
    public String mText;
    //颜色
    public String mColor;

    /**
     * locked, selected and dirty are set only through the lock/unlock, select/deselect and
     * scaleAndRotateAndMarkDirty/clearDirty pairs.
     */
    public boolean locked;
    public boolean selected;
    public boolean dirty;
    //内边距X
    public float paddingX;
    //内边距Y
    public float paddingY;
    //视图中心点X
    public float viewCenterX;
    //视图中心点Y
    public float viewCenterY;
    //尺寸比例
    public float sizeRatio;

    {
        // Runs after the field initializers above, so paddingStart ends at 25 dp rather than 20
        // dp.
        paddingEnd = DrawableUtils.dipToPixelsInt(25.0F);
        paddingStart = DrawableUtils.dipToPixelsInt(25.0F);
    }

    /**
     * 缩放旋转
     *
     * @param angle 旋转角度
     * @param scale 缩放比例
     */
    public final void applyScaleRotate(float angle, float scale) {
        // Scale compounds across gestures: 1.0 followed by a 0.4 pinch gives 0.4, which is raised
        // to 0.5; 1.0 followed by a 50x spread is cut to 20.
        this.mScale *= scale;   //帖子缩放比例, 默认1.0
        this.mScale = (this.mScale < 0.5F) ? 0.5F : this.mScale;//下限0.5
        this.mScale = (this.mScale > 20.0F) ? 20.0F : this.mScale;//上限20.0

        this.mRotate += angle;   //帖子旋转角度, 默认0,0
        // Java's % keeps the sign, so the angle stays strictly between -360 and 360: -30 followed
        // by -350 gives -380 % 360 = -20. update() maps negative values into 0 to 360.
        this.mRotate = (this.mRotate % 360.0F);
    }

    //设置基础尺寸
    public void setBaseSize(float baseWidth, float baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    /**
     * Offsets are measured from the center of bounds, so this method and toAbsoluteY turn them
     * into container coordinates; bounds must already be set.
     */
    public float toAbsoluteX(float x) {
        return x + bounds.centerX();
    }

    public float toAbsoluteY(float y) {
        return y + bounds.centerY();
    }

    //判断触碰点何否在中心内容区
    public boolean isTouchInside(float x, float y) {
        // Tests the padded rect, so touches that fall in the padding just outside the visible
        // content still count.
        return containsRotatedPoint(x, y, getPaddedContentRect());
    }

    //缩放旋转
    public void scaleAndRotate(float angle, float scale) {
        applyScaleRotate(angle, scale);
    }

    //缩放旋转且脏
    public void scaleAndRotateAndMarkDirty(float angle, float scale) {
        // Same as scaleAndRotate, but also raises dirty until clearDirty is called.
        applyScaleRotate(angle, scale);
        this.dirty = true;
    }

    //坐标系偏移
    public void translateBy(float offsetX, float offsetY) {
        // Adds to the accumulated offsets without clamping; update() later pulls them back within
        // getMaxOffsetX/Y.
        this.offsetX += offsetX;
        this.offsetY += offsetY;
    }

    /**
     * Gives the left edge that puts the view's center at the offset point: bounds center plus
     * offset minus half the layout width, halved as an integer. With offset 10, bounds centerX 540
     * and width 201, the result is 540 + 10 - 100 = 450.
     */
    public float calcLeft(float offsetX, View boxView) {
        ViewGroup.LayoutParams params = boxView.getLayoutParams();
        return offsetX + bounds.centerX() - params.width / 2;
    }

    public float calcTop(float offsetY, View boxView) {
        ViewGroup.LayoutParams params = boxView.getLayoutParams();
        return offsetY + bounds.centerY() - params.height / 2;
    }

    //添加至容器
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void attachToContainer(StickerLayout containterView) {
        this.mContainerView = containterView;
        // The view is built and added only on the first attach; later calls just re-apply the
        // model through update().
        if (view == null) {
            //加载内容
            view = initView();
            //适配容器, 宽高均取基础宽度
            ViewGroup.LayoutParams params = new AbsoluteLayout.LayoutParams((int) this.baseWidth, (int) this.baseWidth, 0, 0);
            view.setLayoutParams(params);

            // A View can have only one parent, and addView throws if the view already has one, so
            // any earlier parent drops it first.
            ViewParent parent = view.getParent();

            if (parent != null)
                ((ViewGroup) parent).removeView(this.view);

            //添移除再添加
            containterView.addView(this.view);
        } else {
            update();
        }
    }

    public String getColor() {
        return mColor;
    }


    /**
     * Axis-aligned rectangle of the scaled content, centered at the bounds center plus the offset,
     * with rotation ignored. Example: center (540, 960), zero offsets, base 200x100 and mScale 1.5
     * give 300x150, that is Rect(390, 885, 690, 1035).
     */
    public Rect getContentRect() {
        float offsetX = bounds.centerX();
        float offsetY = bounds.centerY();
        float contentWidth = baseWidth * mScale;
        float contentHeight = baseHeight * mScale;

        return new Rect((int) (offsetX + this.offsetX - contentWidth / 2.0F),
                (int) (offsetY + this.offsetY - contentHeight / 2.0F),
                (int) (offsetX + this.offsetX + contentWidth / 2.0F),
                (int) (offsetY + this.offsetY + contentHeight / 2.0F));
    }

    public abstract void hideContent();

    /**
     * Called once by attachToContainer; its result becomes view.
     */
    public abstract View initView();

    public abstract void load();

    public abstract void refreshContent();

    public abstract void setHorizontalFlip(boolean flip);

    public abstract void setVerticalFlip(boolean flip);

    public abstract void showContent();

    public long getRangeEndMs() {
        return this.rangeEndMs;
    }

    public long getRangeStartMs() {
        return this.rangeStartMs;
    }

    public String getText() {
        return this.mText;
    }


    public View getView() {
        return this.view;
    }

    /**
     * Largest offsetY magnitude that update() allows: half the bounds height plus half the padded
     * content height, each halved as an integer, so at the limit the padded box sits just outside
     * the bounds edge. Bounds height 1920 and padded height 400 give 960 + 200 = 1160.
     */
    public float getMaxOffsetY() {
        return bounds.height() / 2 + getPaddedContentRect().height() / 2;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }


    public void setRangeEndMs(long rangeEndMs) {
        this.rangeEndMs = rangeEndMs;
    }

    public float getNormalizedRotation() {
        return normalizedRotation;
    }

    public void setRangeStartMs(long rangeStartMs) {
        this.rangeStartMs = rangeStartMs;
    }

    public float getSizeRatio() {
        return sizeRatio;
    }

    public float getMaxOffsetX() {
        return bounds.width() / 2 + getPaddedContentRect().width() / 2;
    }

    public float getRelativeX() {
        return relativeX;
    }

    public float getRelativeY() {
        return relativeY;
    }

    /**
     * Widens the content rect into a larger touch target; with both paddings at 25 dp, the box
     * grows by 50 dp in each dimension.
     */
    public Rect getPaddedContentRect() {
        Rect contentRect = getContentRect();

        return new Rect(contentRect.left - paddingStart,
                contentRect.top - paddingStart,
                contentRect.right + paddingEnd,
                contentRect.bottom + paddingEnd);
    }


    /**
     * Needs a prior attachToContainer, since mContainerView is dereferenced; the view reference
     * itself is kept.
     */
    public void remove() {
        mContainerView.removeView(view);
        mContainerView = null;
    }

    //判断偏移量是否在边查范围
    public boolean isWithinHorizontalBounds() {
        // Inclusive check of offsetX against plus or minus getMaxOffsetX(); update() calls it
        // before clamping.
        return (-1.0f * getMaxOffsetX()) <= offsetX && offsetX <= getMaxOffsetX();
    }

    //选中
    public void select() {
        // Needs view to exist; bringToFront moves it to the top of its container's drawing order.
        this.layerIndex = 0;
        this.selected = true;
        view.bringToFront();
    }

    //设置视频高度
    public void setVideoHeight(int height) {
        videoHeight = height;
    }

    //视频宽度
    public void setVideoWidth(int width) {
        videoWidth = width;
    }

    public boolean isWithinVerticalBounds() {
        return (-1.0f * getMaxOffsetY()) <= offsetY && offsetY <= getMaxOffsetY();
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void update() {
        // The cast expects the AbsoluteLayout.LayoutParams that attachToContainer created.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams) params;

        // Width and height are written first because calcLeft and calcTop read them back from
        // these same params.
        absoluteLayoutParams.width = (int) (this.baseWidth * this.mScale);  //比例*宽高
        absoluteLayoutParams.height = (int) (this.baseHeight * this.mScale);//比例*宽高

        //判断是否在边查范围
        if (!isWithinHorizontalBounds())
            offsetX = offsetX < 0.0F ? -1.0f * getMaxOffsetX() : getMaxOffsetX();

        // offsetX has just been clamped to the nearer of plus or minus getMaxOffsetX(), so the
        // stored offset itself changes, not only the drawn position.
        absoluteLayoutParams.x = (int) calcLeft(offsetX, view); //左边坐标X

        // Derived from the clamped offset, so it matches where the view is actually placed.
        viewCenterX = toAbsoluteX(offsetX);

        //判断是否在边查范围
        if (!isWithinVerticalBounds())
            offsetY = offsetY < 0.0F ? -1.0f * getMaxOffsetY() : getMaxOffsetY();

        absoluteLayoutParams.y = (int) calcTop(offsetY, view);  //顶部坐标Y

        //执行更新配置
        view.setLayoutParams(absoluteLayoutParams);
        //旋转一定角度
        view.setRotation(this.mRotate);

        // paddingY and paddingX below are written only when the video is smaller than the minimum
        // size, so in other cases they keep their earlier values.
        viewCenterY = toAbsoluteY(offsetY);

        //调整垂直内边距
        if (videoHeight < minHeight)
            paddingY = (minHeight - videoHeight) / 2;//上下各一半

        //调整水平内边距
        if (videoWidth < minWidth)
            paddingX = (minWidth - videoWidth) / 2;  //左右各一半

        //记录视图中心点相对视频的位置X/Y
        relativeY = (viewCenterY - paddingY) / videoHeight;
        // The relative values give the view center as a fraction of the video size after removing
        // half of the gap. Example: videoHeight 800 and minHeight 1000 give paddingY 100, and
        // viewCenterY 500 gives (500 - 100) / 800 = 0.5. A zero video size yields infinity or NaN,
        // not an exception.
        relativeX = (viewCenterX - paddingX) / videoWidth;

        //记录旋转角度
        normalizedRotation = mRotate;

        // Maps mRotate from (-360, 360) into [0, 360): -90 becomes 270, while 90 stays 90.
        if (mRotate < 0)
            normalizedRotation = mRotate + 360.0F;
    }

    //解锁
    public void unlock() {
        this.locked = false;
    }

    //上锁
    public void lock() {
        this.locked = true;
    }

    public void deselect() {
        this.selected = false;
    }

    //判断旋转角度后接触安全区域是否包含该点
    public boolean containsRotatedPoint(float pointX, float pointY, Rect showArea) {
        // Rotating the touch point by -mRotate about the content center undoes the view's
        // rotation, so a plain axis-aligned test works. At mRotate 90, a point just right of the
        // center maps to just above it.
        PointF pointF = new PointF(pointX, pointY);

        //判断是否存在旋转角度
        if (mRotate != 0) {
            float[] points = new float[]{pointX, pointY};
            Matrix matrix = new Matrix();
            //逆时针旋转
            matrix.postRotate(-mRotate,
                    getContentRect().centerX(), //内容中心X
                    getContentRect().centerY()); //内容中心Y

            matrix.mapPoints(points);

            pointF = new PointF(points[0], points[1]);
        }
        //包含判断
        return showArea.contains((int) pointF.x, (int) pointF.y);
    }

    /**
     * 是否相同
     *
     * @param first  item 1
     * @param second item 2
     * @return if is equals
     */
    public static boolean isSameItem(OverlayItem first, OverlayItem second) {
        // Gives false if either argument is null, including when both are null; otherwise it
        // defers to equals.
        return first != null && second != null && first.equals(second);
    }
}
