/*
 * One cell of the selected-media strip: a 60 dp thumbnail with a 15 dp delete button in its
 * bottom-right corner. The adapter sets its position and binds a MediaAlbum whose imagePath is
 * loaded into the thumbnail; tapping delete sends that position to the event handler through
 * ItemDeleteClickListener.
 */
package app.template.album;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.aloha.R;

import app.media3.album.MediaAlbum;
import app.pool.ItemEquivalence;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;

public class SelectedMediaItemView extends RelativeLayout {
    // 缩略图imageview
    public ImageView thumbnail;

    // 移除删除图像按钮
    public ImageView deleteButton;

    // 当前媒体item数据
    public MediaAlbum mediaItem;

    // 显示配置
    public DisplayOptions displayOptions = new DisplayOptions();
    // 事件处理
    public ItemEquivalence eventHandler;
    // 显示的位置号
    public int mPosition;

    public SelectedMediaItemView(Context context, ItemEquivalence eventHandler) {
        super(context);

        this.eventHandler = eventHandler;

        // Runs in the constructor so both image views and the delete listener exist before the
        // adapter binds an item.
        init();
    }

    public static ItemEquivalence getEventHandler(SelectedMediaItemView view) {
        return view.eventHandler;
    }

    public final void init() {
        thumbnail = new ImageView(getContext());
        LayoutParams layoutParams =
                new LayoutParams(DrawableUtils.dipToPixelsInt(60), DrawableUtils.dipToPixelsInt(60));
        // Centred with a 10 dp left margin inside a cell that the adapter sizes to 60 dp.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.leftMargin = DrawableUtils.dipToPixelsInt(10);
        thumbnail.setLayoutParams(layoutParams);
        addView(thumbnail);

        deleteButton = new ImageView(getContext());
        LayoutParams deleteViewLayout =
                new LayoutParams(
                        DrawableUtils.dipToPixelsInt(15),
                        DrawableUtils.dipToPixelsInt(15)
                );
        // Bottom-right alignment puts the delete button over the thumbnail's corner.
        deleteViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        deleteViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        deleteButton.setLayoutParams(deleteViewLayout);
        addView(deleteButton);
        deleteButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.album_select_delete));

        // 添加响应事件
        deleteButton.setOnClickListener(new ItemDeleteClickListener(this));
    }

    public void bindItem(MediaAlbum item) {
        // A null item is ignored, so the cell keeps its previous item and image.
        if (item == null) {
            return;
        }
        this.mediaItem = item;

        // 加载显示
        ImageLoader.getInstance().loadImageWithOptions(item.imagePath, thumbnail, displayOptions);
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Set by the adapter on every getView; getPosition returns it for the delete event.
     */
    public void setPoition(int pos) {
        this.mPosition = pos;
    }
}
