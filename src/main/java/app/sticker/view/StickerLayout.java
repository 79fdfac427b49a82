/*
 * Hosts overlay items on an absolute layout, keeps them in a list whose front element is the top
 * layer, and turns raw touches into selection, moving, scaling and tap handling. Every touch is
 * intercepted. Two-pointer touches on the current item go to a multi-touch detector; other touches
 * go to onTouchDown, a scroll detector or onTouchUp, and then to checkClick, which calls onTap.
 * currSticker, mMode, scaling and moveEnabled are shared across these handlers. Transforms are
 * reported to the listener under code 152. Playback-time events arriving under code 29 switch each
 * item's visibility.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.ui.animation.StickerIds;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements isEquivalent by forwarding to the listener given at construction, and test by
 * reacting to playback-time events.
 */
public class StickerLayout extends AbsoluteLayout implements ItemEquivalence, ItemPredicate {

    /**
     * 枚举： 表示当前触摸操作的状态
     *
     * 何处使用：onTouchDown、onTap、onMove、onTouchUp 等触摸处理
     */
    public enum Mode {
        /**
         * onTouchDown picks SELECT_MOVE, SELECT or SCREEN. The first onMove after a SELECT or
         * SELECT_MOVE turns the mode into MOVE. onScaleRotate sets SCALE_AND_ROTATE.
         */
        MOVE, SELECT, SELECT_MOVE, SCREEN, SCALE_AND_ROTATE

    }

    //单指滑动手势
    public GestureDetectorWrapper mDetector;
    /**
     * onTouchDown and onTap reset the mode to SELECT_MOVE before deciding, so this default holds
     * only until the first touch.
     */
    public Mode mMode = Mode.SELECT_MOVE;

    //图片获得缩放手势，以及实现画布上图片的双指拖动、放大、缩小和旋转。
    public MultiTouchDetector gestureDetector;

    /**
     * Receives every event that isEquivalent forwards, including the transform notices sent by
     * notifyTransform. It may be null, in which case those events are dropped.
     */
    public ItemEquivalence listener;

    /**
     * 判断 videoEditMode 是否与 StickerIds.firstId 不相等
     *
     * @return true videoEditMode 不等于 StickerIds.firstId
     */
    public boolean isVideoEditing() {
        return videoEditMode != StickerIds.firstId;
    }

    /**
     * 按下时的坐标
     */
    public float downX, downY;
    /**
     * moved, downTime, downX and downY are written only by checkClick. They tell a tap apart from
     * a drag.
     */
    public boolean moved;
    public long downTime = 0;
    //缩放旋转进行中的标识，在 onScaleRotate 中置为 true
    public boolean scaling;

    // 标识当前是否允许移动
    public boolean moveEnabled;

    // 当前选中的贴纸
    public OverlayItem currSticker;

    // 标识当前整个界面的边界信息
    public Rect viewBounds = new Rect();

    // 标识图片视频列表
    public LinkedList<OverlayItem> stickerViewList = new LinkedList<>();

    //当前的编辑模式
    public int videoEditMode;

    /**
     * @param context 调用此组建的Activity
     */
    public StickerLayout(Context context, ItemEquivalence listener) {
        super(context);
        this.listener = listener;
        final ViewTreeObserver vto = getViewTreeObserver();
        // Registered before the gesture detectors exist, so the listener must not depend on
        // mDetector or gestureDetector.
        vto.addOnGlobalLayoutListener(new OneShotLayoutListener(this));
        // 初始化手势检测
        initGestureDetectors();
    }

    /**
     * The static accessors let gesture listener objects outside this class reach the move handler
     * and the scaling flag.
     */
    public static boolean dispatchMove(StickerLayout layout, MotionEvent event, float[] point) {
        return layout.onMove(event, point);
    }

    public static OverlayItem getCurrSticker(StickerLayout layout) {
        return layout.currSticker;
    }

    public static boolean isScaling(StickerLayout layout) {
        return layout.scaling;
    }

    public static boolean setScaling(StickerLayout layout, boolean scaling) {
        layout.scaling = scaling;
        return scaling;
    }

    /**
     * Returns false for null or for an item already in the list, so an item is never layered
     * twice.
     */
    public boolean insertSticker(OverlayItem content) {
        if (content == null) {
            return false;
        }
        if (stickerViewList.contains(content)) {
            return false;
        }
        // insert at the front, make this content the first layer
        for (int i = 0; i < stickerViewList.size(); i++) {
            // Pushes every existing item one layer back so that layerIndex keeps matching list
            // position. For example, [A0, B1] plus C becomes [C0, A1, B2].
            stickerViewList.get(i).layerIndex++;
        }
        content.layerIndex = 0;
        // The item takes the layout's current bounds, so updateViewBounds must have run for this
        // to hold a real size.
        content.setBounds(viewBounds);
        stickerViewList.addFirst(content);
        content.attachToContainer(this);
        sendEditState(content);
        return true;
    }

    // 通知贴纸当前的编辑模式是否为 StickerIds.firstId
    public final void sendEditState(OverlayItem view) {
        // Sends the edit state to one item under code 61. KEY_VALUE is true exactly when
        // isVideoEditing() is false. The bundle is recycled right after the call.
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, videoEditMode == StickerIds.firstId);
        view.test(61, bundle, null);
        bundle.recycle();
    }

    /**
     * 更新显示位置
     */
    public void updateViewBounds() {
        // Takes the layout's current width and height, so it gives a real rectangle only after
        // layout has happened.
        viewBounds.set(0, 0, getWidth(), getHeight());
    }

    /**
     * 从画布上移除当前图片
     *
     * @return true 如果成功的移除了图片
     */
    public boolean removeCurrentSticker() {
        return removeSticker(currSticker);
    }

    /**
     * 从画布上移除sticker
     *
     * @param content 需要移除的views
     * @return true 如果成功的移除
     */
    public boolean removeSticker(OverlayItem content) {
        if (content == null) return false;
        if (stickerViewList.size() == 0) return false;
        // Only the front item can be removed. For any other item the list is left untouched and
        // false is returned.
        if (stickerViewList.getFirst() != content) return false;

        stickerViewList.pop();
        // Moves the remaining items forward one layer so that layerIndex matches their new list
        // position.
        for (int i = 0; i < stickerViewList.size(); i++) {
            stickerViewList.get(i).layerIndex--;
        }

        content.remove();
        return true;
    }

    /**
     * 添加图片到画布上
     */
    public void addSticker(OverlayItem content) {
        // The inserted item is already at the front with layerIndex 0, so selecting it shifts no
        // other layer. After selection, the other items have their content hidden and the edit
        // state is sent once more.
        insertSticker(content);
        selectSticker(content);
        update();
        currSticker.load();
        unselectOthers();
        sendEditState(content);
    }

    /**
     * 从画布上移除所有图片内容
     */
    public void removeAllStickers() {
        // Removes the front item through removeSticker and then pops and removes the rest. The
        // list ends empty, but currSticker is not changed here.
        removeCurrentSticker();
        while (stickerViewList.size() > 0) {
            stickerViewList.pop().remove();
        }

    }

    /**
     * 根据坐标选择当前作为 最新的
     * 如果当前作为已经是选择作为 ， 则表示已经选择当前作为，判断点击事件是否仍在当前作为上，是则直接返回，不做处理
     *
     * @param event 多点触摸事件的参数封装
     */
    public final void onTouchDown(MotionEvent event) {

        final float x = event.getX();
        final float y = event.getY();

        // SELECT_MOVE is the result left in place when the touched item matches the current one
        // but the press falls outside it.
        mMode = Mode.SELECT_MOVE;

        OverlayItem handlingSticker = findStickerAt(x, y);
        // Outside video editing, a hit on an item other than the current one is discarded. Such a
        // press is then handled like a press on empty space and becomes SCREEN.
        if (handlingSticker != currSticker && handlingSticker != null) {
            if(!isVideoEditing()){
                handlingSticker = null;
            }
        }

        if (currSticker != null) {
            // A press inside the current item keeps it selected and returns early, so the drag
            // that follows starts from SELECT_MOVE.
            if (OverlayItem.isSameItem(handlingSticker, currSticker)) {
                if (currSticker.isTouchInside(x, y)) {
                    mMode = Mode.SELECT_MOVE;
                    return;

                }
            } else {
                if (handlingSticker == null) {
                    mMode = Mode.SCREEN;

                } else {
                    mMode = Mode.SELECT;
                    clearSelection();
                    selectSticker(handlingSticker);
                    update();

                }
            }
        } else {

            if (handlingSticker != null) {
                //多个图片的时候，点击不同的界面
                mMode = Mode.SELECT;
                selectSticker(handlingSticker);
                update();

            } else {
                mMode = Mode.SCREEN;
            }
        }

    }

    /**
     * 根据后续点击事件来处理不同的图层
     * @param event 事件参数封装
     */
    public final void onTap(MotionEvent event) {
        // Taps are ignored while a scale or rotate is active.
        if(scaling){
            return;
        }

        final float x = event.getX();
        final float y = event.getY();

        mMode = Mode.SELECT_MOVE;

        OverlayItem handlingSticker = findStickerAt(x, y);

        // A tap on empty space with an item selected calls showContent on that item. A tap on an
        // item other than the current one does nothing.
        if( handlingSticker == null && currSticker != null){
            currSticker.showContent();
            return;
        } else if(handlingSticker != currSticker){
            //没有找到刚才已经选择的对象。参数设置界面不会弹出
            return;
        }


        // From here on, the hit item and the current item are the same. Outside video editing the
        // current item is loaded, its content is refreshed and the other items are hidden.
        if(!isVideoEditing() && currSticker != null){
            currSticker.load();
            currSticker.refreshContent();
            unselectOthers();
            return;
        }

        if (handlingSticker != currSticker) {
            selectSticker(handlingSticker);
            update();
        }

        if (currSticker != null) {
            currSticker.load();
            currSticker.refreshContent();
        }

        unselectOthers();
    }


    /**
     * 当视频播放位置变化时，根据各对象的时间范围设置其显示状态。
     * @return 总是返回 false
     */
    @Override
    public boolean test(int code, final EventBundle data, EventBundle reply) {
        switch (code) {
            case 29: {
                // KEY_EXTRA must hold a Long, the playback position in milliseconds. A missing or
                // different value fails on the cast.
                long curMs = (Long) data.get(EventKeys.KEY_EXTRA);
                for (int i = 0; i < stickerViewList.size(); i++) {
                    OverlayItem item = stickerViewList.get(i);
                    long startMs = item.getRangeStartMs();
                    long endMs = item.getRangeEndMs();

                    // A start or end of 0 or below leaves that side open. For example, with start
                    // 1000 and end 5000, a position of 500 hides the item and 3000 shows it. With
                    // both at 0 the item is always shown.
                    if (startMs > 0 && curMs < startMs || endMs > 0 && curMs > endMs) {
                        item.setVerticalFlip(false);

                    } else {
                        item.setVerticalFlip(true);
                    }
                }

                break;
            }



        }
        return false;

    }

    /**
     * 获得当前双指操作的作为对象
     *
     * @param event 多点触摸事件
     * @return true 当前两个点其中一个作用于 当前的 StickerView。false当前没有StickerView 或两个点都不再当前StickerView
     */
    public final boolean isMultiTouchOnSticker(MotionEvent event) {
        // Only the first two pointers are checked. The touch counts if either one lands inside the
        // current item.
        if (currSticker != null && event.getPointerCount() > 1) {
            double x1 = event.getX(0);
            double y1 = event.getY(0);
            double x2 = event.getX(1);
            double y2 = event.getY(1);

            if (currSticker.isTouchInside((float) x1, (float) y1)
                    || currSticker.isTouchInside((float) x2, (float) y2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 返回当前的StickerView
     *
     * @return 返回当前的StickerView,null if none.
     */
    public OverlayItem getCurrStickerView() {
        return currSticker;
    }

    public LinkedList<OverlayItem> getStickerViewList() {
        return stickerViewList;
    }

    public void moveCurrentBy(float x, float y) {
        if (null != currSticker) {
            // Both deltas are negated, so positive arguments move the item toward smaller
            // coordinates.
            currSticker.translateBy(-x, -y);
        }
    }


    /**
     * 根据坐标查找被点中的 StickerView。
     *
     * @param x 需要判断的x坐标位置
     * @param y 需要判断的y坐标位置
     * @return 被点中的StickerView，否则返回null
     */
    @Nullable
    public OverlayItem findStickerAt(final float x, final float y) {
        OverlayItem handlingSticker = null;
        // Walks from the back layer to the front and keeps overwriting the result. The last match,
        // the one with the lowest index, which is the topmost hit, is what gets returned.
        for (int i = stickerViewList.size() - 1; i >= 0; i--) {
            OverlayItem content = stickerViewList.get(i);
            if (content.isTouchInside(x, y)) {
                handlingSticker = content;
            }
        }
        return handlingSticker;
    }

    /**
     * 当手动选择当前进行操作的Stickview
     */
    public boolean selectSticker(OverlayItem sticker) {
        if (sticker == null) {
            return false;
        }
        // Outside video editing, only the already-current sticker can be selected again, unless
        // no sticker is current yet.
        if (currSticker != null && currSticker != sticker && !isVideoEditing()) {
            return false;
        }

        if (!stickerViewList.contains(sticker)) {
            return false;
        }

        // Relies on layerIndex equalling list position. Items in front of the chosen one move back
        // one layer. For example, selecting C in [A0, B1, C2] makes A 1 and B 2, and then C
        // becomes 0, giving [C, A, B].
        for (int i = 0; i < stickerViewList.size(); i++) {
            final OverlayItem content = stickerViewList.get(i);
            if (!sticker.equals(content)) {
                if (sticker.layerIndex > content.layerIndex) {
                    content.layerIndex += 1;
                }
            }
        }

        // Calls remove(int), which removes by position, so a layerIndex that disagrees with the
        // list would remove the wrong item.
        stickerViewList.remove(sticker.layerIndex);
        sticker.select();
        stickerViewList.addFirst(sticker);
        sticker.layerIndex = 0;

        currSticker = sticker;

        return true;
    }

    /**
     * 取消当前选取的StickerView
     */
    public boolean clearSelection() {
        if (currSticker == null) {
            return false;
        }
        if (!stickerViewList.contains(currSticker)) {
            return false;
        }

        // The item is deselected but stays in the list at its current layer.
        currSticker.deselect();
        currSticker = null;

        return true;
    }

    public void onScaleRotate(float x, float y) {
        // In video editing the current item is loaded and every other item is hidden before the
        // transform is applied.
        mMode = Mode.SCALE_AND_ROTATE;
        if (null != currSticker && isVideoEditing()) {
            currSticker.load();
            unselectAllExceptCurrent();
            unselectOthers();
        }

        // The item is marked dirty, and resetScale later clears that mark.
        if (null != currSticker) currSticker.scaleAndRotateAndMarkDirty(x, y);

        notifyTransform(true, null, currSticker.getView());

        scaling = true;
    }

    public void onTranslate(float x, float y) {
        if (null != currSticker && isVideoEditing()) {
            currSticker.load();
            unselectAllExceptCurrent();
            unselectOthers();
        }

        // Translation is sent through the item's scaleAndRotate rather than translateBy.
        if (null != currSticker) currSticker.scaleAndRotate(x, y);

        notifyTransform(true, null, currSticker.getView());

        update();
    }

    /**
     * 触摸点滑动时调用
     */
    public final boolean onMove(MotionEvent event, float[] point) {
        // The other items are hidden on every move event, whatever the mode.
        unselectAllExceptCurrent();

        if (null != currSticker) {
            currSticker.load();
        }

        if (onTouchFallback(event, point)) {
            return true;
        }

        // SCREEN and SCALE_AND_ROTATE return false, so a drag on empty space moves nothing.
        if (mMode == Mode.SELECT_MOVE || mMode == Mode.SELECT || mMode == Mode.MOVE) {
            if (mMode != Mode.SELECT_MOVE && mMode != Mode.SELECT) {
                // Only a drag that is already in MOVE translates the item, by the deltas in
                // point[0] and point[1].
                moveCurrentBy(point[0], point[1]);

            } else {
                // The first move after a selecting press only locks the item and clears
                // moveEnabled. Translation starts with the next move event, once the mode below
                // has become MOVE.
                disableMove();
            }

            update();
            mMode = Mode.MOVE;

        } else {
            return false;
        }

        return true;
    }

    public boolean onTouchFallback(@NonNull MotionEvent event, float[] point) {
        if (null == currSticker) return false;

        // Reports moveEnabled with the raw event to the listener on every move. In the code shown
        // this step always returns false.
        notifyTransform(moveEnabled, event, currSticker.getView());

        return false;
    }

    public void update() {
        if (currSticker == null) return;

        currSticker.update();
    }

    /**
     * 禁止移动
     */
    public void disableMove() {
        this.moveEnabled = false;

        if (currSticker != null) {
            currSticker.lock();
        }
    }

    /**
     * 允许移动
     */
    public void enableMove() {
        this.moveEnabled = true;

        if (currSticker != null) {
            currSticker.unlock();
        }

    }

    public void resetScale() {
        if (null != currSticker) {
            currSticker.clearDirty();
        }

        notifyTransform(true, null, currSticker.getView());

        scaling = false;
    }

    public final void onTouchUp(MotionEvent event) {

        switch (mMode) {

            // Ending a drag unlocks the item and reports the released event with moveEnabled set
            // to true.
            case MOVE: {
                enableMove();


                notifyTransform(moveEnabled, event, currSticker.getView());

                break;
            }
        }

    }

    /**
     * 转发给 listener
     */
    @Override
    public boolean isEquivalent(int code, EventBundle args, EventBundle ret) {
        if (listener != null) {
            return listener.isEquivalent(code, args, ret);
        }
        return false;
    }

    /**
     * 通知监听者当前贴纸的变换
     */
    public void notifyTransform(boolean viewChanged, MotionEvent event, View anchor) {
        if (null == currSticker) return;

        EventBundle data = EventBundle.obtain();
        data.put(EventKeys.KEY_VALUE, viewChanged);
        data.put(EventKeys.KEY_EXTRA, event);
        data.put(EventKeys.KEY_TARGET, anchor);
        // Transform notices always use code 152. The bundle carries KEY_VALUE as the changed flag,
        // KEY_EXTRA as the event, which may be null, and KEY_TARGET as the anchor view.
        isEquivalent(152, data, null);
        data.recycle();

    }

    public final void unselectAllExceptCurrent() {

        for (OverlayItem content : stickerViewList) {
            if (currSticker == content) {
                continue;
            }

            content.hideContent();
        }
    }

    //取消除当前贴纸外其他贴纸的选中状态
    public final void unselectOthers() {
        for (OverlayItem content : stickerViewList) {
            if (currSticker == content) {
                continue;
            }
            // Matches unselectAllExceptCurrent except that null entries are skipped.
            if(content == null){
                continue;
            }

            content.hideContent();
        }
    }

    public final void initGestureDetectors() {
        mDetector = new GestureDetectorWrapper(getContext(),
                new ScrollGestureListener(this));
        gestureDetector = new MultiTouchDetector(getContext(),
                new ImageMultiTouchListener(this));
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Multi-touch on the current item bypasses the single-touch handlers and checkClick, so it
        // can never be taken as a tap.
        if (isMultiTouchOnSticker(event)) {
            //多点触摸事件，交给 gestureDetector 处理
            gestureDetector.onTouchEvent(event);

            if (MotionEvent.ACTION_UP == event.getAction()) {
                update();
            }

        } else {
            // The first single-touch event after a scale only clears the scale state. That event
            // is consumed without being handled further.
            if (scaling) {
                resetScale();
                scaling = false;
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    onTouchDown(event);

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    mDetector.onTouchEvent(event);
                    break;

                }

                case MotionEvent.ACTION_UP: {
                    onTouchUp(event);
                    update();
                    break;
                }
            }
            checkClick(event);
        }

        // Any release that leaves moveEnabled false switches it back on and tells the listener.
        // The event and view are null when nothing is selected.
        if (event.getAction() == MotionEvent.ACTION_UP && !moveEnabled) {
            moveEnabled = true;

            notifyTransform(moveEnabled, currSticker == null ? null : event,
                    currSticker == null ? null : currSticker.getView());

        }
        return true;
    }

    /**
     * 用来判断当前是不是为单点单击事件，如果是，交给 onTap 处理。
     * 功能：作为单击的判断标准
     */
    public final void checkClick(MotionEvent event) {
        if (null == event) {
            return;
        }

        // Records where and when the press happened and clears the moved flag.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
            moved = false;

        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // A drift of more than 5 pixels on either axis marks a drag. For example, from
            // (100,100), (104,97) still counts as a tap and (106,100) does not.
            if (event.getX() - downX > 5.0F
                    || event.getX() - downX < -5.0F
                    || event.getY() - downY > 5.0F
                    || event.getY() - downY < -5.0F) {

                moved = true;
            }

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            if (!moved) {
                long curTime = System.currentTimeMillis();
                // A tap also needs the release to come less than 300 ms after the press.
                if (curTime - downTime < 300L) {
                    if (scaling) {
                        return;
                    }

                    onTap(event);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true keeps every touch away from the child views, so all hit testing goes through
     * findStickerAt.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 拦截所有触摸事件
        return true;
    }

    public void setVideoEditMode(int videoEditMode) {
        this.videoEditMode = videoEditMode;

        // Each item receives the new edit state through sendEditState.
        notifyStickersChanged();
    }

    public final void notifyStickersChanged() {
        List<OverlayItem> contents = getStickerViewList();
        if (null != contents) {
            for (int i = 0; i < contents.size(); i++) {
                sendEditState(contents.get(i));
            }
        }
    }
}
