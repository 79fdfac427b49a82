/*
 * Footer of the template album: a hint showing the selected and maximum counts, a next button and
 * a horizontal strip of selected thumbnails. It owns the selected list; toggleSelection adds or
 * removes an item, copies the list into the strip's adapter and refreshes the hint. As the
 * adapter's event handler it turns a delete tap (event 127 with a position) into the matching
 * MediaAlbum, deselects it, adds it to the bundle and forwards the event to its own handler, the
 * album view, which removes it from the grid as well.
 */
package app.template.album;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.media3.album.MediaAlbum;
import app.compat.HorizontalList;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;

import java.util.ArrayList;

public class TemplateFooterView extends RelativeLayout implements ItemEquivalence {
    // 媒体显示列表
    public HorizontalList mediaList;
    // 媒体数据适配
    public SelectedMediaAdapter mediaAdapter;
    // 事件处理
    public ItemEquivalence eventHandler;
    // 提示部分
    public TextView hintText;
    // 下一步
    public TextView nextButton;

    // 选中媒体列表
    public ArrayList<MediaAlbum> selectedItems = new ArrayList<>();
    // 最大的限制数量
    public int maxImageNumber;
    // 模板ID
    public String templateId;
    // 模板标题
    public String templateTitle;
    // 模板封面
    public String templateCover;
    // 模板作者
    public String templateAuthor;

    public TemplateFooterView(Context context, ItemEquivalence eventHandler) {
        super(context);
        this.eventHandler = eventHandler;

        // Runs in the constructor so the hint, button, strip and adapter exist before any setter
        // or event.
        init();
    }

    public final void init() {
        // 文字提示部分
        hintText = new TextView(getContext());
        LayoutParams textParams =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
        textParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        textParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Hint sits top-left, 10 dp in and 15 dp down.
        textParams.leftMargin = DrawableUtils.dipToPixelsInt(10);
        textParams.topMargin = DrawableUtils.dipToPixelsInt(15);
        hintText.setTextColor(0xFF333333);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintText.setLayoutParams(textParams);
        addView(hintText);
        nextButton = new TextView(getContext());
        nextButton.setId(nextButton.hashCode());
        nextButton.setText(DrawableUtils.getString(R.string.next));
        nextButton.setTextColor(0xFFFFFFFF);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Two colours drawn top to bottom form the button's gradient background with 4 dp rounded
        // corners.
        int[] colors = new int[]{
                DrawableUtils.getColor(R.color.default_red),
                DrawableUtils.getColor(R.color.default_red_gradient)
        };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(DrawableUtils.dipToPixelsInt(4));
        if (nextButton != null) {
            nextButton.setBackground(gradientDrawable);
        }

        LayoutParams nextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Button sits top-right, 12 dp down and 10 dp in.
        nextParams.topMargin = DrawableUtils.dipToPixelsInt(12);
        nextParams.rightMargin = DrawableUtils.dipToPixelsInt(10);

        nextButton.setLayoutParams(nextParams);
        // 设置内边距
        nextButton.setPadding(
                DrawableUtils.dipToPixelsInt(14),
                DrawableUtils.dipToPixelsInt(6),
                DrawableUtils.dipToPixelsInt(14),
                DrawableUtils.dipToPixelsInt(6)
        );
        addView(nextButton);

        // 显示媒体图片的列表
        mediaList = new HorizontalList(getContext());

        // 60 dp tall to match the cell size set by SelectedMediaAdapter, lifted 12 dp off the
        // bottom.
        LayoutParams mediaParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(60));
        mediaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mediaParams.bottomMargin = DrawableUtils.dipToPixelsInt(12);
        mediaList.setLayoutParams(mediaParams);
        addView(mediaList);

        // The adapter gets this footer as its event handler, so each cell's delete event arrives
        // in isEquivalent below.
        mediaAdapter = new SelectedMediaAdapter(getContext(), this);

        mediaList.setAdapter(mediaAdapter);

        nextButton.setOnClickListener(new NextClickListener(this));
    }

    public static SelectedMediaAdapter getMediaAdapter(TemplateFooterView view) {
        return view.mediaAdapter;
    }

    public static ItemEquivalence getEventHandler(TemplateFooterView view) {
        return view.eventHandler;
    }

    public static int getMaxImageNumber(TemplateFooterView footer) {
        return footer.maxImageNumber;
    }

    public static String getTemplateId(TemplateFooterView footer) {
        return footer.templateId;
    }

    /**
     * Builds the count as selected/max plus a space; e.g. 2 of 5 gives "2/5 " of length 4, so
     * characters 6 to 10 of the formatted message become red and bold italic. The span start is
     * fixed at 6, so the count must begin there to be highlighted, and a message shorter than 6
     * plus the count length makes setSpan throw.
     */
    public void refreshHint() {
        // 更新底部控件的内容
        String count = selectedItems.size() + "/" + maxImageNumber + " ";
        String message = String.format(DrawableUtils.getString(R.string.template_my_album_select_image), count);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(DrawableUtils.getColor(R.color.default_red));
        // EXCLUSIVE_EXCLUSIVE keeps the spans from growing when text is inserted at their edges.
        builder.setSpan(colorSpan, 6, 6 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
        builder.setSpan(span, 6, 6 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(
                builder
        );
    }

    /**
     * Handles event 127 from a cell's delete button: arg holds the cell's position, the matching
     * item is read from the adapter, stored under content for the album view, and deselected; any
     * other arg is ignored. The index must be within the adapter's list, or getItem throws.
     */
    @Override
    public boolean isEquivalent(int eventId, EventBundle eventBundle, EventBundle result) {
        if (eventId == 127) {
            if (eventBundle != null) {
                Object arg = eventBundle.get(EventKeys.arg);
                if (arg instanceof Integer) {
                    int index = (Integer) eventBundle.get(EventKeys.arg);
                    MediaAlbum item = (MediaAlbum) mediaAdapter.getItem(index);
                    eventBundle.put(EventKeys.content, item);
                    // 切换选中的item
                    toggleSelection(item);
                }
            }
        }
        // Events reaching this method go on to the album view after local handling; with no
        // handler the result is false.
        if (eventHandler != null) {
            return eventHandler.isEquivalent(eventId, eventBundle, result);
        }
        return false;
    }

    // 设置最大图片数量
    public void setMaxImageNumber(int maxImageNumber) {
        // Only stored; the hint changes on the next refreshHint.
        this.maxImageNumber = maxImageNumber;
    }

    public void setTemplateAuthor(String templateAuthor) {
        this.templateAuthor = templateAuthor;
    }

    public void setTemplateCover(String templateCover) {
        this.templateCover = templateCover;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    // 切换选中状态
    public boolean toggleSelection(MediaAlbum album) {
        // A null album returns false and changes nothing. Presence is decided by contains, i.e.
        // equals, so tapping an item that is already selected removes it instead of adding it
        // twice. Afterwards the whole list is copied into the adapter, which is notified, and the
        // hint is refreshed; e.g. selecting a third image makes the hint read 3/max. Returns true
        // for any non-null album.
        if (album == null) {
            return false;
        }
        if (selectedItems.contains(album)) {
            selectedItems.remove(album);
        } else {
            selectedItems.add(album);
        }
        // The adapter holds a separate copy, so it has to be refilled after each change to
        // selectedItems.
        mediaAdapter.replaceItems(selectedItems);
        mediaAdapter.notifyDataSetChanged();
        refreshHint();
        return true;
    }
}
